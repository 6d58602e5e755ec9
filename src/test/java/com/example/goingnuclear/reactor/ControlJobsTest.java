/*
 * Tests the /argus command, the control panel, reactor ports and the heat port on a plant built by
 * TestWorld.plant. Commands go in as chat commands. Panel buttons go in as DeskActionPayload
 * messages, encoded and received on ModNetwork.CHANNEL as if a client sent them. Results are read
 * from the ReactorControllerBlockEntity, its fluid buffers, handlers obtained through Caps, and
 * container data captured by replacing ServerPlayer.clientSync. That hook is put back in a finally
 * block so later tests get the default again.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.compat.Caps;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.compat.NewAgeHeat;
import com.example.goingnuclear.desk.ControlPanelMenu;
import com.example.goingnuclear.desk.NozzleLinkMenu;
import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.registry.ModFluids;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8, 11, 12, 15: /argus, the control panel, reactor ports and heat ports, on a built plant. */
class ControlJobsTest {
    // plant(1, -5): controller (2, 66, -1), hot leg (5, 67, -4), cold leg (5, 67, -3), fuel (2, 69, -4)
    static final BlockPos HOT = new BlockPos(5, 67, -4), COLD = new BlockPos(5, 67, -3), FUEL = new BlockPos(2, 69, -4);
    /**
     * A fixed input for comparing Argus outputs before and after learning, and before and after a
     * save.
     */
    static final float[] X = {0.3f, 0.1f, 0.5f, 0.2f, 0.6f, 1.5f, 0.3f, 0.8f, 1, 0, 1.2f};

    static void send(TestWorld w, BlockPos pos, int action) {
        // The payload is encoded and received as the server would get it from the client. One tick
        // follows so the action takes effect before the caller checks.
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(new DeskActionPayload(pos, action, 0)), NetworkDirection.PLAY_TO_SERVER, w.player);
        w.tick(1);
    }

    @Test
    void argusCommandTunesTheNearestReactorAndItsLearningIsSavedWithIt(@TempDir Path dir) {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        // Sensitivity starts at 1.00. A request for 3 is refused with the 2.0 limit and leaves the
        // value at 1.0; 1.5 is accepted.
        assertTrue(w.command("/argus").contains("Sensitivity 1.00"), w.chat());
        assertTrue(w.command("/argus sensitivity 3").contains("must not be more than 2.0"), w.chat());
        assertEquals(1.0, c.argus().sensitivity(), 1e-9);
        assertTrue(w.command("/argus sensitivity 1.5").contains("1.50"), w.chat());
        assertEquals(1.5, c.argus().sensitivity(), 1e-9);
        w.command("/argus off");
        assertFalse(c.argusOn());
        w.command("/argus on");
        // After off and then on, argusMode reads 1.
        assertEquals(1, c.argusMode());
        w.command("/argus quiet");
        assertTrue(c.argusQuiet());
        w.command("/argus learn live");
        // 1400 ticks of live learning must leave a learned count of at least 1. Head 1's output
        // must also differ from a fresh brain's.
        w.tick(1400);
        assertTrue(w.command("/argus learn status").matches("(?s).*learned [1-9].*"), w.chat());
        float learned = c.argus().brain().predict(X)[1];
        assertNotEquals(new ArgusBrain().predict(X)[1], learned);

        w.level.saveTo(dir.resolve("overworld").toFile());
        // The world is saved into the temp directory and a second server is started from it. The
        // controller read there therefore comes from saved data, not from the running level.
        MinecraftServer again = MinecraftServer.flat(dir.toFile(), 42L);
        ReactorControllerBlockEntity loaded = (ReactorControllerBlockEntity) again.m_129783_().m_7702_(c.m_58899_());
        // Learned output, learning flag, sensitivity, mode and quiet must all come back from the
        // save.
        assertEquals(learned, loaded.argus().brain().predict(X)[1], 1e-6);
        assertTrue(loaded.argus().brain().learning());
        assertEquals(1.5, loaded.argus().sensitivity(), 1e-9);
        assertEquals(1, loaded.argusMode());
        assertTrue(loaded.argusQuiet());
    }

    @Test
    void argusAnswersOnlyNearAReactorAndItsResetsStaySeparate() {
        TestWorld w = new TestWorld();
        // With no reactor within 32 blocks, commands are refused. Live readout can still be turned
        // on, and it then reports No reactor on the action bar.
        assertTrue(w.command("/argus off").contains("No reactor within 32 blocks"), w.chat());
        assertTrue(w.command("/argus live").contains("Live readout on"), w.chat());
        w.player.clearMessages();
        w.tick(10);
        assertTrue(w.chat().contains("[action bar] No reactor"), w.chat());
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        w.player.clearMessages();
        w.tick(10);
        // Once a plant stands nearby, the live line names one of calm, watching or worried.
        // Sending /argus live again turns it off, so twenty ticks leave the chat empty.
        assertTrue(w.chat().matches("(?s).*\\[action bar\\].*(calm|watching|worried).*"), w.chat());
        w.command("/argus live");
        w.player.clearMessages();
        w.tick(20);
        assertEquals("", w.chat());

        assertTrue(w.command("/argus why").contains("Why ("), w.chat());
        w.command("/argus sensitivity 0.5");
        w.command("/argus quiet");
        w.command("/argus off");
        w.command("/argus learn live");
        w.command("/argus on");
        w.tick(1400);
        // reset brings mode, quiet and sensitivity back to 0, false and 1.0 but keeps what was
        // learned. learn stop only ends learning. learn reset alone returns the brain to the
        // baseline output.
        w.command("/argus reset");
        assertEquals(0, c.argusMode());
        assertFalse(c.argusQuiet());
        assertEquals(1.0, c.argus().sensitivity(), 1e-9);
        assertTrue(c.argus().brain().custom(), "reset leaves what Argus learned");
        w.command("/argus learn stop");
        assertFalse(c.argus().brain().learning());
        assertTrue(c.argus().brain().custom());
        w.command("/argus learn reset");
        assertFalse(c.argus().brain().custom());
        assertEquals(new ArgusBrain().predict(X)[0], c.argus().brain().predict(X)[0], 1e-7);
    }

    @Test
    void panelRelaysButtonsAndLinksAndSyncsTheReactor() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        BlockPos at = new BlockPos(-2, 64, 1);
        w.give("control_panel", 1);
        w.use(at.m_7495_(), Direction.UP, false);
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        int[] synced = new int[6];
        // The synchronizer copies the initial data array and each later change into synced. Index
        // i then mirrors the menu's data slot i as the client would receive it.
        ServerPlayer.clientSync = p -> new ContainerSynchronizer() {
            public void sendInitialData(AbstractContainerMenu m, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
                System.arraycopy(data, 0, synced, 0, data.length);
            }
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {}
            public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) {}
            public void sendDataChange(AbstractContainerMenu m, int id, int value) { synced[id] = value; }
        };
        try {
            // The panel is opened only after clientSync is replaced, so its menu reports to the
            // test synchronizer.
            w.use(at, Direction.NORTH, false);
            ControlPanelMenu menu = assertInstanceOf(ControlPanelMenu.class, w.player.f_36096_);
            w.tick(2);
            // Slot 0 reads 1 once the plant is assembled. Slot 3 carries the insertion, 100 at the
            // start.
            assertEquals(1, synced[0], "assembled");
            assertEquals(100, synced[3]);
            // One rods-out press moves insertion from 100 to 90, a step of ten, and slot 3 follows
            // it.
            send(w, at, ControlPanelBlockEntity.ACTION_RODS_OUT);
            w.tick(1);
            assertEquals(90, c.getInsertion());
            assertEquals(90, synced[3]);

            // rods-out link channel (slots 4, 5): one step per rising edge
            w.player.m_150109_().m_6836_(1, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:leather"))));
            menu.m_150399_(4, 1, ClickType.SWAP, w.player);
            // A transmitter on the leather frequency sends 15. Holding it for twenty ticks moves
            // insertion only once, to 80. Dropping to 0 and rising again moves it once more, to
            // 70.
            TestWorld.Link tx = w.link("minecraft:leather", true);
            tx.send(15);
            w.tick(20);
            assertEquals(80, c.getInsertion());
            tx.send(0);
            w.tick(2);
            tx.send(15);
            w.tick(2);
            assertEquals(70, c.getInsertion());

            send(w, at, ControlPanelBlockEntity.ACTION_SCRAM);
            w.tick(1);
            assertTrue(c.isScrammed());
            // After the scram button, slot 1 and the alarm in slot 2 both read 1.
            assertEquals(1, synced[1]);
            assertEquals(1, synced[2], "alarm");
            send(w, at, ControlPanelBlockEntity.ACTION_RESET);
            // No extra tick is needed before this check because send already ran one.
            assertFalse(c.isScrammed());
        } finally {
            ServerPlayer.clientSync = p -> null;
        }
    }

    @Test
    void panelOutOfRangeOrNotOpenActsOnNothing() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        BlockPos near = new BlockPos(-2, 64, 1), far = new BlockPos(-40, 64, 0);
        w.place(near, "control_panel");
        w.place(far, "control_panel");
        w.tick(2);
        ControlPanelBlockEntity farPanel = (ControlPanelBlockEntity) w.level.m_7702_(far);
        // The panel at x -40 finds no reactor. Its slot 0 reads 0 and its slot 5 reads 20.
        assertNull(farPanel.reactor());
        assertEquals(0, farPanel.containerData.m_6413_(0));
        assertEquals(20, farPanel.containerData.m_6413_(5));
        // no panel menu open: the payload is dropped
        send(w, near, ControlPanelBlockEntity.ACTION_SCRAM);
        assertFalse(c.isScrammed());
        // menu of the far panel open: a payload naming the near one is dropped too
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The far panel's block is used with an empty hand, which opens its menu. A payload naming
        // the near panel must still do nothing, so only the panel whose menu is open takes a
        // button.
        w.level.m_8055_(far).m_60664_(w.level, w.player, InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(far), Direction.UP, far, false));
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(new DeskActionPayload(near, ControlPanelBlockEntity.ACTION_SCRAM, 0)),
                NetworkDirection.PLAY_TO_SERVER, w.player);
        w.tick(1);
        assertFalse(c.isScrammed());
    }

    @Test
    void portCyclesExchangesFluidTakesBucketsAndOpensItsLink() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        BlockPos port = new BlockPos(1, 66, -3), tankAt = port.m_121945_(Direction.WEST);
        w.place(port, "reactor_nozzle");
        w.use(port, Direction.WEST, false);
        assertTrue(w.chat().contains("Port role: "), w.chat());
        ReactorPortBlockEntity be = (ReactorPortBlockEntity) w.level.m_7702_(port);
        assertEquals(ReactorPortKind.COLD_LEG, be.kind());
        // A rescan is requested, and the tank is placed after it. The 21 ticks let the plant take
        // in the new port before fluid is moved.
        c.requestScan();
        w.level.m_7731_(tankAt, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("create", "fluid_tank")).m_49966_(), 3);
        w.tick(21);
        IFluidHandler tank = Caps.fluid(w.level, tankAt, Direction.EAST);
        // The cold buffer is emptied first so that all 8000 mB in the tank have room.
        c.coldBuffer.setFluid(FluidStack.EMPTY);
        // 8000 mB go into the tank and are pulled through the cold leg at 4000 per transfer, every
        // other tick. After two ticks 4000 remain; after four, none.
        tank.fill(new FluidStack(Fluids.f_76193_, 8000), IFluidHandler.FluidAction.EXECUTE);
        w.tick(2);
        assertEquals(4000, tank.getFluidInTank(0).getAmount(), "4000 per transfer, every other tick");
        w.tick(2);
        assertEquals(0, tank.getFluidInTank(0).getAmount());

        // a water bucket poured by hand, then one through the item handler
        int before = c.coldBuffer.getFluidAmount();
        w.give("minecraft:water_bucket", 1);
        w.use(port, Direction.WEST, false);
        // A water bucket used by hand adds 1000 to the cold buffer and leaves an empty bucket,
        // checked by its registry path.
        assertEquals(before + 1000, c.coldBuffer.getFluidAmount());
        assertEquals("bucket", BuiltInRegistries.f_257033_.m_7981_(w.player.m_21205_().m_41720_()).m_135815_());
        IItemHandler items = Caps.items(w.level, port, null);
        ItemStack two = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:water_bucket")), 2);
        // The item handler takes one of two water buckets. It refuses the stack whole while the
        // empty bucket waits in slot 1, and slot 1 gives that bucket up once and then nothing.
        assertEquals(1, items.insertItem(0, two, false).m_41613_());
        assertSame(two, items.insertItem(0, two, false), "refused while the empty bucket waits");
        assertFalse(items.extractItem(1, 1, false).m_41619_());
        assertTrue(items.extractItem(1, 1, false).m_41619_());

        // empty hand and sneaking: the link slots open
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Sneaking with an empty hand opens the link menu instead of cycling the role, so kind
        // stays COLD_LEG.
        w.use(port, Direction.WEST, true);
        NozzleLinkMenu menu = assertInstanceOf(NozzleLinkMenu.class, w.player.f_36096_);
        assertEquals(port, menu.pos);
        assertEquals(ReactorPortKind.COLD_LEG, be.kind());
        w.player.m_150109_().m_6836_(1, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:leather"))));
        menu.m_150399_(0, 1, ClickType.SWAP, w.player);
        // With leather in link slot 0, linked must resolve the leather stack at index 1 back to
        // this controller.
        assertSame(c, ReactorPortBlockEntity.linked(w.level, BlockPos.f_121853_, w.player.m_150109_().m_8020_(1), ItemStack.f_41583_));

        // a neighbour that keeps the port's fluid handler is told when the port is broken
        var kept = be.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.FLUID_HANDLER, Direction.WEST);
        boolean[] told = {false};
        // The listener plays a neighbour that holds the port's west-side handler. Breaking the
        // port must invalidate that handler and fire the listener.
        kept.addListener(o -> told[0] = true);
        w.level.m_46961_(port, false);
        assertTrue(told[0] && !kept.isPresent());
    }

    @Test
    void portsKeepTheirDirectionAndPourAllOrNothing() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        ReactorPortBlockEntity cold = (ReactorPortBlockEntity) w.level.m_7702_(COLD);
        ReactorPortBlockEntity hot = (ReactorPortBlockEntity) w.level.m_7702_(HOT);
        // The cold buffer is left 600 short of full, so a 1000 mB bucket cannot fit and must be
        // refused whole, not poured in part.
        c.coldBuffer.setFluid(new FluidStack(Fluids.f_76193_, c.coldBuffer.getCapacity() - 600));
        assertTrue(cold.getFluidHandler().drain(1000, IFluidHandler.FluidAction.EXECUTE).isEmpty(), "cold leg only takes");
        // The directions hold both ways: draining the cold leg yields nothing, and filling the hot
        // leg with steam takes 0.
        assertEquals(0, hot.getFluidHandler().fill(new FluidStack(ModFluids.STEAM.get(), 1000), IFluidHandler.FluidAction.EXECUTE));
        ItemStack bucket = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:water_bucket")));
        assertSame(bucket, cold.getItemHandler().insertItem(0, bucket, false), "no room for 1000: nothing poured");
        assertNull(hot.getItemHandler());

        // MOX poured at the fuel port is stored as nitrate and counted as MOX
        ReactorPortBlockEntity fuel = (ReactorPortBlockEntity) w.level.m_7702_(FUEL);
        c.fuel.setFluid(FluidStack.EMPTY);
        // MOX is the only fuel after the buffer is emptied. It fills 1000 but is stored as
        // enriched uranyl nitrate, while mox() must read above 0.5.
        assertEquals(1000, fuel.getFluidHandler().fill(new FluidStack(ModFluids.MOX_SOLUTION.get(), 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(ModFluids.ENRICHED_URANYL_NITRATE.get(), c.fuel.getFluid().getFluid());
        assertTrue(c.mox() > 0.5f, "mox " + c.mox());

        // steam in the outlet buffer goes out of the hot leg into the tank beside it
        IFluidHandler exchanger = Caps.fluid(w.level, HOT.m_7918_(1, 0, 0), Direction.WEST);
        int had = exchanger.getFluidInTank(0).getAmount();
        c.outBuffer.setFluid(new FluidStack(ModFluids.STEAM.get(), 3000));
        // Two ticks are enough for some of the 3000 mB of steam in the out buffer to reach the
        // exchanger on the hot leg's east side.
        w.tick(2);
        assertTrue(exchanger.getFluidInTank(0).getAmount() > had, "steam pushed out");

        // relief ports take no buckets: the click cycles the role instead
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Three empty-hand clicks step COLD_LEG to RELIEF, where the port has no fluid handler. A
        // bucket click there cycles once more, to HOT_LEG, instead of pouring.
        for (int i = 0; i < 3; i++) w.use(COLD, Direction.EAST, false);
        assertEquals(ReactorPortKind.RELIEF, cold.kind());
        assertNull(cold.getFluidHandler());
        w.give("minecraft:water_bucket", 1);
        w.use(COLD, Direction.EAST, false);
        assertEquals(ReactorPortKind.HOT_LEG, cold.kind());
    }

    @Test
    void heatPortJoinsTheShellAndStaysOffWithoutTheHeatMod() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        BlockPos port = new BlockPos(1, 66, -3), outside = port.m_121945_(Direction.WEST);
        w.give("heat_port", 1);
        w.level.m_7731_(port, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        // Placing against the block east of the spot, on its west face and while sneaking, must
        // leave the heat port facing WEST.
        w.use(port.m_121945_(Direction.EAST), Direction.WEST, true);
        assertEquals(Direction.WEST, w.level.m_8055_(port).m_61143_(HeatPortBlock.FACING));
        w.place(outside, "control_desk");
        c.requestScan();
        // 200 ticks after a rescan the plant must form with the heat port in its wall. Because
        // NewAgeHeat.available() is false, give hands over 0.
        w.tick(200);
        assertTrue(c.isAssembled(), w.chat());
        assertFalse(NewAgeHeat.available());
        assertEquals(0f, NewAgeHeat.give(w.level.m_7702_(outside), 100f, 0.8f));
    }
}
