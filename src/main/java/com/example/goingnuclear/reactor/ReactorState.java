package com.example.goingnuclear.reactor;

import java.util.Locale;

/** Operating state of a reactor, in the order the controller picks them from cold to meltdown. */
public enum ReactorState {
    COLD, HEATING, CRITICAL, POWER, OVERHEATED, FUEL_DAMAGE, MELTDOWN;

    /**
     * For example, FUEL_DAMAGE gives "reactor.goingnuclear.state.fuel_damage".
     */
    public String langKey() { return "reactor.goingnuclear.state." + name().toLowerCase(Locale.ROOT); }

    /** 0 normal, 1 warning (overheated), 2 alarm (fuel damage, meltdown). */
    public int severity() {
        return this == OVERHEATED ? 1 : this == FUEL_DAMAGE || this == MELTDOWN ? 2 : 0;
    }

    /** The state sent as this ordinal; out of range decodes as COLD. */
    public static ReactorState byOrdinal(int ordinal) {
        ReactorState[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : COLD;
    }
}
