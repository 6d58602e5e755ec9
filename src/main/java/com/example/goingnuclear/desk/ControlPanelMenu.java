/*
 * Provides the control panel screen's slots and its reactor readings. The constructor adds a pair
 * of ghost frequency slots for each channel, then the player inventory and hotbar, and attaches a
 * six-entry ContainerData that the getters read. The click override intercepts the ghost slot ids
 * and copies the carried stack, or a hotbar stack, into the frequency handler instead of moving
 * items. The client builds its own instance through fromNetwork, using a blank handler and a blank
 * data array.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.reactor.ControlPanelBlock;
import com.example.goingnuclear.reactor.ControlPanelBlockEntity;
import com.example.goingnuclear.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/** Ghost frequency slots (reused ItemStackHandler + GhostSlot) + player inventory. No output. */
public class ControlPanelMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    private final ItemStackHandler frequency;
    private final ContainerData data;

    public ControlPanelMenu(int id, Inventory inv, BlockPos pos, ItemStackHandler frequency, ContainerData data) {
        super(ModMenus.CONTROL_PANEL.get(), id);
        this.pos = pos;
        this.frequency = frequency;
        this.data = data;
        // Each channel c owns handler indices 2c and 2c+1 side by side on one row; channel 2, for
        // example, uses indices 4 and 5 at y = 76 + 2 * 18 = 112.
        for (int c = 0; c < ControlPanelBlockEntity.CHANNELS; c++) {
            int y = CHANNEL_Y + c * CHANNEL_DY;
            m_38897_(new GhostSlot(frequency, c * 2, FREQ_X1, y));
            m_38897_(new GhostSlot(frequency, c * 2 + 1, FREQ_X2, y));
        }
        // Inventory rows use inventory indices 9 to 35, so row 1, column 0 is index 18 at x 8, y
        // 190. The hotbar below uses indices 0 to 8 at y 230.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, HOTBAR_Y));
        m_38884_(data);
    }

    public static ControlPanelMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        // The handler size of 10 has to cover the CHANNELS * 2 ghost slots the constructor
        // creates. The six data entries match indices 0 to 5 read by the getters.
        return new ControlPanelMenu(id, inv, buf.m_130135_(), new ItemStackHandler(10), new SimpleContainerData(6));
    }

    public boolean linked() { return data.m_6413_(0) != 0; }
    public boolean scrammed() { return data.m_6413_(1) != 0; }
    public boolean alarm() { return data.m_6413_(2) != 0; }
    public int rods() { return data.m_6413_(3); }
    /**
     * Power is stored as an integer scaled by 1000, so a stored 2500 reads as 2.5.
     */
    public float power() { return data.m_6413_(4) / 1000f; }
    public int temperature() { return data.m_6413_(5); }

    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player plr) {
        // Ids 0 to 9 are the ghost slots because they are added before the player inventory. Every
        // click type on them returns here without reaching the default handling.
        if (slotId >= 0 && slotId < 10) {
            if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE
                    || type == ClickType.SWAP) {
                // A SWAP with button 0 to 8 takes the stack at that hotbar index; any other
                // accepted click uses the cursor stack. An empty stack clears the frequency slot.
                ItemStack carried = type == ClickType.SWAP && button >= 0 && button < 9
                        ? plr.m_150109_().m_8020_(button) : m_142621_();
                // Only the handler slot is rewritten, from carried.m_255036_(1); the player's own
                // stack is not touched here.
                frequency.setStackInSlot(slotId, carried.m_41619_() ? ItemStack.f_41583_ : carried.m_255036_(1));
                m_38946_();
            }
            return;
        }
        super.m_150399_(slotId, button, type, plr);
    }

    /**
     * Answers the empty stack for every player and index.
     */
    @Override
    public ItemStack m_7648_(Player player, int idx) { return ItemStack.f_41583_; }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_9236_().m_8055_(pos).m_60734_() instanceof ControlPanelBlock
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64;
    }

    /**
     * Both checks answer false for every stack and player, so the handler contents are written by
     * the click override above.
     */
    private static class GhostSlot extends SlotItemHandler {
        GhostSlot(ItemStackHandler h, int i, int x, int y) { super(h, i, x, y); }
        @Override public boolean m_5857_(ItemStack stack) { return false; }
        @Override public boolean m_8010_(Player player) { return false; }
    }

    /**
     * Pixel layout: channel rows start at y 76 and are 18 apart, with the two frequency slots at x
     * 124 and 144.
     */
    public static final int W = 176, H = 252;
    public static final int CHANNEL_Y = 76, CHANNEL_DY = 18, FREQ_X1 = 124, FREQ_X2 = 144;
    public static final int INV_Y = 172, HOTBAR_Y = 230;
}
