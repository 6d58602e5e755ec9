/*
 * Provides the nozzle link screen: two ghost frequency slots, a and b, backed by a two-entry
 * handler, followed by the player inventory and hotbar. The click override catches ids 0 and 1 and
 * writes a copy of the carried or hotbar stack into the handler, so no items move. The menu stays
 * open only while a ReactorPortBlock remains at pos.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.reactor.ReactorPortBlock;
import com.example.goingnuclear.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/** Two ghost frequency slots (array-packed: slot 0 = a, slot 1 = b) + player inventory. */
public class NozzleLinkMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    private final ItemStackHandler link;

    public NozzleLinkMenu(int id, Inventory inv, BlockPos pos, ItemStackHandler link) {
        super(ModMenus.NOZZLE_LINK.get(), id);
        this.pos = pos;
        this.link = link;
        // The ghost slots are added first, so their menu ids equal the handler indices the click
        // override writes. The 27 inventory slots follow with indices 9 to 35, then the hotbar
        // with indices 0 to 8.
        m_38897_(new Ghost(link, 0, FREQ_X1, FREQ_Y));
        m_38897_(new Ghost(link, 1, FREQ_X2, FREQ_Y));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, INV_Y + r * 18));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(inv, c, 8 + c * 18, HOTBAR_Y));
    }

    public static NozzleLinkMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        // A handler of size 2 matches the two ghost slots; the block position is read from the
        // buffer.
        return new NozzleLinkMenu(id, inv, buf.m_130135_(), new ItemStackHandler(2));
    }

    @Override
    public void m_150399_(int slot, int button, ClickType type, Player plr) {
        // For example, a SWAP with button 3 copies hotbar index 3 into the slot, and a PICKUP with
        // an empty cursor clears it. Any other click type on these ids is ignored.
        if (slot == 0 || slot == 1) {
            if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE
                    || type == ClickType.SWAP) {
                ItemStack carried = type == ClickType.SWAP && button >= 0 && button < 9
                        ? plr.m_150109_().m_8020_(button) : m_142621_();
                link.setStackInSlot(slot, carried.m_41619_() ? ItemStack.f_41583_ : carried.m_255036_(1));
                m_38946_();
            }
            return;
        }
        super.m_150399_(slot, button, type, plr);
    }

    @Override
    public ItemStack m_7648_(Player plr, int idx) { return ItemStack.f_41583_; }

    @Override
    public boolean m_6875_(Player plr) {
        // Requires a ReactorPortBlock at pos and an m_20275_ value to the block centre of at most
        // 64.
        return plr.m_9236_().m_8055_(pos).m_60734_() instanceof ReactorPortBlock
                && plr.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64;
    }

    /**
     * Both checks answer false for every stack and player, so the handler contents come only from
     * the click override.
     */
    private static class Ghost extends SlotItemHandler {
        Ghost(ItemStackHandler h, int i, int x, int y) { super(h, i, x, y); }
        @Override public boolean m_5857_(ItemStack stack) { return false; }
        @Override public boolean m_8010_(Player player) { return false; }
    }

    /**
     * The two slots sit on one row at y 34, 36 pixels apart; the inventory starts at y 84 and the
     * hotbar at y 142.
     */
    public static final int W = 176, H = 166;
    public static final int FREQ_X1 = 62, FREQ_X2 = 98, FREQ_Y = 34;
    public static final int INV_Y = 84, HOTBAR_Y = 142;
}
