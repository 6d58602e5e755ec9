/*
 * Exercises the fuel cycle machines in a TestWorld: spent fuel pools, the reprocessing plant, dry
 * casks, gas centrifuge columns, the repository vault and the contamination left by loose or
 * spilled waste. Fluids go in and out through the handler Caps finds on a block's top face,
 * kinetic machines are driven by setting their speed, and results are read from block states,
 * block entity fields and chat. Three ordered tests share one world, which a setup run once ticks
 * until cooled spent fuel reaches a cask. The remaining tests each build their own world.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.compat.Caps;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.io.File;
import java.nio.file.Files;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FuelCycleJobsTest {

    /**
     * Returns how much was accepted, which is 0 when the machine refuses that fluid on its top
     * face.
     */
    static int pour(TestWorld w, BlockPos pos, Fluid f, int mb) {
        return Caps.fluid(w.level, pos, Direction.UP).fill(new FluidStack(f, mb), FluidAction.EXECUTE);
    }

    /**
     * Drains up to 4000 mB of only the named fluid and returns the amount taken.
     */
    static int drain(TestWorld w, BlockPos pos, Fluid f) {
        return Caps.fluid(w.level, pos, Direction.UP).drain(new FluidStack(f, 4000), FluidAction.EXECUTE).getAmount();
    }

    static void spin(TestWorld w, BlockPos pos, float rpm) { ((KineticBlockEntity) w.level.m_7702_(pos)).spin(rpm); }

    /**
     * Counts contamination blocks in a box r out each way and 3 up and down. For example, r = 4
     * scans 9 x 7 x 9 = 567 positions.
     */
    static int contamination(TestWorld w, BlockPos centre, int r) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(centre.m_7918_(-r, -3, -r), centre.m_7918_(r, 3, r)))
            if (w.level.m_8055_(p).m_60734_() == TestWorld.block("contamination")) n++;
        return n;
    }

    /**
     * Clears chat before the use so that later checks see only the replies to this use.
     */
    static void useEmptyHand(TestWorld w, BlockPos pos, boolean sneak) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.player.clearMessages();
        w.use(pos, Direction.UP, sneak);
    }

    /** Shared: two pools of fresh spent fuel cooled under water, one beside a cask, one beside a
     *  plant turning at 128 RPM with acid; ticked until the cask gets the cooled fuel. */
    static TestWorld cooled;
    /**
     * The cask and the plant each sit right beside a pool, as the neighbour that pool hands its
     * cooled fuel to.
     */
    static final BlockPos POOL_A = new BlockPos(40, 64, 40), CASK = POOL_A.m_122012_();
    static final BlockPos POOL_B = new BlockPos(40, 64, 50), PLANT = POOL_B.m_122012_();

    @BeforeAll
    static void coolTwoPools() {
        TestWorld w = cooled = new TestWorld();
        for (BlockPos p : new BlockPos[] {POOL_A, POOL_B}) {
            // Each pool gets 8000 mB of water and 1000 mB of fresh spent fuel solution.
            w.place(p, "spent_fuel_pool");
            pour(w, p, Fluids.f_76193_, 8000);
            pour(w, p, ModFluids.SPENT_FUEL_SOLUTION.get(), 1000);
        }
        w.place(CASK, "dry_cask");
        w.place(PLANT, "reprocessing_plant");
        pour(w, PLANT, ModFluids.NITRIC_ACID.get(), 4000);
        // The plant gets 4000 mB of nitric acid and is spun at 128 RPM only after one tick.
        w.tick(1);
        spin(w, PLANT, 128);
        DryCaskBlockEntity cask = (DryCaskBlockEntity) w.level.m_7702_(CASK);
        // Ticks in steps of 200 until the cask holds something, giving up after 40000 ticks (200
        // steps).
        for (int n = 0; cask.isEmpty() && n < 40000; n += 200) w.tick(200);
    }

    /** Job 21: a pool keeps fresh fuel until it has cooled, then hands it to the cask beside it. */
    @Test @Order(1)
    void poolHandsCooledFuelOn() {
        DryCaskBlockEntity cask = (DryCaskBlockEntity) cooled.level.m_7702_(CASK);
        SpentFuelPoolBlockEntity pool = (SpentFuelPoolBlockEntity) cooled.level.m_7702_(POOL_A);
        // The handoff must not come before tick 24000.
        assertTrue(cooled.level.m_46467_() > 24000, "not before it cooled: " + cooled.level.m_46467_());
        // Forty more ticks let a handoff in progress finish before the amounts are read.
        cooled.tick(40);
        assertEquals(1000, cask.store.tank.getFluidAmount());
        assertFalse(pool.loaded());
        assertTrue(cask.store.shortPerMb() < SpentFuelStore.COOLED_LIMIT);
        // More than 1600 of the 8000 mB of water must be left.
        assertTrue(pool.water.getFluidAmount() > 1600, "water kept it cool: " + pool.water.getFluidAmount());
    }

    /** Job 20: the plant splits the cooled fuel it got into uranyl nitrate, plutonium nitrate and waste. */
    @Test @Order(2)
    void plantSplitsCooledFuel() {
        TestWorld w = cooled;
        // Four hundred more ticks let the plant work on the second pool's cooled fuel before its
        // outputs are drained.
        w.tick(400);
        var plant = (ReprocessingPlantBlockEntity) w.level.m_7702_(PLANT);
        assertEquals(ReprocessingPlantBlockEntity.Status.RUNNING, plant.status());
        int u = drain(w, PLANT, ModFluids.URANYL_NITRATE.get()), pu = drain(w, PLANT, ModFluids.PLUTONIUM_NITRATE.get()),
                hlw = drain(w, PLANT, ModFluids.HIGH_LEVEL_WASTE.get());
        // Uranyl nitrate must be the largest output, waste next and plutonium nitrate the
        // smallest.
        assertTrue(u > 0 && pu > 0 && hlw > 0 && u > hlw && hlw > pu, u + " " + pu + " " + hlw);
        // At 32 RPM the plant reports SLOW. Back at 128 RPM, fresh solution poured straight in
        // makes it report TOO_HOT.
        spin(w, PLANT, 32);
        w.tick(20);
        assertEquals(ReprocessingPlantBlockEntity.Status.SLOW, plant.status());
        spin(w, PLANT, 128);
        pour(w, PLANT, ModFluids.SPENT_FUEL_SOLUTION.get(), 1000);
        w.tick(20);
        assertEquals(ReprocessingPlantBlockEntity.Status.TOO_HOT, plant.status(), "fresh fuel must cool first");
    }

    /** Job 22: a filled cask is sealed by sneak-use, breaks into an item that keeps its waste, and
     *  places back sealed and full; an empty cask does not seal. */
    @Test @Order(3)
    void caskSealsAndTravelsWithItsWaste() {
        TestWorld w = cooled;
        // A sneak-use seals the filled cask, which must then report no free space.
        useEmptyHand(w, CASK, true);
        assertTrue(w.level.m_8055_(CASK).m_61143_(DryCaskBlock.SEALED), w.chat());
        assertEquals(0, ((DryCaskBlockEntity) w.level.m_7702_(CASK)).freeSpace());
        // Breaking the sealed cask spills nothing and drops a single cask item that carries its
        // contents.
        w.player.destroyBlock(CASK);
        assertTrue(w.level.m_8055_(CASK).m_60795_());
        assertEquals(0, contamination(w, CASK, 4), "a sealed cask does not spill");
        var drops = w.level.m_6443_(ItemEntity.class, new AABB(CASK).m_82400_(2), e -> true);
        assertEquals(1, drops.size(), "one cask drops: " + drops);
        assertNotNull(BlockItem.m_186336_(drops.get(0).m_32055_()), "contents ride on the item");
        ItemStack item = drops.get(0).m_32055_();
        // A copy of the dropped item is placed two blocks further on by using the top of the block
        // below. It must come back sealed, holding 1000 mB.
        BlockPos again = CASK.m_122012_().m_122012_();
        w.player.m_21008_(InteractionHand.MAIN_HAND, item.m_41777_());
        w.use(again.m_7495_(), Direction.UP, false);
        assertTrue(w.level.m_8055_(again).m_61143_(DryCaskBlock.SEALED));
        assertEquals(1000, ((DryCaskBlockEntity) w.level.m_7702_(again)).store.tank.getFluidAmount());
        // A freshly placed empty cask refuses to seal and says why in chat.
        BlockPos empty = again.m_122029_().m_122029_();
        w.place(empty, "dry_cask");
        useEmptyHand(w, empty, true);
        assertFalse(w.level.m_8055_(empty).m_61143_(DryCaskBlock.SEALED));
        assertTrue(w.chat().contains("The cask is empty"), w.chat());
    }

    /** Job 21: a pool without water heats up on decay heat, warns and spills contamination; a water
     *  bucket tops it up. */
    @Test
    void dryPoolSpillsContamination() {
        TestWorld w = new TestWorld();
        BlockPos pool = new BlockPos(6, 64, 6);
        w.place(pool, "spent_fuel_pool");
        pour(w, pool, ModFluids.SPENT_FUEL_SOLUTION.get(), 1000);
        // Without water the pool heats: after 300 ticks nothing has spilled, and after 600 it has
        // boiled dry and spilled.
        w.tick(300);
        assertEquals(0, contamination(w, pool, 4), "not yet hot");
        w.tick(300);
        assertTrue(w.chat().contains("boiled dry"), w.chat());
        assertTrue(contamination(w, pool, 4) > 0, "a dry pool spills contamination");
        // A water bucket used on the pool adds 1000 mB of water. The hand must then hold the item
        // that the message calls the empty bucket.
        w.give("minecraft:water_bucket", 1);
        w.use(pool, Direction.UP, false);
        assertEquals(1000, ((SpentFuelPoolBlockEntity) w.level.m_7702_(pool)).water.getFluidAmount());
        assertSame(Items.f_42446_, w.player.m_21205_().m_41720_(), "the bucket comes back empty");
    }

    /** The pool's ledger (and a sealed canister) survives a save and load and reaches the client copy of the level. */
    @Test
    void poolSavesAndSyncs() throws Exception {
        // Builds a flat server with seed 1 in a temporary directory, places a pool and a sealed
        // canister with flag 3, and mirrors the level as a client copy.
        File dir = Files.createTempDirectory("gn-pool").toFile();
        BlockPos pos = new BlockPos(6, 64, 6), can = pos.m_122029_();
        MinecraftServer server = MinecraftServer.flat(dir, 1L);
        server.m_129783_().m_7731_(pos, TestWorld.block("spent_fuel_pool").m_49966_(), 3);
        server.m_129783_().m_7731_(can, TestWorld.block("vitrified_waste").m_49966_().m_61124_(WasteCanisterBlock.SEALED, true), 3);
        ClientLevel client = ClientLevel.mirror(server.m_129783_());
        IFluidHandler h = Caps.fluid(server.m_129783_(), pos, Direction.UP);
        // 5000 mB of water and 700 mB of solution go in. Forty server ticks let the pool update
        // and sync before the client copy is compared.
        h.fill(new FluidStack(Fluids.f_76193_, 5000), FluidAction.EXECUTE);
        h.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), 700), FluidAction.EXECUTE);
        for (int i = 0; i < 40; i++) server.tickServer();
        var be = (SpentFuelPoolBlockEntity) server.m_129783_().m_7702_(pos);
        var seen = (SpentFuelPoolBlockEntity) client.m_7702_(pos);
        assertEquals(700, seen.store.tank.getFluidAmount());
        assertEquals(be.water.getFluidAmount(), seen.water.getFluidAmount());
        assertEquals(be.minutesToNext(), seen.minutesToNext());
        // After saving, a second flat server on the same directory and seed loads the world. The
        // canister must still be sealed, and the pool's tank, water and timer must match; shortBq
        // only has to match within 1.
        server.saveAll();
        Level loaded = MinecraftServer.flat(dir, 1L).m_129783_();
        assertTrue(loaded.m_8055_(can).m_61143_(WasteCanisterBlock.SEALED));
        var back = (SpentFuelPoolBlockEntity) loaded.m_7702_(pos);
        assertEquals(700, back.store.tank.getFluidAmount());
        assertEquals(be.store.shortBq, back.store.shortBq, 1);
        assertEquals(be.water.getFluidAmount(), back.water.getFluidAmount());
        assertEquals(be.minutesToNext(), back.minutesToNext());
    }

    /** Job 19: a twelve-stage column at 128 RPM enriches: product at the top, tails at the bottom. */
    @Test
    void centrifugeColumnEnriches() {
        TestWorld w = new TestWorld();
        // Twelve centrifuges are stacked, so the top one is at bottom + 11. Only the bottom one is
        // spun.
        BlockPos bottom = new BlockPos(8, 64, 8), top = bottom.m_6630_(11);
        for (int i = 0; i < 12; i++) w.place(bottom.m_6630_(i), "gas_centrifuge");
        w.tick(1);
        spin(w, bottom, 128);
        // Feed is refused at the top and fully taken at the bottom.
        assertEquals(0, pour(w, top, ModFluids.URANYL_NITRATE.get(), 1000), "feed only at the bottom");
        assertEquals(4000, pour(w, bottom, ModFluids.URANYL_NITRATE.get(), 4000));
        // 400 ticks are 20 seconds, and at 20 mB a second that is 400 mB of feed. It splits into
        // enriched product at the top and depleted tails at the bottom, with more than ten times
        // as much tails as product.
        w.tick(400);
        FluidStack product = Caps.fluid(w.level, top, Direction.UP).drain(4000, FluidAction.EXECUTE);
        assertSame(ModFluids.ENRICHED_URANYL_NITRATE.get(), product.getFluid());
        int tails = drain(w, bottom, ModFluids.DEPLETED_URANYL_NITRATE.get());
        assertTrue(product.getAmount() > 0 && tails > 10 * product.getAmount(), product.getAmount() + " / " + tails);
        assertEquals(400, product.getAmount() + tails, "20 mB of feed a second");
    }

    /** Centrifuge rules: below 128 RPM or with too few stages nothing is separated. */
    @Test
    void centrifugeNeedsSpeedAndStages() {
        TestWorld w = new TestWorld();
        BlockPos tall = new BlockPos(8, 64, 8), low = new BlockPos(12, 64, 8);
        for (int i = 0; i < 12; i++) w.place(tall.m_6630_(i), "gas_centrifuge");
        for (int i = 0; i < 5; i++) w.place(low.m_6630_(i), "gas_centrifuge");
        w.tick(1);
        // At 127 RPM the tall column is one short of the 128 it needs. The low column spins at 256
        // but has only five stages. Both must still hold their 1000 mB after 200 ticks.
        spin(w, tall, 127);
        spin(w, low, 256);
        pour(w, tall, ModFluids.URANYL_NITRATE.get(), 1000);
        pour(w, low, ModFluids.URANYL_NITRATE.get(), 1000);
        w.tick(200);
        assertEquals(1000, Caps.fluid(w.level, tall, Direction.UP).getFluidInTank(0).getAmount(), "127 RPM is too slow");
        assertEquals(1000, Caps.fluid(w.level, low, Direction.UP).getFluidInTank(0).getAmount(), "five stages are too few");
    }

    static BlockPos chamber(TestWorld w, int y, boolean canister) {
        BlockPos vault = new BlockPos(31, y, 0), cell = vault.m_122019_();
        // Lines a 3 x 4 x 3 box of 36 positions around the vault and the cell beside it with
        // bentonite.
        for (BlockPos p : BlockPos.m_121940_(vault.m_7918_(-1, -1, 0), vault.m_7918_(1, 2, 2)))
            w.place(p.m_7949_(), "bentonite");
        // The block above the cell is replaced. The cell then gets a canister, or the same block
        // as above it for the empty-chamber case, and the vault goes in last.
        w.level.m_7731_(cell.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        if (canister) w.place(cell, "vitrified_waste");
        else w.level.m_7731_(cell, Blocks.f_50016_.m_49966_(), 3);
        w.place(vault, "repository_vault");
        return vault;
    }

    /** Job 23: a deep, bentonite-lined chamber with a canister is sealed by the vault, canisters too. */
    @Test
    void vaultSealsLinedChamber() {
        TestWorld w = new TestWorld();
        // Y -50 is deep enough and the lining is whole, so using the vault seals both the vault
        // and the canister in the cell.
        BlockPos vault = chamber(w, -50, true);
        useEmptyHand(w, vault, false);
        assertTrue(w.chat().contains("Vault sealed over 1 waste canisters"), w.chat());
        assertTrue(w.level.m_8055_(vault).m_61143_(RepositoryVaultBlock.SEALED));
        assertTrue(w.level.m_8055_(vault.m_122019_()).m_61143_(WasteCanisterBlock.SEALED));
    }

    /** Vault rules: a hole in the lining, a shallow vault and an empty chamber are refused with the reason. */
    @Test
    void vaultRefusesBadChambers() {
        TestWorld w = new TestWorld();
        BlockPos vault = chamber(w, -50, true);
        // One lining block beside the cell is swapped for another block. The refusal must name its
        // position (32, -50, 1), and the canister must stay unsealed.
        w.level.m_7731_(vault.m_122019_().m_122029_(), Blocks.f_50069_.m_49966_(), 3);
        useEmptyHand(w, vault, false);
        assertTrue(w.chat().contains("lined with bentonite (32, -50, 1)"), w.chat());
        assertFalse(w.level.m_8055_(vault.m_122019_()).m_61143_(WasteCanisterBlock.SEALED));
        // Y 20 is refused as too shallow, with the message pointing to Y -32. Y -40 passes the
        // depth rule, but its cell holds no canister.
        useEmptyHand(w, chamber(w, 20, true), false);
        assertTrue(w.chat().contains("Too shallow: build at Y -32"), w.chat());
        useEmptyHand(w, chamber(w, -40, false), false);
        assertTrue(w.chat().contains("No waste canisters"), w.chat());
    }

    /** Job 24: a dropped waste item left lying spills contamination where it lies; breaking a pool or
     *  centrifuge that holds radioactive fluid spills it, an almost empty one does not. */
    @Test
    void looseWasteAndBrokenMachinesSpill() {
        TestWorld w = new TestWorld();
        // The player drops a waste item and is moved to (-40, 64, -40). 700 ticks later,
        // contamination must lie within 3 blocks of where the item landed.
        ItemEntity drop = w.player.m_36176_(new ItemStack(TestWorld.block("vitrified_waste").m_5456_()), false);
        w.player.m_6021_(-40, 64, -40);
        w.tick(700);
        assertTrue(contamination(w, drop.m_20183_(), 3) > 0, "loose waste leaks");
        BlockPos pool = new BlockPos(20, 64, 0), cf = new BlockPos(20, 64, 20), small = new BlockPos(20, 64, 40);
        w.place(pool, "spent_fuel_pool");
        w.place(cf, "gas_centrifuge");
        w.place(small, "spent_fuel_pool");
        // The pool and the centrifuge each get 1000 mB of radioactive fluid, and the small pool
        // gets 100 mB. The small pool is under the 125 mB that the message names, so only the
        // first two spill when broken.
        pour(w, pool, ModFluids.SPENT_FUEL_SOLUTION.get(), 1000);
        pour(w, cf, ModFluids.URANYL_NITRATE.get(), 1000);
        pour(w, small, ModFluids.SPENT_FUEL_SOLUTION.get(), 100);
        for (BlockPos p : new BlockPos[] {pool, cf, small}) w.player.destroyBlock(p);
        assertTrue(contamination(w, pool, 4) > 0, "pool spills");
        assertTrue(contamination(w, cf, 4) > 0, "centrifuge spills");
        assertEquals(0, contamination(w, small, 4), "under 125 mB nothing spills");
    }
}
