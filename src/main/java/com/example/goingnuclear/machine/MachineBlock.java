/*
 * A reusable machine block that builds its block entity from a supplied type and draws its model
 * with one fixed outline. It plays reactor structure effects on display ticks and attaches the
 * optional ticker only on the server. When the block is swapped for a different block, a Spillable
 * block entity holding at least 125 mB dumps it as contamination before the parent removal runs.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.reactor.ReactorEffects;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Generic machine block: a {@link BaseEntityBlock} with a fixed shape, model rendering, reactor
 * structure effects on animate tick, an optional server-side ticker, and a spill of the block
 * entity's radioactive volume when removed. The block entity type is passed as a supplier.
 */
public class MachineBlock<T extends BlockEntity> extends BaseEntityBlock {
    /**
     * Resolved with get() at each use rather than at construction.
     */
    private final Supplier<BlockEntityType<T>> type;
    @Nullable private final BlockEntityTicker<T> serverTicker;
    private final VoxelShape shape;

    public MachineBlock(BlockBehaviour.Properties props, Supplier<BlockEntityType<T>> type,
                        @Nullable BlockEntityTicker<T> serverTicker, VoxelShape shape) {
        super(props);
        this.type = type;
        this.serverTicker = serverTicker;
        this.shape = shape;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        ReactorEffects.structure(level, pos, random);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The same shape is returned for every state, so the outline never follows orientation.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return type.get().m_155264_(pos, state);
    }

    @Override
    @Nullable
    public <E extends BlockEntity> BlockEntityTicker<E> m_142354_(Level level, BlockState state, BlockEntityType<E> given) {
        // Client levels, and blocks built without a ticker, get none; otherwise the helper hands
        // the ticker back only when the requested type is this block's own type.
        if (level.f_46443_ || serverTicker == null) return null;
        return m_152132_(given, type.get(), serverTicker);
    }

    /** When the block is replaced, spill the block entity's radioactive volume if it is at least 125. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block itself changes, not on a state change of the same block, and
        // only on a server level, where contamination can be spilled.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel sl
                && level.m_7702_(pos) instanceof Spillable spillable) {
            int mb = spillable.radioactiveVolume();
            // Smaller volumes vanish without a spill: 125 mB spills, 124 mB does not.
            if (mb >= 125) Contamination.spill(sl, pos, mb);
        }
        // The parent call comes last because it removes the block entity that was just read.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
