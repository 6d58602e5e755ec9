/*
 * Drives a reactor plant built by TestWorld into accidents by editing the controller's saved state
 * and ticking. It then checks chat, the explosions the level records, block counts, fallout and
 * the controller's state. Each test changes config through cfg, which keeps each value's first
 * original so restore can put it back afterwards; defaults sets the shared values before every
 * test. stepUntil repeats a state edit until a chat line appears, and sealedPlant walls a plant in
 * lead for the contained cases.
 */
package com.example.goingnuclear.hazard;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortBlockEntity;
import com.example.goingnuclear.reactor.ReactorState;
import com.example.goingnuclear.world.Fallout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Accidents, explosions, ruins, corium and contamination of a plant built by the reactor creator. */
class HazardJobsTest {
    /** Plant origin: reactor box 4..8 x 64..69 y 4..8 z, controller at (5,66,8). */
    static final BlockPos O = new BlockPos(4, 64, 4), CTRL = O.m_7918_(1, 2, 4);
    /**
     * Maps each config value changed in the current test to the value it had before its first
     * change. JUnit makes a new instance, and so a new map, for each test.
     */
    private final Map<ForgeConfigSpec.ConfigValue<?>, Object> saved = new HashMap<>();

    <T> void cfg(ForgeConfigSpec.ConfigValue<T> v, T x) { saved.putIfAbsent(v, v.get()); v.set(x); }

    /** The settings these tests read, at their defaults whatever ran before (incidents off). */
    @BeforeEach void defaults() {
        // Known values mean each test starts the same whatever ran before. With random incidents
        // off and the stuck chance at 0, nothing happens by chance unless a test asks for it.
        assertNotNull(TestWorld.GAME_DIR); // the mod, and so its config, is loaded
        cfg(Config.PHYSICS_MODE, Config.PhysicsMode.SIMPLE);
        cfg(Config.RANDOM_INCIDENTS, false);
        cfg(Config.ACCIDENTS_ENABLED, true);
        cfg(Config.MELTDOWN_ENABLED, true);
        cfg(Config.MELTDOWN_TEMPERATURE, 1800.0);
        cfg(Config.DISASTER_MODE, Config.DisasterMode.ARCADE);
        cfg(Config.RESONANCE_CASCADE, true);
        cfg(Config.STUCK_VALVE_CHANCE, 0.0);
        cfg(Config.AUTO_SCRAM, true);
    }

    /**
     * The cast lets the map, which holds values of mixed types, set each one back.
     */
    @SuppressWarnings("unchecked")
    @AfterEach void restore() { saved.forEach((v, x) -> ((ForgeConfigSpec.ConfigValue<Object>) v).set(x)); }

    /**
     * Builds the plant at O's x and z, which is where the box in the field comment assumes it
     * stands.
     */
    static ReactorControllerBlockEntity plant(TestWorld w) { return w.plant(O.m_123341_(), O.m_123343_(), false); }

    /** Puts the controller into a state as a saved world would load it. */
    static void load(ReactorControllerBlockEntity c, Consumer<CompoundTag> edit) {
        // Round-trips through the controller's own save, so any field the edit leaves alone keeps
        // its current value.
        CompoundTag t = c.m_187482_();
        edit.accept(t);
        c.m_142466_(t);
    }

    static CompoundTag tag(ReactorControllerBlockEntity c) { return c.m_187482_(); }

    /**
     * Counts blocks of b in the box from a to z, both corners included.
     */
    static int count(TestWorld w, Block b, BlockPos a, BlockPos z) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(a, z)) if (w.level.m_8055_(p).m_60713_(b)) n++;
        return n;
    }

    static Block contamination() { return TestWorld.block("contamination"); }

    /** Steps the core (5 ticks each) until the chat says {@code line}; returns the steps taken. */
    static int stepUntil(TestWorld w, String line, int max, Runnable each) {
        // Re-applies the edit before every 5-tick step, so a forced temperature holds until the
        // simulation reacts. Returns the 0-based step on which the line appeared, or fails with
        // the chat if it never does within max steps.
        for (int i = 0; i < max; i++) {
            each.run();
            w.tick(5);
            if (w.chat().contains(line)) return i;
        }
        return fail("never: " + line + "\n" + w.chat());
    }

    @Test
    void reliefValveLiftsSticksAndReseatsWhenFreed() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = plant(w);
        // The relief port at O + (3, 5, 3) is expected to report venting along with the
        // controller.
        ReactorPortBlockEntity relief = (ReactorPortBlockEntity) w.level.m_7702_(O.m_7918_(3, 5, 3));
        // A chance of 1.0 makes the valve stick each time it lifts.
        cfg(Config.STUCK_VALVE_CHANCE, 1.0);
        c.remoteScram();
        c.togglePump(); // no flow, no boiling: pressure follows temperature and level
        c.fillVessel();
        // At 960 with a full vessel and no flow, pressure passes the opening pressure within one
        // 5-tick step.
        load(c, t -> t.m_128350_("Temp", 960f));
        w.tick(5);
        assertTrue(c.isVenting(), "lifts above 175 bar");
        assertTrue(tag(c).m_128457_("Pressure") > ReactorControllerBlockEntity.VALVE_OPEN_PRESSURE);
        assertTrue(relief.isVenting(), "the relief port is told");
        // 80 mB of water comes out as 240 mB of steam, three parts steam to one of water.
        assertEquals(240, c.steam.getFluidAmount(), "80 mB of water vented as 240 mB of steam");
        // Cooling to 300 brings pressure below the closing pressure, yet a stuck valve keeps
        // venting and the vessel level falls over the next 10 ticks.
        load(c, t -> t.m_128350_("Temp", 300f));
        w.tick(5);
        int vessel = tag(c).m_128451_("Vessel");
        w.tick(10);
        assertTrue(tag(c).m_128457_("Pressure") < ReactorControllerBlockEntity.VALVE_CLOSE_PRESSURE);
        assertTrue(c.isVenting(), "a stuck valve keeps bleeding below 150 bar");
        assertTrue(tag(c).m_128451_("Vessel") < vessel);
        // With sticking off, opening and then closing the manual valve frees the valve, and it
        // reseats because pressure is already under the closing pressure.
        cfg(Config.STUCK_VALVE_CHANCE, 0.0);
        c.toggleManualValve();
        c.toggleManualValve();
        w.tick(5);
        assertFalse(c.isVenting(), "freed by hand, it reseats below 150 bar");
        assertFalse(relief.isVenting());
    }

    @Test
    void vesselRuptureBlastsOnceInAnOpenPlantAndSpills() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = plant(w);
        c.remoteScram();
        // Each of up to 20 steps refills the vessel and forces 1100 until the rupture line shows.
        stepUntil(w, "The reactor vessel has ruptured!", 20, () -> { c.fillVessel(); load(c, t -> t.m_128350_("Temp", 1100f)); });
        assertEquals(1, w.level.explosions.size());
        Explosion e = w.level.explosions.get(0);
        assertEquals(4f, e.radius());
        assertEquals(Explosion.BlockInteraction.KEEP, e.interaction(), "a steam blast breaks nothing");
        CompoundTag t = tag(c);
        assertEquals(2f, t.m_128457_("Pressure"), 0.01f);
        // Losing 85% of a 13000 mB vessel leaves 1950 mB, which is under the 2600 checked here.
        assertTrue(t.m_128451_("Vessel") < 13000 * 0.2f, "85% of the water is lost: " + t.m_128451_("Vessel"));
        assertTrue(count(w, contamination(), CTRL.m_7918_(-6, -4, -6), CTRL.m_7918_(6, 2, 6)) > 0, "the lost water spills");
        // A second break in the same open plant does not blast again.
        w.player.clearMessages();
        // The second rupture must add no blast, so the count stays at 1.
        stepUntil(w, "The reactor vessel has ruptured!", 20, () -> { c.fillVessel(); load(c, x -> x.m_128350_("Temp", 1100f)); });
        assertEquals(1, w.level.explosions.size());
    }

    @Test
    void hydrogenBlastWithMeltdownsHeldThenTheCoreMelts() {
        TestWorld w = new TestWorld();
        // Meltdowns are turned off first, so the hydrogen blast can be checked while the core is
        // held below melting.
        cfg(Config.MELTDOWN_ENABLED, false);
        ReactorControllerBlockEntity c = plant(w);
        // The hydrogen blast is expected within 3 steps at 80 of hydrogen, 1600 and a vessel of
        // 500.
        stepUntil(w, "Hydrogen explosion!", 3, () -> load(c, t -> {
            t.m_128350_("Hydrogen", 80f);
            t.m_128350_("Temp", 1600f);
            t.m_128405_("Vessel", 500);
        }));
        Explosion e = w.level.explosions.get(w.level.explosions.size() - 1);
        assertEquals(Explosion.BlockInteraction.DESTROY_WITH_DECAY, e.interaction(), "an open plant's blast breaks blocks");
        // The radius is 2 plus power over 25. With 80 of hydrogen plus 10 from oxidation, power is
        // 90, giving 2 + 90 / 25 = 5.6.
        assertEquals(2f + 90f / 25f, e.radius(), 0.01f, "power from the hydrogen (80 plus 10 from oxidation at 1600 C)");
        // The blast throws shell blocks as falling block entities, between 1 and 18 of them.
        long thrown = w.level.entities().stream().filter(x -> x instanceof FallingBlockEntity).count();
        assertTrue(thrown > 0 && thrown <= 18, "a handful of shell blocks thrown: " + thrown);
        assertTrue(count(w, contamination(), CTRL.m_7918_(-7, -4, -7), CTRL.m_7918_(7, 2, 7)) > 0);
        // With meltdowns off, the core is held at 1400 and fuel damage stops at 60.
        assertEquals(1400f, c.getTemperature(), "meltdowns off: the core is held at 1400 C");
        assertEquals(60f, tag(c).m_128457_("FuelDamage"));
        assertNotEquals(ReactorState.MELTDOWN, c.getState());
        assertFalse(w.chat().contains("MELTDOWN"));
        // Meltdowns back on: the core melts and, the plant having blown once, the staged explosion
        // skips its first blast and goes to the final one.
        cfg(Config.MELTDOWN_ENABLED, true);
        stepUntil(w, "MELTDOWN!", 3, () -> load(c, t -> t.m_128350_("Temp", 2500f)));
        // The first 160 ticks after the meltdown must bring no radius-6 blast, and a radius-8
        // blast must have come by tick 180.
        int before = w.level.explosions.size();
        w.tick(160);
        assertTrue(w.level.explosions.subList(before, w.level.explosions.size()).stream().noneMatch(x -> x.radius() == 6f));
        w.tick(20);
        assertTrue(w.level.explosions.stream().anyMatch(x -> x.radius() == 8f), "final blast 170 ticks on");
    }

    @Test
    void sealedContainmentHoldsBlastsUntilItFails() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = sealedPlant(w);
        int blasts = 0;
        // Runs at most 6 rounds and stops once the failure line appears; each round re-loads the
        // blast state and ticks 5.
        for (int i = 0; i < 6 && !w.chat().contains("containment has failed"); i++) {
            load(c, t -> { t.m_128350_("Hydrogen", 80f); t.m_128350_("Temp", 1600f); t.m_128405_("Vessel", 500); });
            w.tick(5);
            blasts++;
        }
        assertTrue(w.chat().contains("The containment has failed!"), w.chat());
        // At 2.5 bar a blast, pressure is 5 bar after two blasts and 7.5 after three, the first
        // total past 6.
        assertEquals(3, blasts, "three contained blasts of 2.5 bar pass the 6 bar limit");
        // Inside containment, every recorded blast has radius 1.5 and keeps blocks.
        assertTrue(w.level.explosions.stream().allMatch(e -> e.radius() == 1.5f && e.interaction() == Explosion.BlockInteraction.KEEP));
        assertFalse(tag(c).m_128471_("Sealed"));
        assertTrue(count(w, contamination(), CTRL.m_7918_(-7, -4, -7), CTRL.m_7918_(7, 2, 7)) > 0, "the failure spills");
    }

    /** In the detailed model the burnt hydrogen stays burnt, however long the core stays hot. */
    @Test
    void detailedModelBurnsItsHydrogenOnce() {
        TestWorld w = new TestWorld();
        // Realistic physics with the new model keeps its plant nodes in the Plant list that the
        // edit below writes into.
        cfg(Config.PHYSICS_MODE, Config.PhysicsMode.REALISTIC);
        cfg(Config.USE_NEW_MODEL, true);
        cfg(Config.MELTDOWN_ENABLED, false);
        ReactorControllerBlockEntity c = sealedPlant(w);
        w.tick(5);
        for (int i = 0; i < 4; i++) {
            boolean first = i == 0;
            load(c, t -> {
                // the plant's fuel nodes (from 33) at 2000 K and its cladding (from 89) 80 % oxidised
                net.minecraft.nbt.ListTag plant = t.m_128437_("Plant", 6);
                // Eight consecutive nodes from each index are overwritten in all four rounds, so
                // the core stays hot throughout.
                for (int n = 0; n < 8; n++) {
                    plant.set(33 + n, net.minecraft.nbt.DoubleTag.m_128500_(2000));
                    plant.set(89 + n, net.minecraft.nbt.DoubleTag.m_128500_(0.8));
                }
                // Hydrogen is set only in the first round, so any later blast would have to come
                // from hydrogen made again.
                if (first) t.m_128350_("Hydrogen", 80f);
            });
            w.tick(5);
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is how often the line appears.
        assertEquals(1, w.chat().split("Hydrogen explosion!", -1).length - 1, w.chat());
        assertTrue(tag(c).m_128471_("Sealed"), "one contained blast holds");
    }

    @Test
    void containedMeltdownLeavesCoriumThatSinks() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = sealedPlant(w);
        // At 2500 with a vessel of 500, the sealed core melts within 2 steps.
        stepUntil(w, "MELTDOWN!", 2, () -> load(c, t -> { t.m_128350_("Temp", 2500f); t.m_128405_("Vessel", 500); }));
        assertEquals(ReactorState.MELTDOWN, c.getState());
        assertFalse(c.isAssembled());
        // The floor block under the core holds corium, or cooled corium if it has already set.
        BlockPos floor = new BlockPos(6, 65, 6);
        Block corium = TestWorld.block("corium"), cooled = TestWorld.block("cooled_corium");
        assertTrue(w.level.m_8055_(floor).m_60713_(corium) || w.level.m_8055_(floor).m_60713_(cooled));
        // 200 ticks is 15 blocks at 12 ticks each plus 20 spare.
        w.tick(15 * 12 + 20);
        // An age-0 melt eats 14 blocks down, then cools: a column of 15.
        assertEquals(15, count(w, cooled, floor.m_6625_(20), floor));
        assertTrue(w.level.m_8055_(floor.m_6625_(14)).m_60713_(cooled));
        assertTrue(w.level.m_8055_(floor.m_6625_(15)).m_60713_(Blocks.f_50069_), "stone under the column stays");
        assertEquals(0, count(w, corium, floor.m_6625_(20), floor), "all of it cooled");
    }

    /** A plant without its turbine room, walled in lead, scanned as sealed. */
    static ReactorControllerBlockEntity sealedPlant(TestWorld w) {
        ReactorControllerBlockEntity c = plant(w);
        // Clears the box from O + (5, 0, -1) to O + (11, 10, 5), which is x 9 to 15, y 64 to 74
        // and z 3 to 9.
        for (BlockPos p : BlockPos.m_121940_(O.m_7918_(5, 0, -1), O.m_7918_(11, 10, 5)))
            w.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        // Puts lead on the walls at x 2 and 10 and z 2 and 10, and on the roof at y 71, across x 2
        // to 10, y 64 to 71 and z 2 to 10. The floor layer at y 64 gets lead only where it meets a
        // wall.
        for (BlockPos p : BlockPos.m_121940_(O.m_7918_(-2, 0, -2), O.m_7918_(6, 7, 6)))
            if (p.m_123341_() == O.m_123341_() - 2 || p.m_123341_() == O.m_123341_() + 6 || p.m_123343_() == O.m_123343_() - 2
                    || p.m_123343_() == O.m_123343_() + 6 || p.m_123342_() == O.m_123342_() + 7)
                w.place(p, "lead_block");
        // Allows up to 220 ticks for the plant to be marked sealed. The scram comes afterwards, so
        // each caller starts from a shut-down plant.
        for (int i = 0; i < 220 && !tag(c).m_128471_("Sealed"); i++) w.tick(1);
        assertTrue(tag(c).m_128471_("Sealed"), "containment sealed");
        c.remoteScram();
        return c;
    }

    @Test
    void realisticMeltdownRuinsThePlantAndReleasesFallout() {
        TestWorld w = new TestWorld();
        // In realistic disaster mode the meltdown is expected to blast, leave corium and release
        // fallout.
        cfg(Config.DISASTER_MODE, Config.DisasterMode.REALISTIC);
        ReactorControllerBlockEntity c = plant(w);
        c.remoteScram();
        for (int i = 0; i < 10 && !w.chat().contains("MELTDOWN!"); i++) {
            // Re-applies 2500 and a vessel of 500 each tick, at most 10 times, until the meltdown
            // line shows.
            load(c, t -> { t.m_128350_("Temp", 2500f); t.m_128405_("Vessel", 500); });
            w.tick(1);
        }
        assertTrue(w.chat().contains("MELTDOWN!"));
        assertTrue(w.level.explosions.stream().anyMatch(e -> e.radius() == 4f && e.interaction() != Explosion.BlockInteraction.KEEP));
        assertTrue(w.level.m_8055_(new BlockPos(6, 64, 6)).m_60713_(TestWorld.block("corium")), "corium at the pit centre");
        // All 25 positions of the 5 x 5 layer at y 69 over the reactor box must be the counted
        // block.
        assertEquals(25, count(w, Blocks.f_50016_, O.m_7918_(0, 5, 0), O.m_7918_(4, 5, 4)), "the roof is torn off");
        // Fallout at the controller's column must exceed 300.
        assertTrue(Fallout.get(w.level).at(CTRL.m_123341_(), CTRL.m_123343_()) > 300, "fallout released");
        assertTrue(count(w, contamination(), CTRL.m_7918_(-9, -6, -9), CTRL.m_7918_(9, 4, 9)) > 5);
        assertEquals(ReactorState.MELTDOWN, c.getState());
    }

    @Test
    void promptExcursionMeltdownExplodesInStagesWithAResonanceCascade() {
        TestWorld w = new TestWorld();
        // With realistic physics, the old model, 2500, flux 5 and insertion 0, the core is
        // expected to melt with a resonance cascade.
        cfg(Config.PHYSICS_MODE, Config.PhysicsMode.REALISTIC);
        cfg(Config.USE_NEW_MODEL, false);
        ReactorControllerBlockEntity c = plant(w);
        for (int i = 0; i < 10 && !w.chat().contains("MELTDOWN!"); i++) {
            load(c, t -> { t.m_128350_("Temp", 2500f); t.m_128350_("Flux", 5f); t.m_128405_("Insertion", 0); });
            w.tick(1);
        }
        assertTrue(w.chat().contains("Resonance cascade!"), w.chat());
        // The spill washed out of the wreck and its controller used: the rescan reassembles it.
        for (BlockPos p : BlockPos.m_121940_(O, O.m_7918_(4, 5, 4)))
            if (w.level.m_8055_(p).m_60713_(contamination())) w.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        // Using the controller rescans it. No blast may come before this, and the first is
        // expected 20 ticks later.
        w.use(CTRL, Direction.UP, false);
        assertTrue(w.level.explosions.isEmpty(), "the first blast waits 20 ticks");
        w.tick(20);
        assertTrue(w.level.explosions.stream().anyMatch(e -> e.radius() == 6f), "first blast");
        // The first blast releases more than 2000 of fallout at the controller's column.
        assertTrue(Fallout.get(w.level).at(CTRL.m_123341_(), CTRL.m_123343_()) > 2000);
        // Over 1300 ticks the test expects exactly one radius-8 final blast, one meltdown line and
        // two fallout sources. It also expects aftershocks of radius 4 to under 6 centred more
        // than a block from the controller.
        w.tick(1300);
        assertEquals(1, w.level.explosions.stream().filter(e -> e.radius() == 8f).count(), "one final blast");
        assertEquals(1, w.chat().split("MELTDOWN!", -1).length - 1, "one meltdown: " + w.chat());
        assertEquals(2, Fallout.get(w.level).sources().size(), "one release at the first and one at the final blast");
        assertTrue(w.level.explosions.stream().anyMatch(e -> e.radius() >= 4f && e.radius() < 6f
                && e.position().m_82554_(net.minecraft.world.phys.Vec3.m_82512_(CTRL)) > 1), "aftershocks between the blasts");
        w.tick(1300); // the first rift, opened at once, lives at most 2599 ticks
        // Scars are counted in a box 60 out and 12 up and down around the controller.
        assertTrue(count(w, Blocks.f_50259_, CTRL.m_7918_(-60, -12, -60), CTRL.m_7918_(60, 12, 60)) > 0, "closed rifts leave scars");
    }

    @Test
    void randomIncidentsStrikeARunningPlant() {
        TestWorld w = new TestWorld();
        cfg(Config.RANDOM_INCIDENTS, true);
        ReactorControllerBlockEntity c = plant(w);
        c.fillVessel();
        c.setInsertion(40);
        String[] lines = {"Coolant disturbance", "Spurious trip", "The relief valve sticks open"};
        // Runs up to 8000 rounds of 5 ticks, 40000 ticks in all, and stops at the first incident
        // line. Each round re-powers a scrammed plant and restores the feedwater and insertion 40
        // so that the plant keeps running.
        for (int i = 0; i < 8000 && java.util.Arrays.stream(lines).noneMatch(w.chat()::contains); i++) {
            if (c.isScrammed()) c.powerOn();
            c.fillVessel(); // the feedwater a running plant gets
            c.setInsertion(40);
            w.tick(5);
        }
        assertTrue(java.util.Arrays.stream(lines).anyMatch(w.chat()::contains), "an incident: " + c.flux());
    }

    @Test
    void contaminationHurtsWhoStandsInItAndWashesAway() {
        TestWorld w = new TestWorld();
        BlockPos at = new BlockPos(0, 64, 0), east = at.m_122029_();
        w.place(at, "contamination");
        w.place(east, "contamination");
        // Placing two patches side by side sets the joining property on the first.
        assertTrue(w.level.m_8055_(at).m_61143_(ContaminationBlock.EAST), "patches join up");
        // Standing in the patch for 21 ticks is expected to give the player both effects.
        w.tick(21);
        assertTrue(w.player.m_21023_(net.minecraft.world.effect.MobEffects.f_19614_), "poisoned standing in it");
        assertTrue(w.player.m_21023_(net.minecraft.world.effect.MobEffects.f_19613_));
        w.give("minecraft:water_bucket", 1);
        // A water bucket used on the patch removes it and clears the neighbour's joining property,
        // while the bucket stays full.
        w.use(at, Direction.UP, false);
        assertTrue(w.level.m_8055_(at).m_60795_(), "washed away");
        assertEquals(net.minecraft.world.item.Items.f_42447_, w.player.m_21205_().m_41720_(), "the bucket stays full");
        assertFalse(w.level.m_8055_(east).m_61143_(ContaminationBlock.WEST));
        // Replacing the block under the remaining patch must remove that patch too.
        w.level.m_7731_(east.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(w.level.m_8055_(east).m_60795_(), "no floor, no patch");
    }

    @Test
    void passiveCondensationTurnsTankSteamIntoWater() {
        TestWorld w = new TestWorld();
        // Condensation is turned off first, so both tanks keep their steam while the test waits.
        cfg(Config.PASSIVE_CONDENSATION, false);
        BlockPos plain = new BlockPos(3, 64, 0), iced = new BlockPos(6, 64, 0);
        // Two Create fluid tanks are set up, and one has beside it the block the message calls
        // ice.
        Block tank = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("create", "fluid_tank"));
        w.level.m_7731_(plain, tank.m_49966_(), 3);
        w.level.m_7731_(iced, tank.m_49966_(), 3);
        w.level.m_7731_(iced.m_122012_(), Blocks.f_50126_.m_49966_(), 3);
        // One tick lets the tanks come into being before their fluid handlers are looked up.
        w.tick(1);
        var a = com.example.goingnuclear.compat.Caps.fluid(w.level, plain, null);
        var b = com.example.goingnuclear.compat.Caps.fluid(w.level, iced, null);
        var steam = new net.minecraftforge.fluids.FluidStack(com.example.goingnuclear.registry.ModFluids.STEAM.get(), 400);
        a.fill(steam.copy(), net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        b.fill(steam.copy(), net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        while (w.server.m_129921_() % 20 != 1 || w.server.m_129921_() < 220) w.tick(1);
        // The wait above runs with condensation off until the tick count is 20k + 1 and at least
        // 220, so the next 60 ticks are three whole seconds.
        assertEquals(400, a.getFluidInTank(0).getAmount(), "off by default");
        cfg(Config.PASSIVE_CONDENSATION, true);
        w.tick(60);
        // Three seconds at 20 mB/s take 60 mB from 400, leaving 340.
        assertEquals(400 - 3 * 20, a.getFluidInTank(0).getAmount(), "20 mB/s in a one-block tank");
        // At 140 mB/s the iced tank could condense 420 mB in three seconds, which is more than its
        // 400, so it must hold 400 mB of water.
        assertEquals(net.minecraft.world.level.material.Fluids.f_76193_, b.getFluidInTank(0).getFluid(), "ice: 140 mB/s, all condensed");
        assertEquals(400, b.getFluidInTank(0).getAmount(), "the water comes out once the steam is gone");
    }
}
