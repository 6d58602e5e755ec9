// Stand-in for Minecraft's BooleanProperty: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name, Boolean.class); }
    /** create */
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
    @Override public Collection<Boolean> m_6908_() { return List.of(true, false); }
    @Override public String m_6940_(Boolean v) { return v.toString(); }
    @Override public Optional<Boolean> m_6215_(String n) { return "true".equals(n) ? Optional.of(true) : "false".equals(n) ? Optional.of(false) : Optional.empty(); }
}
