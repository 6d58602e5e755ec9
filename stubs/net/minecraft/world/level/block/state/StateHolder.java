// Stand-in for Minecraft's StateHolder: one combination of property values of an owner (a block
// or fluid), with links to the neighbouring combinations so setValue is a lookup.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + f_61112_);
        return p.m_61709_().cast(v);
    }
    /** setValue */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V value) {
        Comparable<?> cur = values.get(p);
        if (cur == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + f_61112_);
        if (cur.equals(value)) { @SuppressWarnings("unchecked") S self = (S) this; return self; }
        S s = neighbours.get(p).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        return s;
    }
    /** hasProperty */
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    /** populateNeighbours: links each single-property change to the state that has it. */
    public void m_61133_(Map<Map<Property<?>, Comparable<?>>, S> all) {
        // This stub rebuilds the neighbour links on every call, while Minecraft throws
        // IllegalStateException when they are already populated.
        neighbours = new HashMap<>();
        for (Property<?> p : values.keySet()) {
            Map<Comparable<?>, S> m = new HashMap<>();
            for (Comparable<?> v : p.m_6908_()) {
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(p, v);
                m.put(v, all.get(key));
            }
            neighbours.put(p, m);
        }
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                b.append(e.getKey().m_61708_()).append('=').append(name(e.getKey(), e.getValue()));
            }
            b.append(']');
        }
        return b.toString();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
