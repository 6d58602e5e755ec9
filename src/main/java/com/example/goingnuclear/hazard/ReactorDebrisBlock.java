/*
 * A low decorative debris block with a fixed outline that, on each m_214162_ call, may emit one of
 * two particle kinds at random.
 */
package com.example.goingnuclear.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Low slab of reactor debris that occasionally gives off particles.
 */
public class ReactorDebrisBlock extends Block {
    /**
     * Inset 0.5 units on each x side and 1 unit on each z side, 6 units tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0.5, 0, 1, 15.5, 6, 15);

    public ReactorDebrisBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource r) {
        // A one-in-four chance places a particle within the central 0.6 of the block at height
        // 0.45, rising at 0.02.
        if (r.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.2 + r.m_188500_() * 0.6, pos.m_123342_() + 0.45,
                    pos.m_123343_() + 0.2 + r.m_188500_() * 0.6,
                    0, 0.02, 0);
        }
        // A rarer one-in-25 chance emits a second particle at the block's centre, rising at 0.01.
        if (r.m_188503_(25) == 0) {
            level.m_7106_(ParticleTypes.f_175834_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.4,
                    pos.m_123343_() + 0.5, 0, 0.01, 0);
        }
    }
}
