package com.example.goingnuclear.radiation;

import com.example.goingnuclear.fuelcycle.WasteCanisterBlock;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Single source table for radioactive emission: activity, half-life and the
 * alpha/beta/gamma split for each radioactive item and block.
 *
 * Item activity is decayed at read time from {@link RadioactiveData#bornTick}
 * when the stack carries that data.
 */
public final class RadioSources {

    private RadioSources() {}

    /** Source parameters for the irradiation equation. */
    public record Emission(double activityBq, long halfLifeTicks, double alpha, double beta, double gamma, boolean dust) {
        /**
         * Zero activity, so isNone() is true; callers should test isNone() rather than compare
         * with NONE, since of() builds new instances.
         */
        public static final Emission NONE = new Emission(0, 0, 0, 0, 0, false);
        /**
         * Any non-positive activity counts as none, including an activity of 0 computed by of().
         */
        public boolean isNone() { return activityBq <= 0; }
    }

    public static final double NATURAL_URANIUM_BQ = 2.5e8;
    public static final double ORE_BLOCK_BQ = 1e8;

    /**
     * RAW, ORE and DUST share the same alpha/beta/gamma split and differ only in activity or the
     * dust flag.
     */
    private static final Emission RAW = new Emission(NATURAL_URANIUM_BQ, 0, 0.55, 0.30, 0.15, false);  // raw uranium, ingots and tagged uranium items
    private static final Emission ORE = new Emission(ORE_BLOCK_BQ, 0, 0.55, 0.30, 0.15, false); // ore blocks and their items
    /**
     * Same activity as RAW; only the dust flag differs.
     */
    private static final Emission DUST = new Emission(NATURAL_URANIUM_BQ, 0, 0.55, 0.30, 0.15, true);   // crushed ore and yellowcake

    // Contamination and corium, far above natural uranium.
    private static final Emission PUDDLE = new Emission(6.0e7, 0, 0.0, 0.5, 0.5, false);  // contamination puddles
    private static final Emission SLAG = new Emission(4.0e10, 0, 0.0, 0.30, 0.70, false); // cooled corium
    /**
     * Three times the activity of cooled corium: 1.2e11 / 4.0e10 = 3.
     */
    private static final Emission MOLTEN = new Emission(1.2e11, 0, 0.0, 0.30, 0.70, false); // molten corium

    private static final Emission DEBRIS = new Emission(8.0e9, 0, 0.10, 0.40, 0.50, false); // reactor debris
    private static final Emission CANISTER = new Emission(3.0e10, 0, 0.0, 0.05, 0.90, false);  // vitrified waste, mostly gamma

    /**
     * Tags in the "forge" namespace are shared with other mods; "goingnuclear" tags belong to this
     * mod.
     */
    private static TagKey<Item> tag(String ns, String path) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(ns, path));
    }
    private static final TagKey<Item> ORES_URANIUM = tag("forge", "ores/uranium");
    private static final TagKey<Item> RAW_URANIUM = tag("forge", "raw_materials/uranium");
    private static final TagKey<Item> INGOTS_URANIUM = tag("forge", "ingots/uranium");
    private static final TagKey<Item> DISSOLVABLE = tag("goingnuclear", "dissolvable_uranium");
    private static final TagKey<Item> SCRAPS = tag("goingnuclear", "uranium_scraps");

    /**
     * Emission for an item stack at game time {@code now}. Classification is by
     * exact item identity first, then by item tags; the activity is scaled by
     * stack count and decayed from any stored {@link RadioactiveData}.
     * Items that match nothing return {@link Emission#NONE}.
     */
    public static Emission of(ItemStack stk, long now) {
        // Classification below is by exact item first, then by tags, so a mod item that also
        // carries a uranium tag keeps its own entry. The ore tag is checked before the raw tags,
        // so an item carrying both counts as ORE.
        if (stk.m_41619_()) return Emission.NONE;
        Emission base;
        var item = stk.m_41720_();
        if (item == ModItems.RAW_URANIUM.get()) base = RAW;
        else if (item == ModItems.URANIUM_ORE.get() || item == ModItems.DEEPSLATE_URANIUM_ORE.get()) base = ORE;
        else if (item == ModItems.VITRIFIED_WASTE.get()) base = CANISTER;
        else if (item == ModItems.CRUSHED_URANIUM_ORE.get()
                || item == ModItems.YELLOWCAKE.get()
                || item == ModItems.INCOMPLETE_YELLOWCAKE.get()) base = DUST;
        // Anything else is classified by item tags.
        else if (stk.m_204117_(ORES_URANIUM)) base = ORE;
        else if (stk.m_204117_(RAW_URANIUM) || stk.m_204117_(INGOTS_URANIUM) || stk.m_204117_(DISSOLVABLE) || stk.m_204117_(SCRAPS)) base = RAW;
        else return Emission.NONE;
        var data = RadioactiveData.get(stk);
        // Without stored data the age is 0. A bornTick later than now also gives age 0, never a
        // negative age.
        long age = data == null ? 0 : Math.max(0, now - data.bornTick());
        double a = RadiationPhysics.decayedActivity(base.activityBq(), age, base.halfLifeTicks()) * stk.m_41613_();
        // Only the activity changes; the half-life, split and dust flag are copied from the base
        // entry.
        return new Emission(a, base.halfLifeTicks(), base.alpha(), base.beta(), base.gamma(), base.dust());
    }

    /** Emission for a block state; everything except waste canisters is classified by block. */
    public static Emission ofState(BlockState state) {
        // The sealed flag is a block-state property, so canisters must be handled here; ofBlock
        // never returns CANISTER.
        if (state.m_60713_(ModBlocks.VITRIFIED_WASTE.get())) {
            // A sealed canister emits nothing; an unsealed one emits as a canister.
            return state.m_61143_(WasteCanisterBlock.SEALED) ? Emission.NONE : CANISTER;
        }
        return ofBlock(state.m_60734_());
    }

    /**
     * Ignores state, so the waste canister block gives NONE here; use ofState for it.
     */
    public static Emission ofBlock(Block block) {
        if (block == ModBlocks.URANIUM_ORE.get() || block == ModBlocks.DEEPSLATE_URANIUM_ORE.get()) return ORE;
        if (block == ModBlocks.CONTAMINATION.get()) return PUDDLE;
        if (block == ModBlocks.COOLED_CORIUM.get()) return SLAG;
        if (block == ModBlocks.CORIUM.get()) return MOLTEN;
        if (block == ModBlocks.REACTOR_DEBRIS.get()) return DEBRIS;
        return Emission.NONE;
    }
}
