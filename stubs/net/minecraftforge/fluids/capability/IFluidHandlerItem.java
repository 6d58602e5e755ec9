// Stand-in for Forge's IFluidHandlerItem: a fluid handler for an item stack, whose container may change.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
