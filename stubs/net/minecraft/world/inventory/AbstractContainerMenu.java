// Stand-in for Minecraft's AbstractContainerMenu: slots and synced data values of an open menu, the carried
// stack, clicks (pickup, quick move, swap, throw, clone) and change broadcasting to a synchronizer.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** containerId */
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.m_122779_();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) { this.menuType = type; this.f_38840_ = containerId; }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }
    /** getStateId */
    public int m_182424_() { return stateId; }
    /** incrementStateId */
    public int m_182425_() { stateId = (stateId + 1) & 32767; return stateId; }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }
    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) { dataSlots.add(slot); remoteDataSlots.add(0); return slot; }
    /** addDataSlots */
    protected void m_38884_(ContainerData data) { for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39406_(data, i)); }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }
    /** getItems */
    public NonNullList<ItemStack> m_38927_() {
        NonNullList<ItemStack> l = NonNullList.m_122779_();
        for (Slot s : f_38839_) l.add(s.m_7993_());
        return l;
    }
    /** getCarried */
    public ItemStack m_142621_() { return carried; }
    /** setCarried */
    public void m_142503_(ItemStack stack) { carried = stack == null ? ItemStack.f_41583_ : stack; }
    /** Stand-in: the synced data values, in order. */
    public int[] dataValues() { int[] v = new int[dataSlots.size()]; for (int i = 0; i < v.length; i++) v[i] = dataSlots.get(i).m_6501_(); return v; }

    // ── syncing ──
    /** setSynchronizer: also sends everything once */
    public void m_150416_(ContainerSynchronizer s) { synchronizer = s; m_150429_(); }
    /** sendAllDataToRemote */
    public void m_150429_() {
        for (int i = 0; i < f_38839_.size(); i++) remoteSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        remoteCarried = carried.m_41777_();
        for (int i = 0; i < dataSlots.size(); i++) remoteDataSlots.set(i, dataSlots.get(i).m_6501_());
        if (synchronizer != null) synchronizer.sendInitialData(this, remoteSlots, remoteCarried, dataValues());
    }
    /** broadcastChanges: sends every slot, carried stack and data value that changed since the last send */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            // Only lastSlots is refreshed here and no slot listener is told of the change, whereas
            // Minecraft notifies its ContainerListeners when a slot differs from lastSlots.
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) lastSlots.set(i, now.m_41777_());
            if (!ItemStack.m_41728_(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now.m_41777_());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.m_41777_());
            }
        }
        if (!ItemStack.m_41728_(carried, remoteCarried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int v = dataSlots.get(i).m_6501_();
            if (remoteDataSlots.get(i) != v) {
                remoteDataSlots.set(i, v);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, v);
            }
        }
    }
    /** setItem (from the server, on the client copy) */
    public void m_182406_(int slot, int stateId, ItemStack stack) { m_38853_(slot).m_5852_(stack); this.stateId = stateId; }
    /** initializeContents (client copy) */
    public void m_182410_(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < f_38839_.size(); i++) m_38853_(i).m_5852_(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }
    /** setData (from the server, on the client copy) */
    public void m_7511_(int id, int value) { dataSlots.get(id).m_6422_(value); }

    // ── behaviour ──
    /** stillValid */
    public abstract boolean m_6875_(Player player);
    /** quickMoveStack: shift-click of a slot; returns what moved (empty when nothing did) */
    public abstract ItemStack m_7648_(Player player, int index);
    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) { return false; }
    /** canTakeItemForPickAll */
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }
    /** removed: the carried stack goes back to the player */
    public void m_6877_(Player player) {
        // The carried stack always goes back into the inventory, on either side and even for a
        // dead player; Minecraft does this only for a server player and drops the stack when the
        // player is dead or disconnected.
        if (!carried.m_41619_()) { player.m_150109_().m_150079_(carried); carried = ItemStack.f_41583_; }
    }

    /** clicked */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        Inventory inv = player.m_150109_();
        switch (type) {
            case PICKUP -> {
                if (slotId == -999) {   // outside: drop carried
                    if (!carried.m_41619_()) {
                        if (button == 0) { player.m_36176_(carried, true); carried = ItemStack.f_41583_; }
                        else player.m_36176_(carried.m_41620_(1), true);
                    }
                    return;
                }
                if (slotId < 0) return;
                Slot slot = m_38853_(slotId);
                ItemStack in = slot.m_7993_();
                if (in.m_41619_()) {
                    if (!carried.m_41619_()) carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (slot.m_8010_(player)) {
                    if (carried.m_41619_()) {
                        int n = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
                        carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
                    } else if (slot.m_5857_(carried)) {
                        if (ItemStack.m_150942_(in, carried)) carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                        else if (carried.m_41613_() <= slot.m_5866_(carried)) { ItemStack old = in; slot.m_5852_(carried); carried = old; }
                    } else if (ItemStack.m_150942_(in, carried)) {
                        int n = Math.min(in.m_41613_(), carried.m_41741_() - carried.m_41613_());
                        if (n > 0) { ItemStack got = slot.m_150647_(n, Integer.MAX_VALUE, player); carried.m_41769_(got.m_41613_()); }
                    }
                }
                slot.m_6654_();
            }
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = m_38853_(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            }
            case SWAP -> {
                if (slotId < 0 || (button < 0 || button >= 9) && button != 40) return;
                Slot slot = m_38853_(slotId);
                ItemStack hot = inv.m_8020_(button), in = slot.m_7993_();
                if (hot.m_41619_() && in.m_41619_()) return;
                if (hot.m_41619_()) {
                    if (slot.m_8010_(player)) { inv.m_6836_(button, in); slot.m_5852_(ItemStack.f_41583_); slot.m_142406_(player, in); }
                } else if (in.m_41619_()) {
                    if (slot.m_5857_(hot)) {
                        int n = slot.m_5866_(hot);
                        slot.m_5852_(hot.m_41620_(n));
                        if (hot.m_41619_()) inv.m_6836_(button, ItemStack.f_41583_);
                    }
                } else if (slot.m_8010_(player) && slot.m_5857_(hot) && hot.m_41613_() <= slot.m_5866_(hot)) {
                    // A hotbar stack larger than the slot's limit is left alone; Minecraft instead
                    // places part of it and moves the slot's old stack into the inventory,
                    // dropping it when there is no room.
                    slot.m_5852_(hot);
                    inv.m_6836_(button, in);
                    slot.m_142406_(player, in);
                }
            }
            case CLONE -> {
                if (player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0 && m_38853_(slotId).m_6657_())
                    carried = m_38853_(slotId).m_7993_().m_255036_(m_38853_(slotId).m_7993_().m_41741_());
            }
            case THROW -> {
                if (!carried.m_41619_() || slotId < 0) return;
                Slot slot = m_38853_(slotId);
                ItemStack s = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
                player.m_36176_(s, true);
            }
            case PICKUP_ALL -> {
                if (slotId < 0 || carried.m_41619_()) return;
                // A single forward pass that ignores the button; Minecraft makes two passes,
                // taking full stacks only in the second, and walks backwards for button 1.
                for (Slot s : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    if (s.m_6657_() && ItemStack.m_150942_(s.m_7993_(), carried) && m_5882_(carried, s)) {
                        ItemStack got = s.m_150647_(carried.m_41741_() - carried.m_41613_(), Integer.MAX_VALUE, player);
                        carried.m_41769_(got.m_41613_());
                    }
                }
            }
            // QUICK_CRAFT, the drag click, has no effect in this stub.
            default -> { }
        }
    }

    /** moveItemStackTo: merges then fills slots start..end-1 (reversed when asked); true if anything moved */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = m_38853_(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (!in.m_41619_() && ItemStack.m_150942_(stack, in)) {
                    int max = slot.m_5866_(in);
                    int n = Math.min(stack.m_41613_(), max - in.m_41613_());
                    if (n > 0) { in.m_41769_(n); stack.m_41774_(n); slot.m_6654_(); moved = true; }
                }
            }
        }
        // Every empty slot in range may be filled; Minecraft stops after the first empty slot it
        // fills.
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = m_38853_(reverse ? end - 1 - k : start + k);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int n = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                slot.m_5852_(stack.m_41620_(n));
                slot.m_6654_();
                moved = true;
            }
        }
        return moved;
    }
}
