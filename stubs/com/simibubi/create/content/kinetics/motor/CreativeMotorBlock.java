// Stand-in for Create's creative motor: a generator whose shaft points along its facing.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeMotorBlock extends DirectionalKineticBlock implements IBE<CreativeMotorBlockEntity> {
    public CreativeMotorBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.m_61143_(FACING);
    }
    @Override public Class<CreativeMotorBlockEntity> getBlockEntityClass() { return CreativeMotorBlockEntity.class; }
    @Override public BlockEntityType<? extends CreativeMotorBlockEntity> getBlockEntityType() { return AllBlocks.MOTOR_TYPE; }
}
