// Stand-in for Minecraft's ContainerSynchronizer: receives a server menu's changes to send to its client copy.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** sendInitialData: all slots, the carried stack and all data values */
    void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data);
    /** sendSlotChange */
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
    /** sendCarriedChange */
    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
    /** sendDataChange */
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
