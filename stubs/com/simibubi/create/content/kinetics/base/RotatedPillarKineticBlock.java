// Stand-in for Create's RotatedPillarKineticBlock: a kinetic block with an AXIS state property.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class RotatedPillarKineticBlock extends KineticBlock {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;

    public RotatedPillarKineticBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(AXIS, Direction.Axis.Y));
    }

    /** createBlockStateDefinition */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(AXIS); }

    /** getStateForPlacement: along the clicked face's axis (crosswise when sneaking) */
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        // Takes the clicked face's axis with no neighbour check, unlike Create; sneaking maps X to
        // Z and Y or Z to X, which Create does not do.
        Direction.Axis axis = context.m_43719_().m_122434_();
        if (context.m_43723_() != null && context.m_43723_().m_6144_())
            axis = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        return m_49966_().m_61124_(AXIS, axis);
    }

    @Override public Direction.Axis getRotationAxis(BlockState state) { return state.m_61143_(AXIS); }
}
