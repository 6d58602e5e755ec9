// Stand-in for Minecraft's InventoryMenu: the player's own menu (armour, main inventory, hotbar, offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** active: true on the server copy */
    public final boolean f_39813_;
    private final Player owner;

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        this.f_39813_ = active;
        this.owner = owner;
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18));          // 0-3: head..feet
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18)); // 4-30
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));                // 31-39 hotbar
        m_38897_(new Slot(inv, 40, 77, 62));                                                   // 40 offhand
    }

    @Override public boolean m_6875_(Player player) { return true; }

    /** quickMoveStack: between hotbar and main inventory (armour and offhand go to the inventory) */
    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack s = slot.m_7993_(), before = s.m_41777_();
        boolean moved = index >= 4 && index < 31 ? m_38903_(s, 31, 40, false)
                : index >= 31 && index < 40 ? m_38903_(s, 4, 31, false) : m_38903_(s, 4, 40, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(s.m_41619_() ? ItemStack.f_41583_ : s);
        return before;
    }
}
