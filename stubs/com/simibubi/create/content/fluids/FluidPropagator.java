// Stand-in for Create's FluidPropagator: helpers of the pipe network.
package com.simibubi.create.content.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public final class FluidPropagator {
    private FluidPropagator() {}

    /** Whether the block entity at {@code pos} offers a fluid handler on {@code side}. */
    public static boolean hasFluidCapability(BlockGetter world, BlockPos pos, Direction side) {
        BlockEntity be = world.m_7702_(pos);
        return be != null && be.getCapability(ForgeCapabilities.FLUID_HANDLER, side).isPresent();
    }
}
