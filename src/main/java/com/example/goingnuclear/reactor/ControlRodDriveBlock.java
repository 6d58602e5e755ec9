/*
 * Block for a control-rod drive, drawn as a regular model and backed by a
 * ControlRodDriveBlockEntity. Its ticker sends client levels to clientTick, which animates the rod
 * and plays smoke and sound, and server levels to serverTick, which measures rod depth. Random
 * display ticks go to ReactorEffects.structure, the same effect HeatPortBlock uses.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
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

public class ControlRodDriveBlock extends BaseEntityBlock implements ReactorPart {

    public ControlRodDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL makes the block render through its block model rather than being invisible.
        return RenderShape.MODEL;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter lvl, BlockPos pos) {
        return false;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed drive gets its own entity holding the demanded insertion, scram and slow
        // flags, and the measured depth.
        return new ControlRodDriveBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level lvl, BlockState state, BlockEntityType<T> type) {
        // The casts to ControlRodDriveBlockEntity rely on the helper returning a ticker only when
        // the requested type is the registered CONTROL_ROD type; otherwise no ticker is returned.
        return m_152132_(type, ModBlockEntities.CONTROL_ROD.get(), lvl.f_46443_
                ? (tickLevel, tickPos, tickState, tickBe) -> ControlRodDriveBlockEntity.clientTick(tickLevel, tickPos, tickState, (ControlRodDriveBlockEntity) tickBe)
                : (tickLevel, tickPos, tickState, tickBe) -> ControlRodDriveBlockEntity.serverTick(tickLevel, tickPos, tickState, (ControlRodDriveBlockEntity) tickBe));
    }

    @Override
    public void m_214162_(BlockState state, Level lvl, BlockPos pos, RandomSource rnd) {
        ReactorEffects.structure(lvl, pos, rnd);
    }
}
