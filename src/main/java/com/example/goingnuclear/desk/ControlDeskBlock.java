/*
 * Defines a horizontally facing desk block whose outline is one of two box sets, picked by the
 * physics flag fixed at construction and turned by the stored facing. The same flag is written
 * into the screen-opening buffer after the position, so the menu built from it knows whether to
 * add slots, and the block entity reads it through isPhysics to choose how it finds a reactor.
 * Each block gets its own ControlDeskBlockEntity, ticked through its static serverTick, and random
 * display ticks are handed to ReactorEffects.desk.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.machine.ShapeUtil;
import com.example.goingnuclear.reactor.ReactorEffects;
import com.example.goingnuclear.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class ControlDeskBlock extends BaseEntityBlock {
    /** Block-local, pre-facing. */
    private static final VoxelShape SHAPE = ShapeUtil.union(
        new double[]{0, 0, 0, 16, 9, 16},       // plinth
        new double[]{0, 9, 0, 16, 11, 6},       // lower slope
        new double[]{0, 9, 6, 16, 13, 10},      // screen base
        new double[]{0, 9, 10, 16, 24, 16},     // screen
        new double[]{0, 24, 9, 16, 26, 16}      // screen top
    );

    /** Physics skin, block-local, pre-facing: a lower body with raised controls and no screen. */
    private static final VoxelShape PHYSICS_SHAPE = ShapeUtil.union(
        new double[]{0, 0, 0, 16, 12, 16},         // body
        new double[]{3, 12, 7, 13, 21, 16},
        new double[]{3, 12, 1.5, 13, 13, 5}
    );

    /**
     * Decides the outline box set, whether the menu gets slots, and how the block entity finds its
     * reactor.
     */
    private final boolean physics;

    public boolean isPhysics() { return physics; }

    /**
     * The one-argument form gives a non-physics desk.
     */
    public ControlDeskBlock(Properties props) { this(props, false); }

    public ControlDeskBlock(Properties props, boolean physics) {
        super(props);
        this.physics = physics;
        // The default state carries NORTH facing; placement, rotation and mirroring overwrite it.
        m_49959_(f_49792_.m_61090_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering the facing property here is what lets the constructor, placement, rotation
        // and the shape lookup read and set it.
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the facing changes; the rotation turns the current facing.
        return state.m_61124_(HorizontalDirectionalBlock.f_54117_, rotation.m_55954_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(HorizontalDirectionalBlock.f_54117_)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Every collision context gets the same shape: the flag picks the box set and
        // ShapeUtil.facing turns it to the stored facing.
        return ShapeUtil.facing(physics ? PHYSICS_SHAPE : SHAPE, state.m_61143_(HorizontalDirectionalBlock.f_54117_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each desk block gets its own entity, which holds the frequency slots, histories and
        // event log.
        return new ControlDeskBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when f_46443_ is set, so serverTick runs only on levels where it
        // is false.
        if (level.f_46443_) return null;
        return m_152132_(type, ModBlockEntities.CONTROL_DESK.get(), ControlDeskBlockEntity::serverTick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // With f_46443_ set, SUCCESS is returned without opening anything; otherwise the screen
        // opens only for a ServerPlayer with a desk entity at pos, and CONSUME is returned either
        // way.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof ControlDeskBlockEntity be) {
            NetworkHooks.openScreen(sp, be, buf -> {
                // Position then physics flag; ControlDeskMenu.fromNetwork reads them back in this
                // same order, so the two must change together.
                buf.m_130064_(pos);
                buf.writeBoolean(physics);
            });
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Passes the random source straight to ReactorEffects.desk; this block adds nothing of its
        // own here.
        ReactorEffects.desk(level, pos, random);
    }
}
