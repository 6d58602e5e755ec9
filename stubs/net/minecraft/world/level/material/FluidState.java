// Stand-in for Minecraft's FluidState: a fluid with its amount (and falling flag) at a position.
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    /** getType */
    public Fluid m_76152_() { return f_61112_; }
    /** isEmpty */
    public boolean m_76178_() { return f_61112_.m_6759_(); }
    /** isSource */
    public boolean m_76170_() { return f_61112_.m_7444_(this); }
    /** getAmount */
    public int m_76186_() { return f_61112_.m_7430_(this); }
    /** is(tag) */
    public boolean m_205070_(TagKey<Fluid> tag) { return f_61112_.m_205067_(tag); }
    /** createLegacyBlock */
    public BlockState m_76188_() { return f_61112_.m_5804_(this); }
    /** getExplosionResistance */
    public float m_76190_() { return f_61112_.m_6752_(); }
}
