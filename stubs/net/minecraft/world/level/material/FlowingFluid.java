// Stand-in for Minecraft's FlowingFluid: a fluid with a source form and a flowing form (amount 1..8).
// Spreading is not simulated by the stand-in.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    /** FALLING */ public static final BooleanProperty f_75947_ = BlockStateProperties.f_61434_;
    /** LEVEL */ public static final IntegerProperty f_75948_ = BlockStateProperties.f_61420_;

    protected FlowingFluid() {
        FluidState d = m_76145_().m_61124_(f_75947_, false);
        if (d.m_61138_(f_75948_)) d = d.m_61124_(f_75948_, 8);
        m_76142_(d);
    }

    /** getFlowing */
    public abstract Fluid m_5615_();
    /** getSource */
    public abstract Fluid m_5613_();

    @Override protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> b) { b.m_61104_(f_75947_); }

    /** getSource(falling) */
    public FluidState m_76068_(boolean falling) { return m_5613_().m_76145_().m_61124_(f_75947_, falling); }
    /** getFlowing(amount, falling) */
    public FluidState m_75953_(int amount, boolean falling) {
        FluidState s = m_5615_().m_76145_().m_61124_(f_75947_, falling);
        // Amounts outside 1..8 are clamped here, so 12 gives 8 and 0 gives 1; Minecraft sets the
        // level unchanged, and a value the property does not allow throws.
        return s.m_61138_(f_75948_) ? s.m_61124_(f_75948_, Math.max(1, Math.min(8, amount))) : s;
    }
    @Override public boolean m_7444_(FluidState state) { return m_5613_() == this; }
    @Override public int m_7430_(FluidState state) {
        return m_7444_(state) ? 8 : state.m_61138_(f_75948_) ? state.m_61143_(f_75948_) : 8;
    }
    @Override public boolean m_6212_(Fluid other) { return other == m_5613_() || other == m_5615_(); }
}
