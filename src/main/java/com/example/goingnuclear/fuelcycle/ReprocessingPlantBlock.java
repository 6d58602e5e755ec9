/*
 * Declares a kinetic machine block that turns on the vertical axis, with shaft connections on its
 * top and bottom faces and a three-box shape. It binds to the reprocessing plant block entity
 * type. When the block is replaced by a different block on the server, it asks that entity for its
 * radioactive volume and spills contamination from 125 mB upward.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.machine.ShapeUtil;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The reprocessing plant. A kinetic block driven through a vertical shaft; all work
 * happens in {@link ReprocessingPlantBlockEntity}.
 */
public class ReprocessingPlantBlock extends KineticBlock implements IBE<ReprocessingPlantBlockEntity> {

    /**
     * Coordinates are in sixteenths of a block: a full-width base up to 4, a body inset by 1 on
     * each side from 4 to 12, and a full-width lid from 12 to 16.
     */
    public static final VoxelShape SHAPE = ShapeUtil.union(
            new double[]{0, 0, 0, 16, 4, 16},    // base
            new double[]{1, 4, 1, 15, 12, 15},  // body
            new double[]{0, 12, 0, 16, 16, 16} // lid
    );

    public ReprocessingPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the up and down faces connect, matching the Y rotation axis.
        return face.m_122434_() == Direction.Axis.Y;
    }

    @Override
    public Class<ReprocessingPlantBlockEntity> getBlockEntityClass() {
        return ReprocessingPlantBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ReprocessingPlantBlockEntity> getBlockEntityType() {
        return ModBlockEntities.REPROCESSING_PLANT.get();
    }

    /**
     * Skips state changes that keep the same block, so only a real replacement spills, e.g. 100 mB
     * spills nothing while 300 mB spills all 300.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // On removal, a plant holding at least 125 mB spills its contents as contamination.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel sl
                && level.m_7702_(pos) instanceof ReprocessingPlantBlockEntity be) {
            int mb = be.radioactiveVolume();
            if (mb >= 125) {
                Contamination.spill(sl, pos, mb);
            }
        }
        // The block entity is read before this call, since the base removal path is where the old
        // block's entity may be discarded.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
