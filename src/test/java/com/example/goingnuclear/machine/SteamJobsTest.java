/*
 * Tests the steam machines in a world that also has Create: the multi-block steam turbine and
 * low-pressure turbine, switching a turbine to FE with the wrench, the turbine's port and breakage
 * rules, and the radiator and steam vent. The helpers wrap the common steps: pour fills a fluid
 * handler found through Caps, placeTurbine places a turbine as a player would, speed reads a
 * kinetic block entity, and run feeds a turbine for a number of seconds. Each test pumps fluid in,
 * advances twenty ticks per simulated second, drains the outputs, and checks amounts, kinetic
 * speed, energy, or which parts offer fluid and energy capabilities.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.compat.Caps;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

class SteamJobsTest {

    static int pour(TestWorld w, BlockPos pos, Direction side, Fluid f, int mb) {
        // Returns the amount the handler accepted with EXECUTE, so callers can assert that a side
        // refused fluid (0) or took all of it.
        return Caps.fluid(w.level, pos, side).fill(new FluidStack(f, mb), FluidAction.EXECUTE);
    }

    /** The player places a turbine against the east face of a stone block at pos.west (axis X). */
    static void placeTurbine(TestWorld w, String id, BlockPos pos) {
        // The supporting block has to exist first, because the turbine is placed by using the held
        // item on that block's east face.
        w.level.m_7731_(pos.m_122024_(), Blocks.f_50069_.m_49966_(), 3);
        w.give(id, 1);
        w.use(pos.m_122024_(), Direction.EAST, false);
    }

    /**
     * The block entity at pos must be a KineticBlockEntity; any other block at pos fails with a
     * ClassCastException instead of returning 0.
     */
    static float speed(TestWorld w, BlockPos pos) { return ((KineticBlockEntity) w.level.m_7702_(pos)).getSpeed(); }

    /** Job 16: steam piped into a part of a placed turbine turns it and its shaft; its exhaust steam
     *  goes up into a low-pressure turbine, which turns on it and lets out water at the top. */
    @Test
    void turbineTurnsOnSteamAndFeedsLowPressureStage() {
        TestWorld w = new TestWorld();
        // lp is the stage that receives hp's exhaust, and shaft sits at the turbine's shaft end on
        // axis X.
        BlockPos hp = new BlockPos(4, 65, 0), lp = hp.m_6630_(3), shaft = hp.m_122029_();
        placeTurbine(w, "steam_turbine", hp);
        placeTurbine(w, "low_pressure_turbine", lp);
        for (BlockPos p : SteamTurbineBlock.partPositions(hp, Direction.Axis.X))
            assertTrue(w.level.m_8055_(p).m_60734_() instanceof TurbinePartBlock, "part at " + p);
        // The Create shaft is set with axis X so that it lines up with the turbine and can take
        // its rotation.
        w.level.m_7731_(shaft, AllBlocks.SHAFT.get().m_49966_().m_61124_(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
        IFluidHandler top = Caps.fluid(w.level, lp.m_7494_(), Direction.UP);
        int water = 0;
        for (int s = 0; s < 30; s++) {
            // Each second the part must accept the full 1200 mB of steam, so the turbine's input
            // buffer never fills over the thirty rounds.
            assertEquals(1200, pour(w, hp.m_122012_(), Direction.NORTH, ModFluids.STEAM.get(), 1200));
            w.tick(20);
            // The low-pressure top is drained every second so that water does not back up and
            // stall the chain.
            FluidStack out = top.drain(4000, FluidAction.EXECUTE);
            if (!out.isEmpty()) assertSame(Fluids.f_76193_, out.getFluid());
            water += out.getAmount();
        }
        // 30 seconds × 1200 mB = 36000 mB in, with a tolerance of one second's worth (1200) for
        // steam still passing through the two stages when the loop ends.
        assertEquals(36000, water, 1200, "the steam comes back as water");
        assertTrue(speed(w, hp) > 64 && speed(w, lp) > 64, "both stages turn: " + speed(w, hp) + " " + speed(w, lp));
        assertEquals(speed(w, hp), speed(w, shaft), "the shaft turns with the turbine");
    }

    static void run(TestWorld w, BlockPos hp, int seconds) {
        for (int s = 0; s < seconds; s++) {
            // 2400 mB per second is poured in but the amount accepted is not checked, because this
            // helper only keeps the turbine running; draining the top keeps output from blocking
            // it.
            pour(w, hp.m_122019_(), Direction.SOUTH, ModFluids.STEAM.get(), 2400);
            w.tick(20);
            Caps.fluid(w.level, hp.m_7494_(), Direction.UP).drain(4000, FluidAction.EXECUTE);
        }
    }

    /** Job 16: a wrench switches the running turbine to FE: the shaft stops, FE collects and is
     *  offered on the parts; a second wrench turns it back to rotation. */
    @Test
    void wrenchedTurbineMakesEnergy() {
        TestWorld w = new TestWorld();
        BlockPos hp = new BlockPos(4, 65, 0);
        placeTurbine(w, "steam_turbine", hp);
        run(w, hp, 5);
        assertTrue(speed(w, hp) > 0);
        w.give("create:wrench", 1);
        w.use(hp, Direction.UP, false);
        // The wrench reports the new mode in chat, and this text is the only sign of the switch
        // before the shaft stops.
        assertTrue(w.chat().contains("Electric (FE)"), w.chat());
        run(w, hp, 10);
        assertEquals(0f, speed(w, hp), "the shaft stands while it makes FE");
        IEnergyStorage fe = Caps.energy(w.level, hp.m_7495_(), Direction.DOWN);
        assertNotNull(fe, "parts offer the turbine's energy");
        // Ten seconds in FE mode must store more than 100000 FE, and a part below the core offers
        // it, not the core alone.
        assertTrue(fe.getEnergyStored() > 100_000, "FE: " + fe.getEnergyStored());
        assertEquals(1000, fe.extractEnergy(1000, false));
        w.use(hp, Direction.UP, false);
        assertTrue(w.chat().contains("Rotation (SU)"), w.chat());
        // Once the turbine is back in SU mode, energy is no longer offered, so the capability
        // lookup returns null.
        assertNull(Caps.energy(w.level, hp, Direction.DOWN));
        run(w, hp, 5);
        assertTrue(speed(w, hp) > 0, "turns again in SU mode");
    }

    /** Turbine rules: blocked cells refuse placement; steam only by the side faces and of the right kind;
     *  the top only gives; breaking any part takes the whole turbine; with exhaust steam off it gives water. */
    @Test
    void turbineRules() {
        TestWorld w = new TestWorld();
        BlockPos hp = new BlockPos(4, 65, 0), lp = new BlockPos(12, 65, 0);
        w.level.m_7731_(hp.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        placeTurbine(w, "steam_turbine", hp);
        // The stone above hp fills a cell the turbine needs, so placement fails as a whole and
        // leaves hp empty.
        assertTrue(w.level.m_8055_(hp).m_60795_(), "a blocked part cell refuses the turbine");
        w.level.m_7731_(hp.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        placeTurbine(w, "steam_turbine", hp);
        placeTurbine(w, "low_pressure_turbine", lp);
        FluidStack steam = new FluidStack(ModFluids.STEAM.get(), 1000), exhaust = new FluidStack(ModFluids.EXHAUST_STEAM.get(), 1000);
        assertNull(Caps.fluid(w.level, hp.m_122029_(), Direction.EAST), "shaft end takes no fluid");
        assertEquals(0, Caps.fluid(w.level, hp, Direction.UP).fill(steam, FluidAction.EXECUTE), "the top only gives");
        // Fluid ports are only on side faces: the shaft end and the corner parts return no
        // handler, and the top only drains.
        assertNull(Caps.fluid(w.level, hp.m_7494_().m_122012_(), Direction.NORTH), "corner parts have no port");
        assertEquals(0, Caps.fluid(w.level, hp, Direction.DOWN).fill(exhaust, FluidAction.EXECUTE), "HP refuses exhaust steam");
        assertEquals(0, Caps.fluid(w.level, lp, Direction.NORTH).fill(steam, FluidAction.EXECUTE), "LP refuses live steam");
        assertEquals(1000, Caps.fluid(w.level, lp, Direction.NORTH).fill(exhaust, FluidAction.EXECUTE));
        // Breaking one lower part must remove the core and every part from partPositions, while
        // the separate low-pressure turbine at lp is untouched.
        w.player.destroyBlock(hp.m_7495_().m_122019_());
        assertTrue(w.level.m_8055_(hp).m_60795_(), "turbine gone with its part");
        for (BlockPos p : SteamTurbineBlock.partPositions(hp, Direction.Axis.X))
            assertTrue(w.level.m_8055_(p).m_60795_(), "part left at " + p);
        assertTrue(w.level.m_8055_(lp).m_60734_() instanceof LowPressureTurbineBlock, "the other turbine stays");
        BlockPos old = new BlockPos(20, 65, 0);
        placeTurbine(w, "steam_turbine", old);
        // TURBINE_EXHAUST_STEAM is a shared config value, so the finally block sets it back to
        // true for the other tests.
        Config.TURBINE_EXHAUST_STEAM.set(false);
        try {
            pour(w, old, Direction.NORTH, ModFluids.STEAM.get(), 1000);
            w.tick(20);
            FluidStack out = Caps.fluid(w.level, old, Direction.UP).drain(4000, FluidAction.EXECUTE);
            assertSame(Fluids.f_76193_, out.getFluid(), "without exhaust steam the turbine lets out water");
            // With exhaust steam off, 1000 mB of steam in comes out as exactly 1000 mB of water
            // after one second.
            assertEquals(1000, out.getAmount());
        } finally {
            Config.TURBINE_EXHAUST_STEAM.set(true);
        }
    }

    /** Job 17: a radiator condenses steam slowly alone and fast with a fan blowing along its axis. */
    @Test
    void radiatorCondensesFasterWithFan() {
        TestWorld w = new TestWorld();
        // The fan is three blocks along the radiator's axis and faces WEST, so it blows toward the
        // radiator.
        BlockPos r = new BlockPos(3, 64, 3), fan = r.m_5484_(Direction.EAST, 3);
        w.place(r, "radiator");
        IFluidHandler h = Caps.fluid(w.level, r, Direction.UP);
        assertEquals(4000, h.fill(new FluidStack(ModFluids.EXHAUST_STEAM.get(), 4000), FluidAction.EXECUTE));
        w.tick(20);
        int still = h.drain(4000, FluidAction.EXECUTE).getAmount();
        w.level.m_7731_(fan, AllBlocks.ENCASED_FAN.get().m_49966_().m_61124_(DirectionalKineticBlock.FACING, Direction.WEST), 3);
        // One tick lets the fan's block entity be created before spin sets its speed.
        w.tick(1);
        ((KineticBlockEntity) w.level.m_7702_(fan)).spin(128);
        w.tick(20);
        int blown = h.drain(4000, FluidAction.EXECUTE).getAmount();
        // Alone the radiator condenses at most 20 mB per second, and at 128 RPM it condenses more
        // than 1000 mB per second, which shows the fan's effect clearly.
        assertTrue(still > 0 && still <= 20, "base rate: " + still);
        assertTrue(blown > 1000, "with a 128 RPM fan: " + blown);
        // A solid block between radiator and fan cuts off the airflow, so the rate falls back to
        // the base of 20 mB or less.
        w.level.m_7731_(r.m_122029_(), Blocks.f_50069_.m_49966_(), 3);
        h.fill(new FluidStack(ModFluids.STEAM.get(), 4000), FluidAction.EXECUTE);
        w.tick(20);
        assertTrue(h.drain(4000, FluidAction.EXECUTE).getAmount() <= 20, "a solid block stops the air");
    }

    /** Job 18: a vent takes steam only on its facing side and lets it out into the air. */
    @Test
    void ventLetsSteamOut() {
        TestWorld w = new TestWorld();
        BlockPos v = new BlockPos(3, 64, 3);
        w.place(v, "steam_vent");
        Direction f = w.level.m_8055_(v).m_61143_(SteamVentBlock.FACING);
        // The side opposite the vent's facing offers no fluid handler, so steam can only enter on
        // the facing side.
        assertNull(Caps.fluid(w.level, v, f.m_122424_()));
        IFluidHandler h = Caps.fluid(w.level, v, f);
        assertEquals(2000, h.fill(new FluidStack(ModFluids.STEAM.get(), 2000), FluidAction.EXECUTE));
        w.tick(10);
        int left = h.getFluidInTank(0).getAmount();
        // After ten ticks some steam has gone but not all of it, which shows the vent releases it
        // over time.
        assertTrue(left > 0 && left < 2000, "vents gradually: " + left);
        w.tick(20);
        // After thirty ticks in all, the 2000 mB is gone completely.
        assertEquals(0, h.getFluidInTank(0).getAmount());
    }
}
