/*
 * Runs a Create kinetic block turning only on the vertical axis, with shafts on its top and bottom
 * faces. Its shape is the union of a base plate, a rotor column, a top plate and a central shaft,
 * measured in sixteenths of a block. When the block is removed or replaced by a different block on
 * the server, a centrifuge holding at least 125 mB spills that amount through Contamination.spill.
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

/** Gas centrifuge: a {@link KineticBlock} driven through a vertical shaft that spills its radioactive
 *  contents when removed. */
public class GasCentrifugeBlock extends KineticBlock implements IBE<GasCentrifugeBlockEntity> {

    /** Base plate, rotor column, top plate and central shaft. */
    public static final VoxelShape SHAPE = ShapeUtil.union(
            new double[]{ 1, 0, 1, 15, 2, 15 },    // base plate
            new double[]{ 3, 2, 3, 13, 14, 13 },   // rotor column
            new double[]{ 1, 14, 1, 15, 16, 15 },  // top plate
            new double[]{ 6, 0, 6, 10, 16, 10 });  // shaft

    public GasCentrifugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The same union shape is returned for every state and context.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter lvl, BlockPos pos, CollisionContext ctx) { return SHAPE; }
    /** Turns on the vertical axis only. */
    @Override public Direction.Axis getRotationAxis(BlockState st) { return Direction.Axis.Y; }
    /**
     * Only up and down faces report a shaft, matching the Y rotation axis.
     */
    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState st, Direction face) {
        return face.m_122434_() == Direction.Axis.Y;
    }

    @Override public Class<GasCentrifugeBlockEntity> getBlockEntityClass() { return GasCentrifugeBlockEntity.class; }
    @Override public BlockEntityType<? extends GasCentrifugeBlockEntity> getBlockEntityType() { return ModBlockEntities.GAS_CENTRIFUGE.get(); }

    /** Removing a centrifuge that holds at least 125 mB spills its contents. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The check against newState's block keeps state changes within this same block from
        // spilling. Spilling also needs a ServerLevel and a GasCentrifugeBlockEntity at pos.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel sl
                && level.m_7702_(pos) instanceof GasCentrifugeBlockEntity be) {
            int mb = be.radioactiveVolume();
            // The threshold is inclusive: 125 mB spills, while 124 mB is dropped silently.
            if (mb >= 125) Contamination.spill(sl, pos, mb);
        }
        // The parent removal runs in every case, after the spill check.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
