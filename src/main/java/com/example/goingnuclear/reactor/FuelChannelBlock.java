package com.example.goingnuclear.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.joml.Vector3f;

/**
 * A fuel channel: placing the block is loading the channel. A fueled channel gives off light
 * and ambient particles scaled by its glow level.
 */
public class FuelChannelBlock extends Block implements ReactorPart {
    /** Loaded with a fuel assembly. */
    public static final BooleanProperty FUELED = BooleanProperty.m_61465_("fueled");
    /** 0..3 glow level; drives both the block light and the particle intensity. */
    public static final IntegerProperty GLOW = IntegerProperty.m_61631_("glow", 0, 3);

    /** Neutron spark colour — soft blue, constant for every ambient emission. */
    private static final DustParticleOptions SPARK = new DustParticleOptions(
            new Vector3f(0.25f, 0.60f, 1.00f), 0.7f);

    public FuelChannelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placed channels start unfueled with glow 0.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FUELED, false).m_61124_(GLOW, 0));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FUELED, GLOW);
    }

    public static int light(BlockState s) {
        // Multiplies before the integer divide, so glow 0..3 gives light 5, 8, 11, 15. Unfueled
        // channels give 0.
        return s.m_61143_(FUELED) ? 5 + s.m_61143_(GLOW) * 10 / 3 : 0;
    }

    /** Ambient effects of a fueled channel: bubbles rising through water above it while it glows,
     *  and blue sparks on its open sides. */
    @Override
    public void m_214162_(BlockState st, Level level, BlockPos pos, RandomSource rnd) {
        if (!st.m_61143_(FUELED)) return;
        int glow = st.m_61143_(GLOW);
        // boiling channel: the hotter the glow, the more often bubbles rise from water above
        if (glow >= 1 && rnd.m_188503_(5 - glow) == 0) {
            BlockPos up = pos.m_7494_();
            if (level.m_6425_(up).m_205070_(FluidTags.f_13131_)) {
                level.m_7106_(ParticleTypes.f_123774_,
                        pos.m_123341_() + 0.3 + rnd.m_188500_() * 0.4,
                        pos.m_123342_() + 1.0,
                        pos.m_123343_() + 0.3 + rnd.m_188500_() * 0.4,
                        0, 0.04 + 0.03 * glow, 0);
            }
        }
        // Sparks continue with chance (glow+1)/4: a quarter of calls at glow 0, every call at glow
        // 3.
        if (rnd.m_188503_(4) > glow) return;
        Direction d = Direction.m_235672_(rnd);
        // Only one random side is tried per call. A side whose neighbour passes this state check
        // gets no spark.
        if (level.m_8055_(pos.m_121945_(d)).m_60804_(level, pos.m_121945_(d))) return;
        // The 0.55 offset puts the spark just outside the face. It drifts outward with a slight
        // upward bias.
        level.m_7106_(SPARK,
                pos.m_123341_() + 0.5 + d.m_122429_() * 0.55 + (rnd.m_188500_() - 0.5) * 0.4,
                pos.m_123342_() + 0.5 + d.m_122430_() * 0.55 + (rnd.m_188500_() - 0.5) * 0.4,
                pos.m_123343_() + 0.5 + d.m_122431_() * 0.55 + (rnd.m_188500_() - 0.5) * 0.4,
                d.m_122429_() * 0.01, d.m_122430_() * 0.01 + 0.01, d.m_122431_() * 0.01);
    }
}
