package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.event.TickEvent;

/**
 * Loose waste items lying in the world leak: roughly every 30 seconds each such item
 * spills contamination where it lies, unless a spill is already close by.
 * <p>
 * Server-only; item entities are scanned once a second.
 */
public final class LooseWaste {

    /**
     * 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final int EVERY = 600;

    private LooseWaste() {}

    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END || !(ev.level instanceof ServerLevel level)) return;
        // Scans only when game time is a multiple of 20, once a second.
        if (level.m_46467_() % 20L != 0L) return;
        for (ItemEntity item : level.m_143280_(EntityTypeTest.m_156916_(ItemEntity.class), e -> true)) {
            check(level, item);
        }
    }

    private static void check(ServerLevel level, ItemEntity item) {
        // each item is checked on a steady beat; different items on different beats
        if (item.m_32059_() % EVERY >= EVERY - 20) {
            ItemStack stack = item.m_32055_();
            if (leaks(stack)) {
                BlockPos at = item.m_20183_();
                // a neighbouring spill already covers this
                for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-2, -1, -2), at.m_7918_(2, 1, 2))) {
                    if (level.m_8055_(p).m_60713_(ModBlocks.CONTAMINATION.get())) return;
                }
                Contamination.spill(level, at, 250);
            }
        }
    }

    /** Waste items that leak when left lying loose. */
    private static boolean leaks(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == ModItems.VITRIFIED_WASTE.get()
                || item == ModItems.HIGH_LEVEL_WASTE_BUCKET.get()
                || item == ModItems.PLUTONIUM_NITRATE_BUCKET.get()
                || item == ModItems.SPENT_FUEL_SOLUTION_BUCKET.get();
    }
}
