// Stand-in for Minecraft's Registry: maps ResourceLocation <-> value (by identity), keeps insertion
// order and numeric ids; a defaulted registry answers its default entry for unknown ids.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byNum = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A defaulted registry: unknown ids give the value registered under defaultId (Blocks: air). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Stand-in: registers value under id; fails on a duplicate id or value. */
    public <V extends T> V add(ResourceLocation id, V value) {
        if (value == null) throw new NullPointerException("null value for " + id + " in " + key.m_135782_());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
        byNum.add(value);
        return value;
    }

    /** Stand-in: the id of a registered value, or null (no default). */
    public ResourceLocation idOf(Object value) { return byValue.get(value); }

    /** key: this registry's own key */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /** get(ResourceLocation): the value, or the default entry (null when not defaulted) */
    public T m_7745_(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }


    /** getKey(value): its id, or the default id for unregistered values of a defaulted registry */
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }


    /** getOptional(ResourceLocation) */
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }


    /** getHolder(ResourceKey): the registered value as a holder, empty when absent */
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        T v = k == null ? null : byId.get(k.m_135782_());
        return v == null ? Optional.empty() : Optional.of(new Holder.Reference<>(v));
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet())); }





    public Stream<T> stream() { return byNum.stream(); }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byNum).iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
