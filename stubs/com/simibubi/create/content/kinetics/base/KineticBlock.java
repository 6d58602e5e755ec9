// Stand-in for Create's KineticBlock: a block that takes part in rotation; placing or removing one asks
// the network nearby to re-propagate.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** onPlace */
    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        if (!level.f_46443_) KineticNetwork.neighbourChanged(level, pos);
    }

    /** onRemove */
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        super.m_6810_(state, level, pos, newState, moved);
        if (!level.f_46443_) KineticNetwork.neighbourChanged(level, pos);
    }

    /** Whether this block meshes with neighbouring small cogwheels on the same axis. */
    public boolean isSmallCog() { return false; }
}
