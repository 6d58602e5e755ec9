package com.example.goingnuclear.hazard;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Radioactive contamination left behind by spills.
 */
public final class Contamination {
    private Contamination() {}

    /**
     * Scatters contamination blocks around {@code centre}: one patch per 125 mB spilled,
     * at most 28, over a radius that grows with the patch count.
     */
    public static void spill(ServerLevel lvl, BlockPos centre, int amountMb) {
        // Less than 125 mB leaves no contamination.
        if (amountMb < 125) return;
        net.minecraft.util.RandomSource random = lvl.f_46441_;
        // For example, 1000 mB gives 8 patches over radius 3, a 7 × 7 area. The cap of 28 is
        // reached at 3500 mB, which gives radius 6.
        int patches = Math.min(28, amountMb / 125);
        int radius = 2 + patches / 6;
        net.minecraft.world.level.block.state.BlockState contamination =
                ModBlocks.CONTAMINATION.get().m_49966_();
        for (int i = 0; i < patches; i++) {
            int dx = random.m_188503_(radius * 2 + 1) - radius;
            int dz = random.m_188503_(radius * 2 + 1) - radius;
            // From two above to four below the centre, take the first air block
            // resting on a sturdy top face and put contamination there.
            for (int dy = 2; dy >= -4; dy--) {
                BlockPos p = centre.m_7918_(dx, dy, dz);
                if (lvl.m_8055_(p).m_60795_() && lvl.m_8055_(p.m_7495_()).m_60783_(lvl, p.m_7495_(),
                        net.minecraft.core.Direction.UP)) {
                    lvl.m_7731_(p, contamination, 3);
                    break;
                }
            }
        }
    }
}
