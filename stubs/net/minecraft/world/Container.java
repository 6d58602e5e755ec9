// Stand-in for Minecraft's Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** isEmpty */
    boolean m_7983_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** removeItem: splits up to count off the slot */
    ItemStack m_7407_(int slot, int count);
    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);
    /** setItem */
    void m_6836_(int slot, ItemStack stack);
    /** setChanged */
    void m_6596_();
    /** stillValid */
    boolean m_6542_(Player player);
    /** getMaxStackSize */
    default int m_6893_() { return 64; }
    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) { return true; }
    /** clearContent */
    default void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); }
}
