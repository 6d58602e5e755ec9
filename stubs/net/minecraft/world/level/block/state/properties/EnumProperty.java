// Stand-in for Minecraft's EnumProperty: a block state property over enum values.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // This stub does not reject two constants with the same serialized name, unlike Minecraft,
        // which throws IllegalArgumentException.
        this.values = List.copyOf(values);
    }
    /** create */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }
    /** create(filter) */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61594_(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> l = new ArrayList<>();
        for (T t : clazz.getEnumConstants()) if (filter.test(t)) l.add(t);
        return new EnumProperty<>(name, clazz, l);
    }
    @Override public Collection<T> m_6908_() { return values; }
    @Override public String m_6940_(T v) { return v.m_7912_(); }
    @Override public Optional<T> m_6215_(String n) {
        for (T t : values) if (t.m_7912_().equals(n)) return Optional.of(t);
        return Optional.empty();
    }
}
