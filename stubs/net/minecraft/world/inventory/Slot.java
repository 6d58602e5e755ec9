// Stand-in for Minecraft's Slot: one slot of a menu, showing a container slot at a screen position.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index: position in the menu */
    public int f_40219_;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container; this.slot = slot; this.f_40220_ = x; this.f_40221_ = y;
    }

    /** getContainerSlot */
    public int m_150661_() { return slot; }
    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    /** set */
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    /** setByPlayer */
    public void m_269060_(ItemStack stack) { m_5852_(stack); }
    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }
    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.m_6893_(); }
    /** getMaxStackSize(stack) */
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    /** remove: splits up to amount off */
    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(slot, amount); }
    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }
    /** mayPickup */
    public boolean m_8010_(Player player) { return true; }
    /** isActive */
    public boolean m_6659_() { return true; }
    /** allowModification */
    public boolean m_150651_(Player player) { return m_8010_(player) && m_5857_(m_7993_()); }
    /** onTake */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** tryRemove: takes up to count if allowed */
    public Optional<ItemStack> m_150641_(int count, int decrement, Player player) {
        // Only mayPickup is checked; Minecraft's tryRemove also refuses when the slot would not
        // accept its own item back.
        if (!m_8010_(player) || !m_6657_()) return Optional.empty();
        ItemStack s = m_6201_(Math.min(count, decrement));
        if (s.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(s);
    }
    /** safeTake */
    public ItemStack m_150647_(int count, int decrement, Player player) {
        Optional<ItemStack> s = m_150641_(count, decrement, player);
        s.ifPresent(st -> m_142406_(player, st));
        return s.orElse(ItemStack.f_41583_);
    }
    /** safeInsert(stack): returns the rest */
    public ItemStack m_150659_(ItemStack stack) { return m_150656_(stack, stack.m_41613_()); }
    /** safeInsert(stack, count) */
    public ItemStack m_150656_(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack in = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - in.m_41613_());
        if (n <= 0) return stack;
        if (in.m_41619_()) m_5852_(stack.m_41620_(n));
        else if (ItemStack.m_150942_(in, stack)) { stack.m_41774_(n); in.m_41769_(n); m_5852_(in); }
        return stack;
    }
}
