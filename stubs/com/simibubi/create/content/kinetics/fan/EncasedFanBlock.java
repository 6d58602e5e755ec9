// Stand-in for Create's encased fan: driven through the shaft on its back, blows along its facing.
package com.simibubi.create.content.kinetics.fan;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EncasedFanBlock extends DirectionalKineticBlock implements IBE<EncasedFanBlockEntity> {
    public EncasedFanBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.m_61143_(FACING).m_122424_();
    }
    @Override public Class<EncasedFanBlockEntity> getBlockEntityClass() { return EncasedFanBlockEntity.class; }
    @Override public BlockEntityType<? extends EncasedFanBlockEntity> getBlockEntityType() { return AllBlocks.FAN_TYPE; }
}
