// Stand-in for Create's FluidTankBlock: a tank block; touching tanks join into one multiblock tank.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Create's tank block, this one has no shape or window properties and no right-click
 * filling, and wrenching it passes where Create's toggles the tank window.
 */
public class FluidTankBlock extends Block implements IWrenchable, IBE<FluidTankBlockEntity> {
    public FluidTankBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public Class<FluidTankBlockEntity> getBlockEntityClass() { return FluidTankBlockEntity.class; }
    @Override public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() { return AllBlocks.FLUID_TANK_TYPE; }
}
