// Stand-in for Create's DirectionalKineticBlock: a kinetic block with a FACING state property.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalKineticBlock extends KineticBlock {
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

    public DirectionalKineticBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    /** createBlockStateDefinition */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING); }

    /** getStateForPlacement: facing away from the player's look */
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        // Faces away from the look direction with no neighbour check, whereas Create first tries a
        // facing that meets an adjacent shaft.
        Direction facing = context.m_7820_().m_122424_();
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) facing = facing.m_122424_();
        return m_49966_().m_61124_(FACING, facing);
    }

    @Override public Direction.Axis getRotationAxis(BlockState state) { return state.m_61143_(FACING).m_122434_(); }
}
