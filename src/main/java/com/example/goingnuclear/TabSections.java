/*
 * Builds the creative tab's contents in two passes that share static state. fill resolves each
 * section's suppliers, hands every distinct item to the tab output once, and records per-section
 * counts, banner rows and the flat item order. pad later rewrites the tab's stack list into that
 * recorded order, adding banner rows and filler slots. bannerRow exposes the recorded banner
 * positions. fill must run before pad and bannerRow: until then the recorded lists are empty, pad
 * does nothing and bannerRow returns -100.
 */
package com.example.goingnuclear;

import com.example.goingnuclear.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The creative tab's item list, split into sections. Each section starts on a
 * fresh row, preceded by one row of empty slots for its banner, and is padded
 * with {@link ItemStack#EMPTY} to a whole number of rows.
 */
public final class TabSections {

    /** Slots per creative-menu row. */
    public static final int PER_ROW = 9;

    /**
     * One section: a key, a colour, a banner texture and its items.
     */
    public record Section(
            String key,
            int color,
            ResourceLocation banner,
            List<java.util.function.Supplier<? extends ItemLike>> items) {}

    /**
     * Every banner lives in the goingnuclear namespace under tab/, so "bwr" resolves to
     * goingnuclear:tab/bwr.
     */
    private static ResourceLocation banner(String key) {
        return new ResourceLocation("goingnuclear", "tab/" + key);
    }

    /**
     * List order is layout order. An item may appear in more than one section, as CONTROL_ROD does
     * in bwr and rbmk. fill emits it once but records it in both, and pad places a copy in each.
     */
    public static final List<Section> SECTIONS = List.of(
            new Section("universal", 0xFFF2F6FA, banner("universal"), List.of(
                    ModItems.REACTOR_CREATOR,
                    ModItems.CONTROL_PANEL,
                    ModItems.HEAT_PORT,
                    ModItems.CONTROL_DESK,
                    ModItems.PHYSICS_DESK,
                    ModItems.STEAM_TURBINE,
                    ModItems.LOW_PRESSURE_TURBINE,
                    ModItems.RADIATOR,
                    ModItems.STEAM_VENT,
                    ModItems.STEAM_BUCKET,
                    ModItems.EXHAUST_STEAM_BUCKET,
                    ModItems.PRIMARY_COOLANT_COLD_BUCKET,
                    ModItems.PRIMARY_COOLANT_HOT_BUCKET,
                    ModItems.URANIUM_ORE,
                    ModItems.DEEPSLATE_URANIUM_ORE,
                    ModItems.RAW_URANIUM,
                    ModItems.CRUSHED_URANIUM_ORE,
                    ModItems.INCOMPLETE_YELLOWCAKE,
                    ModItems.YELLOWCAKE,
                    ModItems.NITRIC_ACID_BUCKET,
                    ModItems.URANYL_NITRATE_BOTTLE,
                    ModItems.URANYL_NITRATE_BUCKET,
                    ModItems.GAS_CENTRIFUGE,
                    ModItems.ENRICHED_URANYL_NITRATE_BOTTLE,
                    ModItems.ENRICHED_URANYL_NITRATE_BUCKET,
                    ModItems.DEPLETED_URANYL_NITRATE_BUCKET,
                    ModItems.GRAPHITE,
                    ModItems.REPROCESSING_PLANT,
                    ModItems.PLUTONIUM_NITRATE_BUCKET,
                    ModItems.MOX_SOLUTION_BUCKET,
                    ModItems.SPENT_FUEL_POOL,
                    ModItems.DRY_CASK,
                    ModItems.SPENT_FUEL_SOLUTION_BUCKET,
                    ModItems.HIGH_LEVEL_WASTE_BUCKET,
                    ModItems.VITRIFIED_WASTE,
                    ModItems.BENTONITE,
                    ModItems.REPOSITORY_VAULT,
                    ModItems.REACTOR_DEBRIS,
                    ModItems.LEAD_ORE,
                    ModItems.DEEPSLATE_LEAD_ORE,
                    ModItems.RAW_LEAD,
                    ModItems.LEAD_INGOT,
                    ModItems.LEAD_BLOCK,
                    ModItems.HAZMAT_HELMET,
                    ModItems.HAZMAT_CHESTPLATE,
                    ModItems.HAZMAT_LEGGINGS,
                    ModItems.HAZMAT_BOOTS,
                    ModItems.LEAD_HELMET,
                    ModItems.LEAD_CHESTPLATE,
                    ModItems.LEAD_LEGGINGS,
                    ModItems.LEAD_BOOTS,
                    ModItems.GEIGER_COUNTER,
                    ModItems.DOSIMETER,
                    ModItems.RADIATION_SCANNER,
                    ModItems.PURIFICATION_CORE)),
            new Section("bwr", 0xFF8CE6FF, banner("bwr"), List.of(
                    ModItems.REACTOR_CONTROLLER,
                    ModItems.REACTOR_CASING,
                    ModItems.REACTOR_GLASS,
                    ModItems.GRAPHITE_MODERATOR,
                    ModItems.FUEL_CHANNEL,
                    ModItems.CONTROL_ROD,
                    ModItems.REACTOR_NOZZLE)),
            new Section("rbmk", 0xFFFF9A6A, banner("rbmk"), List.of(
                    ModItems.RBMK_CONSOLE,
                    ModItems.RBMK_SHIELD,
                    ModItems.RBMK_GRAPHITE,
                    ModItems.RBMK_FUEL_CHANNEL,
                    ModItems.RBMK_ROD_CHANNEL,
                    ModItems.RBMK_CAP,
                    ModItems.CONTROL_ROD,
                    ModItems.RBMK_NOZZLE)));

    /**
     * The three lists are rebuilt by each fill call and read by pad and bannerRow. COUNTS and
     * LAYOUT include a repeated item every time it appears, so the sum of COUNTS equals
     * LAYOUT.size().
     */
    private static final List<Integer> COUNTS = new ArrayList<>();
    private static final List<Integer> BANNER_ROWS = new ArrayList<>();
    private static final List<Item> LAYOUT = new ArrayList<>();

    public static int currentRow;

    private TabSections() {}

    /** Emit every section's items (each item once) and record the section layout. */
    public static void fill(CreativeModeTab.Output out) {
        // Clearing first keeps a repeated fill from appending a second copy of the layout.
        COUNTS.clear();
        BANNER_ROWS.clear();
        LAYOUT.clear();
        Set<Item> added = new HashSet<>();
        int row = 0;
        for (Section s : SECTIONS) {
            int n = 0;
            for (var i : s.items()) {
                // Each supplier is resolved to its Item here, so the set and LAYOUT compare Items
                // rather than suppliers.
                Item item = i.get().m_5456_();
                // The set only gates emission. LAYOUT below still records the repeat, so the item
                // shows in each of its sections.
                if (added.add(item)) {
                    out.m_246326_(item);
                }
                LAYOUT.add(item);
                n++;
            }
            COUNTS.add(n);
            BANNER_ROWS.add(row);
            // Each section takes one banner row plus its items rounded up to whole rows. With 55,
            // 7 and 8 items the banner rows come out as 0, then 0+1+7=8, then 8+1+1=10.
            row += 1 + (n + PER_ROW - 1) / PER_ROW;
        }
    }

    /**
     * Spread the tab's items into their sections.
     *
     * <p>The layout is {@code [pad 9][items][pad to full row]} per section,
     * in the order recorded by {@link #fill}.
     *
     * <p>If the list holds anything other than exactly the recorded items,
     * it is left exactly as it was.
     */
    public static void pad(NonNullList<ItemStack> items) {
        // Keeps the first stack seen for each item; the copy placed later is taken from it.
        Map<Item, ItemStack> byItem = new LinkedHashMap<>();
        for (ItemStack st : items) {
            if (!st.m_41619_()) {
                byItem.putIfAbsent(st.m_41720_(), st);
            }
        }
        // Any filler slot or repeated item makes the list longer than the map. So a list already
        // laid out by an earlier call fails here and stays untouched, as does any call made before
        // fill has run.
        if (COUNTS.isEmpty() || items.size() != byItem.size()
                || !byItem.keySet().equals(new HashSet<>(LAYOUT))) {
            return;
        }
        // Capacity is an upper bound: per section, one banner row plus at most eight filler slots.
        java.util.List<ItemStack> out = new java.util.ArrayList<>(LAYOUT.size() + SECTIONS.size() * PER_ROW * 2);
        int at = 0;
        // Walks LAYOUT in COUNTS-sized slices, one slice per section, in the same order fill used.
        for (int c : COUNTS) {
            for (int i = 0; i < PER_ROW; i++) {
                out.add(ItemStack.f_41583_);
            }
            for (int i = at; i < at + c; i++) {
                // Copies — a kept stack must not alias live creative-menu entries.
                out.add(byItem.get(LAYOUT.get(i)).m_41777_());
            }
            at += c;
            // Filler needed to finish the last row; the outer % 9 makes it 0 for an exact
            // multiple. 55 items give 55 % 9 = 1, so 8 fillers; 7 items give 2; 9 give 0. Together
            // with the 9 banner slots, each section spans exactly the rows fill counted: 9+55+8 =
            // 72, which is 8 rows.
            int rest = (PER_ROW - c % PER_ROW) % PER_ROW;
            for (int i = 0; i < rest; i++) {
                out.add(ItemStack.f_41583_);
            }
        }
        // Only reached after every check has passed, so the list is either left untouched or fully
        // replaced.
        items.clear();
        items.addAll(out);
    }

    /** The row a section's banner sits on, or -100 for an unknown section. */
    public static int bannerRow(int sectionIndex) {
        // Before fill, or for an index past the last section, the list is too short and -100 is
        // returned.
        return sectionIndex < BANNER_ROWS.size() ? BANNER_ROWS.get(sectionIndex) : -100;
    }
}
