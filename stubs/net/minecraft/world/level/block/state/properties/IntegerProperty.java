// Stand-in for Minecraft's IntegerProperty: an integer block state property over a range.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values = new ArrayList<>();
    private final int min, max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        this.min = min; this.max = max;
        for (int i = min; i <= max; i++) values.add(i);
    }
    /** create */
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    /**
     * Gives back the internal list of values, whereas Minecraft's IntegerProperty hands out an
     * immutable set.
     */
    @Override public Collection<Integer> m_6908_() { return values; }
    @Override public String m_6940_(Integer v) { return v.toString(); }
    @Override public Optional<Integer> m_6215_(String n) {
        try { int v = Integer.parseInt(n); return v >= min && v <= max ? Optional.of(v) : Optional.empty(); }
        catch (NumberFormatException e) { return Optional.empty(); }
    }
}
