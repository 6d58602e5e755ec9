/*
 * Defines the panel block: a horizontally facing block whose ControlPanelBlockEntity carries all
 * its logic. Placement, rotation and mirroring only set or transform the facing. Using the block
 * opens the entity's menu, and the ticker forwards to ControlPanelBlockEntity.serverTick. A
 * neighbour update while the panel is powered becomes a SCRAM through the entity's handleAction.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Remote reactor panel: horizontal, opens a GUI for the nearest controller,
 * transmits SCRAM + rod commands, and drives five configurable alarm
 * channels.
 */
public class ControlPanelBlock extends BaseEntityBlock implements ReactorPart {

    public ControlPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The facing property must also be added in m_7926_, or setting it on this default state
        // would throw.
        m_49959_(this.f_49792_.m_61090_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(HorizontalDirectionalBlock.f_54117_,
                rotation.m_55954_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is required for the block model to
        // show.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ControlPanelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null when f_46443_ is set keeps serverTick, which casts the level to
        // ServerLevel, off that side.
        if (level.f_46443_) {
            return null;
        }
        // A ticker is given only for the CONTROL_PANEL type, and the lambda casts the entity to
        // ControlPanelBlockEntity before calling serverTick.
        return m_152132_(type, ModBlockEntities.CONTROL_PANEL.get(),
                (lvl, pos, st, be) -> ControlPanelBlockEntity.serverTick(lvl, pos, st, (ControlPanelBlockEntity) be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS on that side without opening anything; the menu is opened only on the
        // other side.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof ControlPanelBlockEntity be) {
            // The panel position is written into the extra data so the menu created from it can
            // find the same panel.
            NetworkHooks.openScreen(serverPlayer, be, buf -> buf.m_130064_(pos));
        }
        // CONSUME is returned even when no menu opens, e.g. when the block entity at pos is
        // missing.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        ReactorEffects.desk(level, pos, random);
    }

    /**
     * The test is on power being present, not on it changing, so every neighbour update while
     * powered sends another SCRAM. handleAction does nothing when no controller is in range.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
        // A redstone-powered panel sends a SCRAM command.
        if (level instanceof ServerLevel && level.m_276867_(pos)
                && level.m_7702_(pos) instanceof ControlPanelBlockEntity be) {
            be.handleAction(ControlPanelBlockEntity.ACTION_SCRAM);
        }
    }
}
