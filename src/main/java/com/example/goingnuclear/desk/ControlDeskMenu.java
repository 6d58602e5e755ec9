package com.example.goingnuclear.desk;

import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.registry.ModMenus;

import java.util.List;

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

public class ControlDeskMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    public final boolean physics;
    /** Rows of link slots on the link page. */
    public static final int LINK_ROWS = 5;
    public static final int FREQ_SLOTS = 12;

    /** Linked-blocks screen toggled in place of the main page. */
    public boolean linkPage;
    private final ItemStackHandler frequency;

    public ReactorSnapshot snapshot = ReactorSnapshot.NONE;
    public float[] histTemp = new float[60];
    public float[] histPower = new float[60];
    public float[] histPressure = new float[60];
    public List<DeskEvent> events = List.of();

    public ControlDeskMenu(int id, Inventory inv, BlockPos pos, ItemStackHandler frequency) {
        this(id, inv, pos, frequency, false);
    }

    public ControlDeskMenu(int id, Inventory inv, BlockPos pos,
                           ItemStackHandler frequency, boolean physics) {
        super(ModMenus.CONTROL_DESK.get(), id);
        this.pos = pos;
        this.physics = physics;
        this.frequency = frequency;
        // Physics menus have no slots at all. m_150399_ also returns early for them.
        if (physics) return; // physics desks have no slots

        // Fixed frequency modules (ghost slots) on the side rail
        this.m_38897_(new GhostSlot(frequency, 0, 301, 4));
        this.m_38897_(new GhostSlot(frequency, 1, 323, 4));

        // two link slots per row on the linked-blocks screen
        for (int i = 0; i < LINK_ROWS; i++) {
            // Row i sits at y = 45 + 22 i, so row 0 is at 45 and row 4 at 133.
            this.m_38897_(new LinkSlot(frequency, 2 + i * 2, 171, 44 + i * 22 + 1));
            this.m_38897_(new LinkSlot(frequency, 3 + i * 2, 193, 44 + i * 22 + 1));
        }
        // player inventory + hotbar, laid out below the panel
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 95 + col * 18 + 1, 170 + row * 18 + 1));
        for (int col = 0; col < 9; col++)
            this.m_38897_(new Slot(inv, col, 95 + col * 18 + 1, 229));
    }

    public static ControlDeskMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        // The client holds an empty 12-slot copy. Reads must stay in the order ControlDeskBlock
        // writes them.
        return new ControlDeskMenu(id, inv, buf.m_130135_(),
            new ItemStackHandler(FREQ_SLOTS), buf.readBoolean());
    }

    /** Clicking a frequency slot sets it to a single copy of the carried stack (or, for a
     *  number-key swap, of that hotbar stack) without taking it; an empty hand clears it. */
    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (physics) return; // physics desks have no slots
        if (slotId >= 0 && slotId < FREQ_SLOTS) {
            if (type == ClickType.PICKUP
                    || type == ClickType.QUICK_MOVE
                    || type == ClickType.SWAP) {
                // A number-key SWAP uses that hotbar slot (buttons 0..8). Every other case uses
                // the carried stack.
                ItemStack carried = type == ClickType.SWAP
                    && button >= 0 && button < 9
                    ? player.m_150109_().m_8020_(button) : m_142621_();
                // A one-item copy is stored and the source stack is left untouched.
                frequency.setStackInSlot(slotId, carried.m_41619_()
                    ? ItemStack.f_41583_
                    : carried.m_255036_(1));
                m_38946_();
            }
            return; // other click types on frequency slots are ignored
        }
        super.m_150399_(slotId, button, type, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_; // shift-clicking moves nothing
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid only while the block is still a desk and the player is within the
        // distance check from the block centre.
        return player.m_9236_().m_8055_(pos).m_60734_() instanceof ControlDeskBlock
            && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64;
    }

    /** Slot that players can't place into or take from directly. */
    private static class GhostSlot extends SlotItemHandler {
        GhostSlot(ItemStackHandler h, int i, int x, int y) { super(h, i, x, y); }

        /**
         * Normal insert and pickup are refused. Contents change only through m_150399_.
         */
        @Override public boolean m_5857_(ItemStack stack) { return false; }
        @Override public boolean m_8010_(Player player) { return false; }
    }

    /** Link slot, shown only while the link page is open. */
    private class LinkSlot extends GhostSlot {
        LinkSlot(ItemStackHandler h, int i, int x, int y) { super(h, i, x, y); }
        /**
         * Link slots are active only while the link page is shown.
         */
        @Override public boolean m_6659_() { return linkPage; }
    }
}
