/*
 * Directional reactor structure block that can be turned with a Create wrench. It keeps one FACING
 * property, set at placement from the placement context and carried through rotations and mirrors.
 * Random display ticks share the structure effect used by the control-rod drive.
 */
package com.example.goingnuclear.reactor;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Directional, wrenchable heat port that is part of the reactor structure.
 */
public class HeatPortBlock extends Block implements ReactorPart, IWrenchable {

    /**
     * Reuses the DirectionalBlock property instead of defining a new one.
     */
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

    public HeatPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default; placement replaces it.
        m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> bld) {
        // Registering FACING here is what lets the constructor and placement set it on states.
        bld.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The port faces opposite to the direction the placement context reports.
        return this.m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation maps the stored facing, so a port facing north turned clockwise 90 degrees
        // faces east.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState st, Mirror mirror) {
        // Mirroring likewise depends only on the current FACING.
        return st.m_60717_(mirror.m_54846_(st.m_61143_(FACING)));
    }

    @Override
    public void m_214162_(BlockState st, Level lvl, BlockPos pos, RandomSource rnd) {
        ReactorEffects.structure(lvl, pos, rnd);
    }
}
