// Stand-in for Create's mechanical pump block: a directional kinetic block turned through its axis that
// also meshes with small cogwheels; it moves no fluid in the stand-in (the host pours and drains).
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PumpBlock extends DirectionalKineticBlock implements IBE<KineticBlockEntity> {
    public PumpBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.m_122434_() == state.m_61143_(FACING).m_122434_();
    }
    @Override public boolean isSmallCog() { return true; }
    @Override public Class<KineticBlockEntity> getBlockEntityClass() { return KineticBlockEntity.class; }
    @Override public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() { return AllBlocks.PUMP_TYPE; }
}
