// Stand-in for Minecraft's GameRules: named boolean and integer world rules.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    /** DO_FIRE_TICK */ public static final Key<BooleanValue> f_46131_ = bool("doFireTick", true);
    /** MOB_GRIEFING */ public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    /** KEEP_INVENTORY */ public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    /** DO_MOB_SPAWNING */ public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", true);
    /** DO_BLOCK_DROPS */ public static final Key<BooleanValue> f_46136_ = bool("doTileDrops", true);
    /** DO_DAYLIGHT_CYCLE */ public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    /** RANDOM_TICKING */ public static final Key<IntegerValue> f_46143_ = integer("randomTickSpeed", 3);
    /** SEND_COMMAND_FEEDBACK */ public static final Key<BooleanValue> f_46144_ = bool("sendCommandFeedback", true);
    /** DO_WEATHER_CYCLE */ public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true);

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public GameRules() { for (Key<?> k : KEYS.values()) values.put(k, k.make()); }

    private static Key<BooleanValue> bool(String id, boolean def) { Key<BooleanValue> k = new Key<>(id, () -> new BooleanValue(def)); KEYS.put(id, k); return k; }
    private static Key<IntegerValue> integer(String id, int def) { Key<IntegerValue> k = new Key<>(id, () -> new IntegerValue(def)); KEYS.put(id, k); return k; }

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) values.get(key); }
    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    /** getInt */
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }
    /** createTag */
    public CompoundTag m_46163_() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.m_128359_(k.m_46328_(), v.toString()));
        return t;
    }
    /** Stand-in: reads rules written by createTag. */
    public void load(CompoundTag t) {
        values.forEach((k, v) -> { if (t.m_128441_(k.m_46328_())) v.parse(t.m_128461_(k.m_46328_())); });
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final java.util.function.Supplier<? extends Value<?>> factory;
        Key(String id, java.util.function.Supplier<? extends Value<?>> factory) { this.id = id; this.factory = factory; }
        Value<?> make() { return factory.get(); }
        /** getId */
        public String m_46328_() { return id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        abstract void parse(String s);
    }

    /**
     * The server argument of set is ignored here and no change callback runs, unlike Minecraft's
     * rule values.
     */
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        BooleanValue(boolean v) { value = v; }
        /** get */
        public boolean m_46223_() { return value; }
        /** set(value, server) */
        public void m_46246_(boolean v, MinecraftServer server) { value = v; }
        @Override void parse(String s) { value = Boolean.parseBoolean(s); }
        @Override public String toString() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;
        IntegerValue(int v) { value = v; }
        /** get */
        public int m_46288_() { return value; }
        /** set(value, server) */
        public void m_151489_(int v, MinecraftServer server) { value = v; }
        /**
         * Text that is not a number keeps the old value here, while Minecraft's rule parses it to
         * 0.
         */
        @Override void parse(String s) { try { value = Integer.parseInt(s); } catch (NumberFormatException ignored) {} }
        @Override public String toString() { return Integer.toString(value); }
    }
}
