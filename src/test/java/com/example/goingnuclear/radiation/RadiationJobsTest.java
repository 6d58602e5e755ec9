/*
 * Runs a test world tick by tick and reads the per-player values kept by RadiationAttachments. It
 * checks how spent fuel, carried items, lead blocks, armour, dose decay, effects, creative mode
 * and respawn act on them. Readings only change as ticks run, so every check follows a w.tick
 * call. One test captures outgoing messages through the static SimpleChannel.sendSink and clears
 * it in a finally block, so the hook does not stay set for later tests.
 */
package com.example.goingnuclear.radiation;

import static com.example.goingnuclear.radiation.RadiationAttachments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.net.RadSyncPayload;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

class RadiationJobsTest {

    static float get(TestWorld w, Key k) { return RadiationAttachments.get(w.player, k); }

    /** Puts armour on as a player does: the piece used from the main hand. */
    static void wear(TestWorld w, String... ids) {
        for (String id : ids) { w.give(id, 1); w.player.useItem(InteractionHand.MAIN_HAND); }
    }

    /** A spent fuel pool holding one fresh batch, filled through its fluid capability. */
    static void spentFuel(TestWorld w, BlockPos at, int mb) {
        w.place(at, "spent_fuel_pool");
        IFluidHandler h = com.example.goingnuclear.compat.Caps.fluid(w.level, at, null);
        // The fill must take the whole amount. A short fill then fails here, at setup, and not
        // later in the dose checks.
        assertEquals(mb, h.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), mb), IFluidHandler.FluidAction.EXECUTE));
    }

    @Test
    void playerNextToSpentFuelTakesDoseAndHazmatLowersIt() {
        TestWorld w = new TestWorld();
        List<RadSyncPayload> synced = new ArrayList<>();
        // Only RadSyncPayload messages sent to this test's player are kept, so the last entry is
        // the latest sync that player received.
        SimpleChannel.sendSink = (p, m) -> { if (p == w.player && m instanceof RadSyncPayload r) synced.add(r); };
        try {
            spentFuel(w, new BlockPos(2, 64, 0), 100);
            // Forty ticks pass before the first reading, so the pool's exposure has been applied
            // before dose and rate are read.
            w.tick(40);
            float dose = get(w, DOSE_MSV);
            assertTrue(dose > 0 && get(w, EFFECTIVE_USV) > 100, "dose " + dose + " rate " + get(w, EFFECTIVE_USV));
            // With no armour worn, effective must equal ambient to within one thousandth of
            // ambient.
            assertEquals(get(w, AMBIENT_USV), get(w, EFFECTIVE_USV), 1e-3 * get(w, AMBIENT_USV));
            w.tick(20);
            assertTrue(get(w, DOSE_MSV) > dose);
            // The newest sync must carry the values the server holds, in the order dose, ambient,
            // effective.
            RadSyncPayload last = synced.get(synced.size() - 1);
            assertEquals(List.of(get(w, DOSE_MSV), get(w, AMBIENT_USV), get(w, EFFECTIVE_USV)),
                    List.of(last.dose(), last.ambient(), last.effective()));

            wear(w, "hazmat_helmet", "hazmat_chestplate", "hazmat_leggings", "hazmat_boots");
            w.tick(20);
            // All four hazmat pieces must bring effective below 90 % of ambient. Ambient itself is
            // unchanged by armour.
            assertTrue(get(w, EFFECTIVE_USV) < 0.9f * get(w, AMBIENT_USV));
        } finally {
            SimpleChannel.sendSink = null;
        }
    }

    @Test
    void sourcesAddUpAndLeadBlocksShield() {
        TestWorld w = new TestWorld();
        spentFuel(w, new BlockPos(3, 64, 0), 100);
        w.tick(20);
        float open = get(w, AMBIENT_USV);
        // Four lead blocks fill x 1 to 2, y 64 to 65 at z 0. Ambient must fall below 1 % of the
        // unshielded reading but stay above zero, so lead weakens the dose without stopping it.
        for (int x = 1; x <= 2; x++) for (int y = 64; y <= 65; y++) w.place(new BlockPos(x, y, 0), "lead_block");
        w.tick(20);
        float shielded = get(w, AMBIENT_USV);
        assertTrue(shielded > 0 && shielded < open * 0.01f, open + " -> " + shielded);
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get()));
        w.tick(20);
        // Sources add up: the raw uranium at index 9 must lift ambient more than 3 above the
        // shielded reading from the pool.
        assertTrue(get(w, AMBIENT_USV) > shielded + 3, "carried raw uranium adds to the pool");
    }

    @Test
    void doseRecoversEffectsFollowItAndOnlyTheDoseOutlivesDeath() {
        TestWorld w = new TestWorld();
        set(w.player, DOSE_MSV, 150f);
        w.tick(20);
        // Twenty ticks must turn 150 into (150 - 0.05) times 0.5 to the power 1/600. That is
        // 149.95 times about 0.998845, roughly 149.777: a fixed 0.05 is taken off, then a halving
        // factor spread over 600 steps is applied.
        assertEquals((150 - 0.05) * Math.pow(0.5, 1 / 600.0), get(w, DOSE_MSV), 1e-3);
        assertTrue(w.player.m_21023_(MobEffects.f_19604_));
        // m_19564_ of the f_19613_ instance reads 0 at 150 mSv and 1 at 1500. f_19612_ appears
        // only at the higher dose.
        assertEquals(0, w.player.m_21124_(MobEffects.f_19613_).m_19564_());
        assertFalse(w.player.m_21023_(MobEffects.f_19612_));

        set(w.player, DOSE_MSV, 1500f);
        w.tick(20);
        assertEquals(1, w.player.m_21124_(MobEffects.f_19613_).m_19564_());
        assertTrue(w.player.m_21023_(MobEffects.f_19612_));
        assertFalse(w.player.m_21023_(MobEffects.f_19615_));
        w.player.m_21153_(10f);
        w.player.m_5634_(4f);
        // The value set to 10 must stay 10 after the call with 4, which is the rule the message
        // states: no healing from 1000 mSv on.
        assertEquals(10f, w.player.m_21223_(), "no healing from 1000 mSv on");

        set(w.player, DOSE_MSV, 6500f);
        w.tick(20);
        // f_19615_ was absent at 1500 mSv and must read 1 at 6500.
        assertEquals(1, w.player.m_21124_(MobEffects.f_19615_).m_19564_());

        // creative: readings zeroed, dose kept as is
        w.player.m_143403_(GameType.CREATIVE);
        float kept = get(w, DOSE_MSV);
        w.tick(20);
        assertEquals(kept, get(w, DOSE_MSV));
        assertEquals(0f, get(w, AMBIENT_USV));

        set(w.player, AMBIENT_USV, 7f);
        // Ambient is set to 7 just before respawn. The check then shows that the new player starts
        // with ambient 0 and keeps only the dose.
        ServerPlayer next = w.player.respawn();
        assertEquals(kept, RadiationAttachments.get(next, DOSE_MSV));
        assertEquals(0f, RadiationAttachments.get(next, AMBIENT_USV));
    }

    @Test
    void leadSuitShieldsAndSlowsUntilTakenOff() {
        TestWorld w = new TestWorld();
        // Sixteen raw uranium are carried so that gamma from them can be compared against what the
        // lead suit lets through.
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get(), 16));
        wear(w, "lead_helmet", "lead_chestplate", "lead_leggings", "lead_boots");
        // This confirms the boots really went on, so the rate read below is the rate with all four
        // lead pieces worn.
        assertSame(ModItems.LEAD_BOOTS.get(), w.player.m_6844_(EquipmentSlot.FEET).m_41720_());
        w.tick(20);
        RadiationHandler.Exposure ex = RadiationHandler.exposure(w.player);
        // lead-lined: 80 % of gamma stopped, beta fully
        assertEquals(ex.gamma() * 0.2, get(w, EFFECTIVE_USV), 1e-4);
        double base = w.player.m_21051_(Attributes.f_22279_).m_22115_();
        // Four lead pieces at 0.035 each leave 1 - 0.14 = 0.86 of the base value of f_22279_. For
        // example, a base of 0.1 becomes 0.086.
        assertEquals(base * (1 - 4 * 0.035), w.player.m_21133_(Attributes.f_22279_), 1e-9);

        // All four armour slots are set to ItemStack.f_41583_ before the hazmat pieces go on, so
        // no lead piece is still counted.
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
            w.player.m_8061_(s, ItemStack.f_41583_);
        wear(w, "hazmat_chestplate", "hazmat_leggings", "hazmat_boots");
        // Yellowcake is added so that inhaled is above zero, which the hood comparison below
        // needs.
        w.player.m_150109_().m_6836_(10, new ItemStack(ModItems.YELLOWCAKE.get()));
        w.tick(20);
        assertEquals(base, w.player.m_21133_(Attributes.f_22279_), 1e-9, "hazmat does not slow");
        ex = RadiationHandler.exposure(w.player);
        assertTrue(ex.inhaled() > 0);
        // no hood: inhaled dust passes unprotected
        assertEquals(ex.gamma() * (1 - 0.075) + ex.beta() * (1 - 0.6) + ex.inhaled(), get(w, EFFECTIVE_USV), 1e-4);
        // With the hood on, the factors become 0.9 on gamma, 0.2 on beta and 0.04 on inhaled.
        // Without it they were 0.925, 0.4 and 1.
        wear(w, "hazmat_helmet");
        w.tick(20);
        assertEquals(ex.gamma() * 0.9 + ex.beta() * 0.2 + ex.inhaled() * 0.04, get(w, EFFECTIVE_USV), 1e-4);
    }

    @Test
    void anItemIsRadioactiveThroughItsUraniumTag() {
        TestWorld w = new TestWorld();
        // another mod's ingot, listed in forge:ingots/uranium by the test data pack
        ResourceLocation id = new ResourceLocation("othermod", "uranium_ingot");
        Item ingot = BuiltInRegistries.f_257033_.m_7804_(id) ? BuiltInRegistries.f_257033_.m_7745_(id)
                : BuiltInRegistries.f_257033_.add(id, new Item(new Item.Properties()));
        w.player.m_150109_().m_6836_(9, new ItemStack(ingot));
        w.tick(20);
        // This reading, with only the tagged ingot held, is compared with the raw uranium reading
        // taken at the same index.
        float tagged = get(w, AMBIENT_USV);
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.RAW_URANIUM.get()));
        w.tick(20);
        assertTrue(tagged > 0);
        // The two readings must match to within 1e-6, so the tag alone makes the other mod's ingot
        // count as raw uranium.
        assertEquals(get(w, AMBIENT_USV), tagged, 1e-6, "a tagged uranium ingot emits as raw uranium");
        w.player.m_150109_().m_6836_(9, new ItemStack(ModItems.LEAD_INGOT.get()));
        w.tick(20);
        // A lead ingot put at index 9 must bring ambient to exactly 0, so no reading is left over
        // from the earlier ticks.
        assertEquals(0f, get(w, AMBIENT_USV));
    }
}
