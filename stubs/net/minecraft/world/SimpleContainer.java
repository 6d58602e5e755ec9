// Stand-in for Minecraft's SimpleContainer: a plain list of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; java.util.Arrays.fill(items, ItemStack.f_41583_); }
    public SimpleContainer(ItemStack... stacks) { items = stacks.clone(); }

    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) items[slot] = ItemStack.f_41583_;
        m_6596_();
        return out;
    }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_; return s; }
    /**
     * The stack is stored as given, with no trim to the maximum stack size that Minecraft's
     * setItem applies.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < items.length) items[slot] = stack == null ? ItemStack.f_41583_ : stack; m_6596_(); }
    /**
     * Empty here; Minecraft's SimpleContainer notifies its listeners.
     */
    @Override public void m_6596_() { }
    @Override public boolean m_6542_(Player player) { return true; }
}
