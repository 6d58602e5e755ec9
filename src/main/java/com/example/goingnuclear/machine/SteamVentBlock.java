/*
 * Places a block that faces one of six directions, keeps that facing correct under rotation and
 * mirroring, and gives it a pipe-shaped outline along the facing axis. Each block gets its own
 * SteamVentBlockEntity. A ticker is handed out only on the server, where each tick is forwarded to
 * SteamVentBlockEntity.serverTick.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Vents steam into the world. Facing-based block whose entity ticks on the server.
 */
public class SteamVentBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * North is only the default; placement replaces it with a facing taken from the placement
     * context.
     */
    public SteamVentBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is done by turning the current facing through the mirror's matching rotation.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The vent faces opposite the direction the placement context reports.
        return m_49966_().m_61124_(FACING, ctx.m_43719_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // A narrow pipe running through the block along the facing axis.
        Direction d = state.m_61143_(FACING);
        // The switch covers all three axes, so it needs no default. For example, facing east gives
        // axis X: the pipe spans the full 0 to 16 in x and 3 to 13 in y and z.
        return switch (d.m_122434_()) {
            case X -> Block.m_49796_(0, 3, 3, 16, 13, 13);
            case Y -> Block.m_49796_(3, 0, 3, 13, 16, 13);
            case Z -> Block.m_49796_(3, 3, 0, 13, 13, 16);
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so the block model is asked for here.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SteamVentBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <E extends BlockEntity> BlockEntityTicker<E> m_142354_(Level level, BlockState state, BlockEntityType<E> type) {
        // The client gets no ticker, so the entity never ticks there.
        if (level.f_46443_) return null;
        // The ticker is returned only when the requested type is the registered vent type;
        // otherwise the result is null.
        return m_152132_(type, ModBlockEntities.STEAM_VENT.get(), (lvl, pos, st, be) -> SteamVentBlockEntity.serverTick(lvl, pos, st, be));
    }
}
