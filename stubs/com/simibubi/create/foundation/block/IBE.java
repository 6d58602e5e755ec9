// Stand-in for Create's IBE: a block with one block entity type; makes the block entity and ticks
// smart block entities.
package com.simibubi.create.foundation.block;

import java.util.Optional;
import java.util.function.Consumer;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();
    BlockEntityType<? extends T> getBlockEntityType();

    @Override default BlockEntity m_142194_(BlockPos pos, BlockState state) { return getBlockEntityType().m_155264_(pos, state); }

    @Override default <S extends BlockEntity> BlockEntityTicker<S> m_142354_(Level level, BlockState state, BlockEntityType<S> type) {
        if (!SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())) return null;
        return (lvl, pos, st, be) -> { if (be instanceof SmartBlockEntity sbe) sbe.tick(); };
    }

    default Optional<T> getBlockEntityOptional(BlockGetter world, BlockPos pos) { return Optional.ofNullable(getBlockEntity(world, pos)); }

    @SuppressWarnings("unchecked")
    default T getBlockEntity(BlockGetter world, BlockPos pos) {
        BlockEntity be = world.m_7702_(pos);
        return getBlockEntityClass().isInstance(be) ? (T) be : null;
    }

    default void withBlockEntityDo(BlockGetter world, BlockPos pos, Consumer<T> action) { getBlockEntityOptional(world, pos).ifPresent(action); }
}
