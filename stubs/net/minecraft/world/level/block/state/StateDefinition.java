// Stand-in for Minecraft's StateDefinition: the properties of one block (or fluid) and every
// state they allow, built once from the owner's property list.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * StateDefinition.Builder.m_61101_ ignores its defaultState function in this stub, while Minecraft
 * passes it on to build the state codec.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    @FunctionalInterface
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values); }

    private final O owner;
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    protected StateDefinition(O owner, Factory<O, S> factory, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> c : combos) all.put(c, factory.create(owner, c));
        for (S s : all.values()) s.m_61133_(all);
        this.states = List.copyOf(all.values());
    }

    /** getPossibleStates */
    public List<S> m_61056_() { return states; }
    /** any */
    public S m_61090_() { return states.get(0); }
    /** getProperties */
    public Collection<Property<?>> m_61092_() { return properties.values(); }
    /** getProperty(name) */
    public Property<?> m_61081_(String name) { return properties.get(name); }

    @Override public String toString() { return "StateDefinition{block=" + owner + ", properties=" + properties.keySet() + "}"; }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                // This stub does not check that the property name or its value names are lowercase
                // identifiers, as Minecraft does when a property is added.
                if (properties.containsKey(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.m_61708_());
                if (p.m_6908_().size() <= 1) throw new IllegalArgumentException(owner + " attempted use property " + p.m_61708_() + " with <= 1 possible values");
                properties.put(p.m_61708_(), p);
            }
            return this;
        }
        /** create */
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            return new StateDefinition<>(owner, factory, properties);
        }
    }
}
