// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 hotbar), 4 armour slots (feet..head) and
// the offhand, as one container (indices 0-35 main, 36-39 armour, 40 offhand), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items (main, hotbar first) */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor (feet, legs, chest, head) */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    /** getSelectionSize */
    public static int m_36059_() { return 9; }
    /** getArmor(slot) */
    public ItemStack m_36052_(int i) { return f_35975_.get(i); }

    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_()) return false;
        return true;
    }
    private NonNullList<ItemStack> listOf(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexOf(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : listOf(slot).get(indexOf(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < 41) listOf(slot).set(indexOf(slot), stack == null ? ItemStack.f_41583_ : stack); }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); m_6836_(slot, ItemStack.f_41583_); return s; }
    @Override public void m_6596_() { }
    @Override public boolean m_6542_(Player player) { return player == f_35978_ && f_35978_.m_6084_(); }
    @Override public void m_6211_() { for (NonNullList<ItemStack> l : compartments) l.clear(); }

    /** getFreeSlot: first empty main slot, or -1 */
    public int m_36050_() { for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }
    /** getSlotWithRemainingSpace: the selected, offhand or first main stack that can take more of this, or -1 */
    public int m_36030_(ItemStack stack) {
        if (fits(m_36056_(), stack)) return f_35977_;
        if (fits(f_35976_.get(0), stack)) return 40;
        for (int i = 0; i < 36; i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }
    private boolean fits(ItemStack in, ItemStack s) {
        return !in.m_41619_() && ItemStack.m_150942_(in, s) && in.m_41753_() && in.m_41613_() < Math.min(in.m_41741_(), m_6893_());
    }
    /** add: puts as much as fits (merging first, then free slots); true when all of it went in. The stack shrinks. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        while (!stack.m_41619_()) {
            int slot = m_36030_(stack);
            if (slot >= 0) {
                ItemStack in = m_8020_(slot);
                int move = Math.min(stack.m_41613_(), Math.min(in.m_41741_(), m_6893_()) - in.m_41613_());
                in.m_41769_(move);
                stack.m_41774_(move);
                continue;
            }
            int free = m_36050_();
            if (free < 0) return false;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_255036_(move));
            stack.m_41774_(move);
        }
        return true;
    }
    /** placeItemBackInInventory: adds, dropping what does not fit */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack.m_41777_(), false);
    }
    /** contains(stack): an equal item with equal tags is held somewhere */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }
    /** removeItem(stack): clears the slot holding exactly this stack */
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) if (l.get(i) == stack) { l.set(i, ItemStack.f_41583_); return; }
    }
    /** dropAll */
    public void m_36071_() {
        for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) {
            ItemStack s = l.get(i);
            if (!s.m_41619_()) { f_35978_.m_36176_(s, true); l.set(i, ItemStack.f_41583_); }
        }
    }
    /** replaceWith: copies another inventory (respawn) */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    /** Stand-in: inventoryTick of every stack (the player calls this each tick). */
    public void tick() {
        for (NonNullList<ItemStack> l : compartments)
            for (int i = 0; i < l.size(); i++) {
                ItemStack s = l.get(i);
                if (!s.m_41619_()) s.m_41666_(f_35978_.m_9236_(), f_35978_, i, l == f_35974_ && i == f_35977_);
            }
    }
    /** save: one compound per non-empty stack with its container slot byte (armour 100+, offhand 150) */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }
    /** load */
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int k = 0; k < in.size(); k++) {
            CompoundTag t = in.m_128728_(k);
            int b = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (b < 36) f_35974_.set(b, s);
            else if (b >= 100 && b < 104) f_35975_.set(b - 100, s);
            else if (b == 150) f_35976_.set(0, s);
        }
    }
}
