/*
 * Builds reactor cores block by block around O and checks forming, running in each physics mode,
 * scram and reset, automatic scram, and rod drives. waterCore and graphiteCore lay out a 5x4x5 box
 * with its controller at offset (1, 1, 0). The fault table and the tests therefore place blocks by
 * offset from that controller. Ports get their role straight in the block state. Config changes go
 * only through set, which records each old value, and restoreConfig undoes them after every test
 * so the settings do not reach other tests.
 */
package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.desk.ControlDeskBlockEntity;
import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.createmod.catnip.data.Couple;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 5 (forming), 6 (running the core), 7 (scram and reset), 13 (rod drives) on hand-built cores. */
class ReactorCoreJobsTest {
    static final BlockPos O = new BlockPos(3, 64, 3);
    /**
     * Undo actions for config changes, run last-first after each test.
     */
    private final List<Runnable> restore = new ArrayList<>();

    <T> void set(ConfigValue<T> v, T value) {
        // The old value is read before the change. If one key is set twice, the second entry saves
        // the first new value, so running the list backwards ends on the value from before the
        // test.
        T old = v.get();
        restore.add(() -> v.set(old));
        v.set(value);
    }

    /**
     * Runs the undo actions from last to first, so each setting ends at the value it had before
     * the test.
     */
    @AfterEach
    void restoreConfig() { for (int i = restore.size() - 1; i >= 0; i--) restore.get(i).run(); }

    static void port(TestWorld w, BlockPos p, ReactorPortKind k) {
        // MODE is set in the placed state, so the port has its role without any clicks to cycle
        // it.
        w.level.m_7731_(p, TestWorld.block("reactor_nozzle").m_49966_().m_61124_(ReactorPortBlock.MODE, k), 3);
    }

    static void create(TestWorld w, BlockPos p, String id) {
        w.level.m_7731_(p, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("create", id)).m_49966_(), 3);
    }

    /** A 5x4x5 water core at o: one fuel column in the middle under its drive, ports in the walls,
     *  Create tanks at the cold leg (west), hot leg (east) and waste port (south). */
    static ReactorControllerBlockEntity waterCore(TestWorld w, BlockPos o) {
        // Every block on the box's faces (x or z at 0 or 4, y at 0 or 3) is casing. The 3x2x3
        // inside stays air apart from the fuel column.
        for (int x = 0; x < 5; x++) for (int y = 0; y < 4; y++) for (int z = 0; z < 5; z++)
            if (x == 0 || x == 4 || y == 0 || y == 3 || z == 0 || z == 4) w.place(o.m_7918_(x, y, z), "reactor_casing");
        w.place(o.m_7918_(2, 1, 2), "fuel_channel");
        w.place(o.m_7918_(2, 2, 2), "fuel_channel");
        // The rod drive replaces the roof casing directly above the two fuel channels.
        w.place(o.m_7918_(2, 3, 2), "control_rod");
        w.place(o.m_7918_(1, 1, 0), "reactor_controller");
        port(w, o.m_7918_(4, 1, 2), ReactorPortKind.HOT_LEG);
        port(w, o.m_7918_(0, 1, 2), ReactorPortKind.COLD_LEG);
        port(w, o.m_7918_(2, 2, 4), ReactorPortKind.FUEL);
        port(w, o.m_7918_(3, 2, 0), ReactorPortKind.RELIEF);
        port(w, o.m_7918_(2, 1, 4), ReactorPortKind.WASTE);
        create(w, o.m_7918_(5, 1, 2), "fluid_tank");
        create(w, o.m_7918_(-1, 1, 2), "fluid_tank");
        create(w, o.m_7918_(2, 1, 5), "fluid_tank");
        // The controller sits at offset (1, 1, 0) in the north wall. With O at 3, 64, 3 that is 4,
        // 65, 3.
        return (ReactorControllerBlockEntity) w.level.m_7702_(o.m_7918_(1, 1, 0));
    }

    /** The same box as a graphite (RBMK) core: console, graphite stack, a fuel and an absorber column. */
    static ReactorControllerBlockEntity graphiteCore(TestWorld w, BlockPos o) {
        for (int x = 0; x < 5; x++) for (int y = 0; y < 4; y++) for (int z = 0; z < 5; z++)
            w.place(o.m_7918_(x, y, z), x == 0 || x == 4 || y == 0 || y == 3 || z == 0 || z == 4 ? "rbmk_shield" : "rbmk_graphite");
        // The fuel column is at x 2 and the rod column at x 1, both at y 1 to 2 and z 2. The
        // control rod stands on the rod column, not on the fuel.
        for (int y = 1; y <= 2; y++) {
            w.place(o.m_7918_(2, y, 2), "rbmk_fuel_channel");
            w.place(o.m_7918_(1, y, 2), "rbmk_rod_channel");
        }
        w.place(o.m_7918_(1, 3, 2), "control_rod");
        w.place(o.m_7918_(1, 1, 0), "rbmk_console");
        // The ports go into the east and west walls at z 3: hot leg and fuel at x 4, cold leg at x
        // 0.
        for (Object[] p : new Object[][]{{4, 1, ReactorPortKind.HOT_LEG}, {0, 1, ReactorPortKind.COLD_LEG}, {4, 2, ReactorPortKind.FUEL}})
            w.level.m_7731_(o.m_7918_((int) p[0], (int) p[1], 3), TestWorld.block("rbmk_nozzle").m_49966_()
                    .m_61124_(ReactorPortBlock.MODE, (ReactorPortKind) p[2]), 3);
        return (ReactorControllerBlockEntity) w.level.m_7702_(o.m_7918_(1, 1, 0));
    }

    /** What the goggles show on the controller. */
    static String goggles(ReactorControllerBlockEntity c) {
        List<Component> lines = new ArrayList<>();
        c.addToGoggleTooltip(lines, false);
        // Each tooltip line becomes plain text and the lines are joined with newlines, so tests
        // can search the result with contains.
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }

    /** Right-click the controller with an empty hand (asks for a rescan), then let it scan. */
    static String rescan(TestWorld w, ReactorControllerBlockEntity c) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.use(c.m_58899_(), Direction.NORTH, false);
        // Two ticks pass so the requested scan has run before the tooltip is read.
        w.tick(2);
        return goggles(c);
    }

    /** Turns the rod scroller on the controller's face, as a player scrolls it. */
    static void rods(ReactorControllerBlockEntity c, int percent) {
        c.getBehaviour(ScrollValueBehaviour.TYPE).setValue(percent);
    }

    static void redstone(TestWorld w, BlockPos p, boolean on) {
        w.level.m_7731_(p, (on ? Blocks.f_50330_ : Blocks.f_50016_).m_49966_(), 3);
    }

    /** A button press on an open desk or panel screen, sent over the mod's channel as the client would. */
    static void press(TestWorld w, BlockPos pos, int action) {
        // Unlike ControlJobsTest.send, no tick follows here, so callers tick themselves before
        // checking.
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(new DeskActionPayload(pos, action, 0)),
                NetworkDirection.PLAY_TO_SERVER, w.player);
    }

    @Test
    void formingScansTheStructureAndNamesTheProblem() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = waterCore(w, O);
        // Before any tick the controller has not scanned; two ticks are enough for it to form.
        assertTrue(goggles(c).contains("Not checked yet"), goggles(c));
        w.tick(2);
        assertTrue(c.isAssembled(), goggles(c));
        assertTrue(goggles(c).contains("Control rods: 100 %"), goggles(c));

        // A gap in the shell: named with its place; an unformed plant takes no fuel.
        w.player.destroyBlock(O.m_7918_(4, 2, 1));
        String g = rescan(w, c);
        assertFalse(c.isAssembled());
        assertTrue(g.contains("Gap in the shell at 7, 66, 4"), g);
        w.give("enriched_uranyl_nitrate_bucket", 1);
        // A fuel bucket used on the fuel port of an unformed plant must leave the fuel amount at
        // 0.
        w.use(O.m_7918_(2, 2, 4), Direction.SOUTH, false);
        assertEquals(0, c.fuel.getFluidAmount());
        // ... and the refused click went on to switch the port's role: now there is no fuel port.
        assertTrue(w.chat().contains("Port role: Waste"), w.chat());
        w.place(O.m_7918_(4, 2, 1), "reactor_casing");
        // Putting the casing back is not enough, because the refused click left no fuel port. Only
        // after MODE is set back to FUEL does State appear again, and that word marks a formed
        // plant.
        assertTrue(rescan(w, c).contains("No port set to Fuel"), goggles(c));
        port(w, O.m_7918_(2, 2, 4), ReactorPortKind.FUEL);
        assertTrue(rescan(w, c).contains("State"), goggles(c));

        // Each fault in turn, named with its place; undone, the plant forms again. Then the graphite design's rules.
        ReactorControllerBlockEntity rbmk = graphiteCore(w, O.m_7918_(0, 0, 10));
        // Each row gives a controller, an offset as x y z, the block to place there and the
        // expected message. 1 is taken off x and y only. So "1 1 1" on c, at 4, 65, 3, gives 4,
        // 65, 4, the first core cell.
        Object[][] faults = {
                {c, "0 1 1", "reactor_controller", "More than one controller"},
                {c, "0 0 1", "reactor_glass", "Edges and corners must be Reactor Casing (3, 64, 4)"},
                {c, "1 1 1", "reactor_casing", "Something blocks the core at 4, 65, 4"},
                {c, "1 3 1", "control_rod", "Control rod at 4, 67, 4 is not above a fuel channel"},
                {c, "2 3 2", "reactor_casing", "No control rods"},
                {c, "1 2 4", "fuel_channel", "Core block in the shell at 4, 66, 7"},
                {c, "1 1 1", "rbmk_graphite", "RBMK part in a water-cooled reactor at 4, 65, 4"},
                {rbmk, "2 1 2", "fuel_channel", "Fuel channels and RBMK channels in one core"},
                {rbmk, "1 1 1", "graphite_moderator", "Water-cooled reactor part in an RBMK at 4, 65, 14"},
                {rbmk, "0 0 1", "reactor_casing", "Edges and corners must be RBMK Shield (3, 64, 14)"},
                {rbmk, "3 3 2", "control_rod", "Control rod at 6, 67, 15 is not above an RBMK rod channel"},
                {rbmk, "3 1 3", "rbmk_rod_channel", "No control rod above the column at 6, 67, 16"},
        };
        for (Object[] f : faults) {
            ReactorControllerBlockEntity ctl = (ReactorControllerBlockEntity) f[0];
            String[] xyz = ((String) f[1]).split(" ");
            // For example, "0 0 1" on c becomes (-1, -1, 1) from 4, 65, 3, which is 3, 64, 4, the
            // corner named in the edge message.
            BlockPos p = ctl.m_58899_().m_7918_(Integer.parseInt(xyz[0]) - 1, Integer.parseInt(xyz[1]) - 1, Integer.parseInt(xyz[2]));
            // The old state is kept so each fault is undone exactly and the next row starts from a
            // formed plant.
            var before = w.level.m_8055_(p);
            w.place(p, (String) f[2]);
            assertTrue(rescan(w, ctl).contains((String) f[3]), f[3] + " <- " + goggles(ctl));
            w.level.m_7731_(p, before, 3);
            // The plant must form again once the block is restored, which shows this fault alone
            // caused the message.
            assertTrue(rescan(w, ctl).contains("State"), f[3] + " undone: " + goggles(ctl));
        }
        // Too many connected parts: a casing floor of 64 x 64 under the plant.
        for (int x = -30; x < 34; x++) for (int z = -30; z < 34; z++) w.place(O.m_7918_(x, -1, z), "reactor_casing");
        assertTrue(rescan(w, c).contains("Too many connected parts"), goggles(c));
    }

    /** Fuel and water in through their ports, rods out: the core goes critical, heats, boils, sends steam
     *  out of the hot leg and burns fuel into waste, in each physics mode. */
    @Test
    void fuelWaterAndRodsOutMakePowerAndSteamInEachMode() {
        // Each run gives the physics mode, the new-model flag, protection (both AUTO_SCRAM and
        // USE_PROTECTION), the rod percent set at t 0, and the number of ticks.
        record Run(Config.PhysicsMode mode, boolean newModel, boolean protection, int rods, int ticks) {}
        for (Run run : new Run[]{
                new Run(Config.PhysicsMode.SIMPLE, true, true, 0, 6000),
                new Run(Config.PhysicsMode.REALISTIC, false, false, 10, 1500),
                new Run(Config.PhysicsMode.REALISTIC, true, false, 0, 12000)}) {
            TestWorld w = new TestWorld();
            set(Config.PHYSICS_MODE, run.mode());
            set(Config.USE_NEW_MODEL, run.newModel());
            set(Config.AUTO_SCRAM, run.protection());
            set(Config.USE_PROTECTION, run.protection());
            set(Config.RANDOM_INCIDENTS, false);
            ReactorControllerBlockEntity c = waterCore(w, O);
            // Two ticks let the core form before fuel goes in, since an unformed plant refuses
            // fuel.
            w.tick(2);
            w.give("enriched_uranyl_nitrate_bucket", 1);
            w.use(O.m_7918_(2, 2, 4), Direction.SOUTH, false);
            assertEquals(1000, c.snapshot().fuel(), run + ": fuel in through the fuel port");
            assertEquals(Items.f_42446_, w.player.m_21205_().m_41720_());
            IFluidHandler cold = Caps.fluid(w.level, O.m_7918_(-1, 1, 2), null);
            IFluidHandler hot = Caps.fluid(w.level, O.m_7918_(5, 1, 2), null);
            IFluidHandler waste = Caps.fluid(w.level, O.m_7918_(2, 1, 5), null);
            int water = 0, steam = 0;
            // t starts at -20, so for ten steps the rods stay at their starting insertion before
            // they are set at t 0. Each step offers 8000 water, runs two ticks and drains up to
            // 8000 steam, and what actually moved is added up.
            for (int t = -20; t < run.ticks(); t += 2) {
                if (t == 0) rods(c, run.rods());
                water += cold.fill(new FluidStack(Fluids.f_76193_, 8000), FluidAction.EXECUTE);
                w.tick(2);
                steam += hot.drain(8000, FluidAction.EXECUTE).getAmount();
            }
            ReactorSnapshot s = c.snapshot();
            String state = run + ": " + s + "\n" + w.chat();
            assertTrue(steam >= 20000, "steam out of the hot leg: " + steam + " " + state);
            assertTrue(water > 16000 + 10000, "water drawn through the cold leg: " + water + " " + state);
            assertFalse(s.scram(), state);
            // Critical at power means power above 0.05 with kEff within 0.01 of 1, reached with no
            // scram.
            assertTrue(s.power() > 0.05 && Math.abs(s.kEff() - 1) < 0.01, "critical at power: " + state);
            assertTrue(s.temperature() > 150, state);
            assertTrue(waste.getFluidInTank(0).getAmount() > 0, "spent fuel out of the waste port: " + state);
            // Burn-up conserves fuel: what is left inside, what the waste tank holds and the waste
            // still inside must add up to the 1000 poured in.
            assertEquals(1000, s.fuel() + waste.getFluidInTank(0).getAmount() + s.waste(), "burn-up moves fuel to waste: " + state);
            for (String a : new String[]{"assemble_reactor", "critical", "first_steam"})
                assertTrue(w.player.m_8960_().isDone(new ResourceLocation("goingnuclear", a)), a);
        }
    }

    /** A test stand-in for a Create redstone link transmitter. */
    record Transmitter(BlockPos at, Couple<Frequency> key, int[] strength) implements IRedstoneLinkable {
        /**
         * strength is a one-element array, so the test can change the sent value while the
         * record's fields stay final.
         */
        public int getTransmittedStrength() { return strength[0]; }
        public void setReceivedStrength(int power) {}
        /**
         * This transmitter never listens, so received strength is ignored.
         */
        public boolean isListening() { return false; }
        public boolean isAlive() { return true; }
        public Couple<Frequency> getNetworkKey() { return key; }
        public BlockPos getLocation() { return at; }
    }

    @Test
    void scramFromRedstonePanelAndLinksInsertsTheRodsUntilReset() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = waterCore(w, O);
        // The panel stands four blocks west of O and the desk six blocks south of the panel.
        BlockPos panel = O.m_7918_(-4, 0, 0), desk = O.m_7918_(-4, 0, 6);
        w.place(panel, "control_panel");
        w.place(desk, "control_desk");
        w.tick(5);
        ControlRodDriveBlockEntity drive = (ControlRodDriveBlockEntity) w.level.m_7702_(O.m_7918_(2, 3, 2));
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.use(panel, Direction.UP, false);   // opens the panel screen

        // Each scram source, then its reset: the rods go in and stay in until the source is gone and reset is pressed.
        Couple<Frequency> scramFreq = Couple.create(Frequency.of(new ItemStack(Items.f_42590_)), Frequency.of(new ItemStack(Items.f_42447_)));
        // The transmitter joins the network on the scram frequency pair with strength 0, so it
        // sends nothing until its source is switched on.
        Transmitter tx = new Transmitter(O.m_7918_(-4, 0, 8), scramFreq, new int[1]);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(w.level, tx);
        ReactorPortBlockEntity fuelPort = (ReactorPortBlockEntity) w.level.m_7702_(O.m_7918_(2, 2, 4));
        fuelPort.link.setStackInSlot(0, new ItemStack(Items.f_42454_));
        ControlDeskBlockEntity deskBe = (ControlDeskBlockEntity) w.level.m_7702_(desk);
        deskBe.frequency.setStackInSlot(0, new ItemStack(Items.f_42454_));   // the desk follows the fuel port's link
        deskBe.frequency.setStackInSlot(2, new ItemStack(Items.f_42590_));   // its SCRAM link channel
        deskBe.frequency.setStackInSlot(3, new ItemStack(Items.f_42447_));
        // There are four scram sources, in order. First, redstone at O offset (1, 1, -1), just
        // north of the controller. Second, redstone above the panel. Third, the panel's SCRAM
        // button. Fourth, the link transmitter at 15.
        List<Consumer<Boolean>> sources = List.of(
                on -> redstone(w, O.m_7918_(1, 1, -1), on),
                on -> redstone(w, panel.m_7494_(), on),
                on -> { if (on) press(w, panel, ControlPanelBlockEntity.ACTION_SCRAM); },
                on -> { tx.strength()[0] = on ? 15 : 0; Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(w.level, tx); });
        // Each round first sets rods to 40 and checks that value, so a scram shows as insertion
        // jumping to 100.
        for (int i = 0; i < sources.size(); i++) {
            rods(c, 40);
            w.tick(2);
            assertEquals(40, c.getInsertion(), "source " + i);
            w.player.clearMessages();
            sources.get(i).accept(true);
            w.tick(12);
            assertTrue(c.isScrammed(), "source " + i + " scrams");
            assertEquals(100, c.getInsertion());
            assertTrue(drive.scrammed());
            assertTrue(w.chat().contains("SCRAM: all rods inserted"), w.chat());
            assertTrue(w.player.m_8960_().isDone(new ResourceLocation("goingnuclear", "scram")));
            // Only for redstone at the controller: asking for 20 while the signal holds the scram
            // must leave insertion at 100.
            if (i == 0) {
                rods(c, 20);
                assertEquals(100, c.getInsertion(), "rods stay in while redstone holds the scram");
            }
            // The button, index 2, leaves no standing signal. It therefore skips the check that
            // reset is refused while the source stays on.
            if (i != 2) {
                press(w, panel, ControlPanelBlockEntity.ACTION_RESET);
                w.tick(12);
                assertTrue(c.isScrammed(), "source " + i + ": no reset while the signal stands");
                sources.get(i).accept(false);
            }
            press(w, panel, ControlPanelBlockEntity.ACTION_RESET);
            w.tick(12);
            assertFalse(c.isScrammed(), "source " + i + " reset");
        }
    }

    /** Past the scram temperature the safety agent scrams the core (autoScram); with autoScram off nothing acts. */
    @Test
    void autoScramOnTemperature() {
        TestWorld w = new TestWorld();
        set(Config.RANDOM_INCIDENTS, false);
        ReactorControllerBlockEntity c = waterCore(w, O);
        w.tick(2);
        w.give("enriched_uranyl_nitrate_bucket", 1);
        w.use(O.m_7918_(2, 2, 4), Direction.SOUTH, false);
        IFluidHandler cold = Caps.fluid(w.level, O.m_7918_(-1, 1, 2), null);
        IFluidHandler hot = Caps.fluid(w.level, O.m_7918_(5, 1, 2), null);
        // Rods fully out let the core heat up. run offers water and drains steam every two ticks
        // so the core stays cooled while it warms.
        rods(c, 0);
        Runnable run = () -> {
            cold.fill(new FluidStack(Fluids.f_76193_, 8000), FluidAction.EXECUTE);
            w.tick(2);
            hot.drain(8000, FluidAction.EXECUTE);
        };
        // Heating runs until 340 or for at most 8000 ticks. At 340 there must still be no scram
        // under the limit then in force.
        for (int t = 0; t < 8000 && c.getTemperature() < 340; t += 2) run.run();
        assertTrue(c.getTemperature() >= 340 && !c.isScrammed(), c.snapshot() + "\n" + w.chat());
        set(Config.SCRAM_TEMPERATURE, 300.0);
        set(Config.AUTO_SCRAM, false);
        // The limit is lowered to 300 with autoScram off, and twenty ticks pass with no scram.
        // Turning autoScram on must then scram within ten ticks.
        for (int t = 0; t < 40; t += 2) run.run();
        assertFalse(c.isScrammed(), "autoScram off: no automatic action");
        set(Config.AUTO_SCRAM, true);
        for (int t = 0; t < 10; t += 2) run.run();
        assertTrue(c.isScrammed(), c.snapshot() + "\n" + w.chat());
        // Both the ARGUS message and the Automatic SCRAM message must appear in chat.
        assertTrue(w.chat().contains("ARGUS SCRAM (limit passed)") && w.chat().contains("Automatic SCRAM"), w.chat());
        assertEquals(100, c.getInsertion());
        // After 200 more ticks, flux must be below a third of its value at the scram.
        float flux = c.flux();
        for (int t = 0; t < 200; t += 2) run.run();
        assertTrue(c.flux() < flux / 3, "power falls after the scram: " + flux + " -> " + c.flux());
    }

    /** Drives take the insertion the controller sends; the client shows them moving at the drive speed, a scram
     *  throws water-core rods in within a second, graphite-core rods crawl in; depth is measured from the rods below. */
    @Test
    void rodDrivesFollowInsertionAndMeasureDepth() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity water = waterCore(w, O), graphite = graphiteCore(w, O.m_7918_(0, 0, 10));
        // The client mirror is ticked right after the server each step, so the drive positions
        // read below are what the client shows.
        ClientLevel client = ClientLevel.mirror(w.level);
        Runnable tick = () -> { w.tick(1); client.tick(); };
        ControlRodDriveBlockEntity[] drives = {
                (ControlRodDriveBlockEntity) client.m_7702_(O.m_7918_(2, 3, 2)),
                (ControlRodDriveBlockEntity) client.m_7702_(O.m_7918_(1, 3, 12))};
        // 25 ticks let both cores form. Each drive then measures two rod blocks below it and
        // starts fully in, at 1.
        for (int i = 0; i < 25; i++) tick.run();
        assertTrue(water.isAssembled() && graphite.isAssembled(), goggles(graphite));
        for (ControlRodDriveBlockEntity d : drives) {
            assertEquals(2, d.depth(), "two rod blocks below");
            assertEquals(1f, d.insertion(1f));
        }
        rods(water, 0);
        rods(graphite, 0);
        for (int i = 0; i < 50; i++) tick.run();
        // The water drive is at 0.5 after 50 ticks, which fits 0.01 per tick. The graphite drive
        // is at 0.9, or 0.002 per tick, a fifth of that.
        assertEquals(0.5f, drives[0].insertion(1f), 0.02f, "half way after 50 ticks");
        assertEquals(0.9f, drives[1].insertion(1f), 0.02f, "graphite-core drives run at a fifth of the speed");
        assertTrue(drives[0].moving() && drives[1].moving());
        // 55 more ticks, 105 in all, bring the water drive from 1 down to 0.
        for (int i = 0; i < 55; i++) tick.run();
        assertEquals(0f, drives[0].insertion(1f));
        // Redstone at offset (1, 1, -1) from each box scrams both cores: 1, 1, -1 for the first
        // and 1, 1, 9 for the box shifted by 10 in z.
        redstone(w, O.m_7918_(1, 1, -1), true);
        redstone(w, O.m_7918_(1, 1, 9), true);
        for (int i = 0; i < 20; i++) tick.run();
        assertTrue(water.isScrammed() && graphite.isScrammed() && drives[1].scrammed());
        assertEquals(1f, drives[0].insertion(1f), "water-core rods are in");
        float g = drives[1].insertion(1f);
        // At 0.002 per tick the graphite drive was near 0.79 after 105 ticks. Twenty scram ticks
        // must leave it between 0.82 and 0.87, while the water drive is already fully in.
        assertTrue(g > 0.82f && g < 0.87f, "graphite-core rods crawl in: " + g);
        for (int i = 0; i < 80; i++) tick.run();
        // Eighty more ticks must bring the graphite rods fully in.
        assertEquals(1f, drives[1].insertion(1f));
        // A rod block taken out from under a drive: the measured depth follows.
        w.place(O.m_7918_(2, 1, 2), "reactor_casing");
        for (int i = 0; i < 25; i++) tick.run();
        assertEquals(1, drives[0].depth());
    }
}
