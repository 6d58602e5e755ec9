// Stand-in for Minecraft's Property: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    /** getName */
    public String m_61708_() { return name; }
    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }
    /** getPossibleValues */
    public abstract Collection<T> m_6908_();
    /** getName(value) */
    public abstract String m_6940_(T value);
    /** getValue(name) */
    public abstract Optional<T> m_6215_(String name);

    /** Properties are equal when they have the same kind, name and values (as the host treats them). */
    @Override public boolean equals(Object o) {
        return o == this || o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name) && p.clazz == clazz
                && new java.util.ArrayList<>(p.m_6908_()).equals(new java.util.ArrayList<>(m_6908_()));
    }
    @Override public int hashCode() { return 31 * name.hashCode() + clazz.hashCode(); }
    @Override public String toString() { return name; }
}
