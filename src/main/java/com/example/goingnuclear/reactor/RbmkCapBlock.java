/*
 * Cap block with a HEAT state property from 0 to 3 that sets both its light level and how much
 * steam it gives off, with extra particles and a rattle sound at heat 3. The cap reads heat only
 * from its own block state, and each pass also adds the shared effects of the nearest assembled
 * reactor through ReactorEffects.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** RBMK reactor shell cap, with visible output scaling to core heat. */
public class RbmkCapBlock extends Block implements ReactorPart {

    /** 0 idle up to 3 hottest; levels 2 and 3 give off light. */
    public static final IntegerProperty HEAT = IntegerProperty.m_61631_("heat", 0, 3);

    public RbmkCapBlock(Properties props) {
        super(props);
        // The default state is heat 0, so a newly placed cap is dark and gives off nothing of its
        // own.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(HEAT, 0));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HEAT);
    }

    /** Block-light level for the current heat. */
    public static int light(BlockState state) {
        int h = state.m_61143_(HEAT);
        // Heat 0 or 1 gives no light; heat 2 gives 4 and heat 3 gives 4 + 3 = 7.
        return h >= 2 ? 4 + 3 * (h - 2) : 0;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        int h = state.m_61143_(HEAT);
        double ox = pos.m_123341_() + 0.5;
        double oy = pos.m_123342_() + 1.02; // just above the rim
        double oz = pos.m_123343_() + 0.5;

        // Steam from the cap, heavier the hotter the core.
        if (h >= 1 && rng.m_188503_(h >= 2 ? 3 : 8) == 0) {
            // Only heat 1 and up gets here. The chance is 1 in 8 at heat 1 and 1 in 3 at heat 2 or
            // 3, and the upward speed is 0.015 times heat.
            level.m_7106_(ParticleTypes.f_123796_,
                    ox + (rng.m_188500_() - 0.5) * 0.5, oy, oz + (rng.m_188500_() - 0.5) * 0.5,
                    0.0, 0.015 * h, 0.0);
        }
        // A second, faster puff from the cap centre, only at heat 2 and 3.
        if (h >= 2 && rng.m_188503_(14) == 0) {
            level.m_7106_(ParticleTypes.f_123796_, ox, oy, oz,
                    (rng.m_188500_() - 0.5) * 0.02, 0.06, (rng.m_188500_() - 0.5) * 0.02);
        }
        if (h == 3) {
            // Top heat: tall steam column, extra particles and a rattling cap.
            level.m_7106_(ParticleTypes.f_123796_, ox, oy, oz,
                    (rng.m_188500_() - 0.5) * 0.1, 0.25 + rng.m_188500_() * 0.2, (rng.m_188500_() - 0.5) * 0.1);
            if (rng.m_188503_(3) == 0) {
                level.m_7106_(ParticleTypes.f_175830_, ox + (rng.m_188500_() - 0.5) * 0.8, oy,
                        oz + (rng.m_188500_() - 0.5) * 0.8, 0.0, 0.1, 0.0);
            }
            if (rng.m_188503_(6) == 0) {
                level.m_245747_(pos, ModSounds.CAP_RATTLE.get(), SoundSource.BLOCKS,
                        0.6f + rng.m_188501_() * 0.4f, 0.8f + rng.m_188501_() * 0.4f, false);
            }
        }
        // Runs after the cap's own effects, so a hot cap also gets the shared effects of the
        // nearest reactor.
        ReactorEffects.structure(level, pos, rng);
    }
}
