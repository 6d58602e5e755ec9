/*
 * Runs the control desk and the physics desk against a reactor plant built in a TestWorld, driving
 * them as a client would. Desk actions go in as encoded payloads through the network channel,
 * menus are worked with slot clicks, and outgoing state is caught by setting a send sink. A
 * control desk reaches the reactor only once a module slot matches a port's link slot, while a
 * physics desk finds a reactor within range on its own. The tests also cover link channels,
 * payloads dropped while another menu is open, and saves in the older slot layout.
 */
package com.example.goingnuclear.desk;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.TestWorld;
import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.DeskStatePayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** Jobs 9 and 10: the control desk and the physics desk, server side, on a built plant. */
class DeskJobsTest {
    // plant(1, -5): controller (2, 66, -1), hot leg port (5, 67, -4)
    static final BlockPos DESK = new BlockPos(-2, 64, -2), HOT = new BlockPos(5, 67, -4);

    /**
     * Encodes the payload and hands it to the receiving side as though w.player had sent it to the
     * server.
     */
    static void send(TestWorld w, BlockPos pos, int action, int value) {
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(new DeskActionPayload(pos, action, value)), NetworkDirection.PLAY_TO_SERVER, w.player);
        // One tick applies the action before the caller asserts on the controller.
        w.tick(1);
    }

    static ItemStack item(String id) { return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id))); }

    /** Places a desk as a player does and opens it with an empty hand. */
    static ControlDeskMenu open(TestWorld w, String block, BlockPos at) {
        // Using the top face of the block under at places the desk at at. The hand is then emptied
        // so the second use on at opens the desk with nothing held.
        w.give(block, 1);
        w.use(at.m_7495_(), Direction.UP, false);
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.use(at, Direction.UP, false);
        return assertInstanceOf(ControlDeskMenu.class, w.player.f_36096_);
    }

    /** The hot leg port's link slot and the desk's first module both get leather (hotbar slot 1). */
    static ControlDeskMenu link(TestWorld w) {
        // Leather goes into hotbar slot 1, and the sneak-use opens the port's link screen. The
        // swap click with button 1 then pairs menu slot 0 with that hotbar slot; the desk's own
        // slot 0 is paired the same way after it is opened.
        w.player.m_150109_().m_6836_(1, item("minecraft:leather"));
        w.use(HOT, Direction.UP, true);
        w.player.f_36096_.m_150399_(0, 1, ClickType.SWAP, w.player);
        w.use(DESK, Direction.UP, false);
        ControlDeskMenu m = (ControlDeskMenu) w.player.f_36096_;
        m.m_150399_(0, 1, ClickType.SWAP, w.player);
        // Five ticks let the desk find the matching port before the menu is returned.
        w.tick(5);
        return m;
    }

    @Test
    void deskLinksThroughAPortAndRunsTheReactor() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        ControlDeskMenu menu = open(w, "control_desk", DESK);
        assertEquals(DESK, menu.pos);
        assertFalse(menu.physics);
        ControlDeskBlockEntity desk = (ControlDeskBlockEntity) w.level.m_7702_(DESK);
        w.tick(5);
        assertFalse(desk.snapshot().linked(), "blank modules match no port");
        // With no link yet, a rods request of 40 must leave insertion at 100.
        send(w, DESK, ControlDeskBlockEntity.ACTION_RODS, 40);
        assertEquals(100, c.getInsertion());

        link(w);
        assertTrue(desk.snapshot().linked());
        // Collects every message sent over the next five ticks. The finally block puts the sink
        // back to null so later ticks and tests send normally even if a tick throws.
        List<Object> sent = new ArrayList<>();
        SimpleChannel.sendSink = (p, msg) -> sent.add(msg);
        try {
            w.tick(5);
        } finally {
            SimpleChannel.sendSink = null;
        }
        assertTrue(sent.stream().anyMatch(m -> m instanceof DeskStatePayload s && s.pos().equals(DESK) && s.snapshot().linked()), "live state pushed to the viewer");

        // Once linked, each action reaches the controller. Rods set insertion, pump and valve flip
        // against the values read just before, stop returns insertion to 100, scram trips the
        // reactor and start clears it.
        send(w, DESK, ControlDeskBlockEntity.ACTION_RODS, 40);
        assertEquals(40, c.getInsertion());
        boolean pump = c.snapshot().pump(), valve = c.snapshot().manualValve();
        send(w, DESK, ControlDeskBlockEntity.ACTION_PUMP, 0);
        send(w, DESK, ControlDeskBlockEntity.ACTION_VALVE, 0);
        assertNotEquals(pump, c.snapshot().pump());
        assertNotEquals(valve, c.snapshot().manualValve());
        send(w, DESK, ControlDeskBlockEntity.ACTION_STOP, 0);
        assertEquals(100, c.getInsertion());
        send(w, DESK, ControlDeskBlockEntity.ACTION_SCRAM, 0);
        assertTrue(c.isScrammed());
        send(w, DESK, ControlDeskBlockEntity.ACTION_START, 0);
        assertFalse(c.isScrammed());

        // the reactor broken: the desk's log records the lost link
        w.level.m_46961_(c.m_58899_(), false);
        // Twenty ticks let the desk notice that the controller is gone.
        w.tick(20);
        assertFalse(desk.snapshot().linked());
        // The last payload caught is expected to be desk state whose event log holds the lost-link
        // event.
        SimpleChannel.sendSink = (p, msg) -> sent.add(msg);
        try {
            w.tick(5);
        } finally {
            SimpleChannel.sendSink = null;
        }
        assertTrue(sent.get(sent.size() - 1) instanceof DeskStatePayload s
                && s.events().stream().anyMatch(e -> e.key().equals("event.goingnuclear.lost")), sent.get(sent.size() - 1).toString());
    }

    @Test
    void deskLinkChannelsCarryScramInAndAlarmOut() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        open(w, "control_desk", DESK);
        ControlDeskMenu menu = link(w);
        // SCRAM input is channel 0 (slots 2, 3), ALARM output channel 3 (slots 8, 9)
        w.player.m_150109_().m_6836_(2, item("minecraft:glass_bottle"));
        // Slot 2 gets hotbar slot 1, to match the leather link created below for the scram input.
        // Slot 8 gets the glass bottle from hotbar slot 2, to match the alarm output link.
        menu.m_150399_(2, 1, ClickType.SWAP, w.player);
        menu.m_150399_(8, 2, ClickType.SWAP, w.player);
        TestWorld.Link scram = w.link("minecraft:leather", true), alarm = w.link("minecraft:glass_bottle", false);
        w.tick(10);
        // Nothing has scrammed yet, so the alarm must read 0 until a 15 arrives on the scram link.
        assertEquals(0, alarm.got);
        scram.send(15);
        w.tick(10);
        assertTrue(c.isScrammed());
        assertEquals(15, alarm.got);

        // clearing the input slot takes the channel off the network
        scram.send(0);
        // With m_142503_ given an empty stack, a pickup click with button 0 on slot 2 is expected
        // to leave that slot empty.
        menu.m_142503_(ItemStack.f_41583_);
        menu.m_150399_(2, 0, ClickType.PICKUP, w.player);
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
        // powerOn clears the earlier scram. With the input slot now empty, a fresh 15 must not
        // trip the reactor, and without a scram the alarm stays at 0.
        c.powerOn();
        scram.send(15);
        w.tick(20);
        assertFalse(c.isScrammed());
        assertEquals(0, alarm.got);
    }

    @Test
    void deskIgnoresOtherMenusAndLoadsOldSlotLayouts() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        open(w, "control_desk", DESK);
        link(w);
        // with the port's link screen open, a desk payload is dropped
        w.use(HOT, Direction.UP, true);
        send(w, DESK, ControlDeskBlockEntity.ACTION_SCRAM, 0);
        assertFalse(c.isScrammed());

        ControlDeskBlockEntity desk = (ControlDeskBlockEntity) w.level.m_7702_(DESK);
        // The saved tag records layout 2, and a fresh entity loading it keeps the module in slot
        // 0.
        CompoundTag tag = desk.m_187480_();
        assertEquals(2, tag.m_128451_("FreqLayout"));
        ControlDeskBlockEntity same = new ControlDeskBlockEntity(DESK, desk.m_58900_());
        same.m_142466_(tag);
        assertFalse(same.frequency.getStackInSlot(0).m_41619_());
        tag.m_128473_("FreqLayout"); // a desk saved before the two module slots existed
        ControlDeskBlockEntity old = new ControlDeskBlockEntity(DESK, desk.m_58900_());
        old.m_142466_(tag);
        // Without FreqLayout, the saved slot 0 item turns up in slot 2 and slot 0 is left empty.
        assertTrue(old.frequency.getStackInSlot(0).m_41619_());
        assertEquals(desk.frequency.getStackInSlot(0).m_41720_(), old.frequency.getStackInSlot(2).m_41720_());
    }

    @Test
    void physicsDeskOpensOnTheNearestReactorWithoutSlots() {
        TestWorld w = new TestWorld();
        ReactorControllerBlockEntity c = w.plant(1, -5, false);
        ControlDeskMenu menu = open(w, "physics_desk", DESK);
        assertTrue(menu.physics);
        assertTrue(menu.f_38839_.isEmpty());
        // A physics desk has no slots, so this swap must leave slot 0 of its frequency store
        // empty.
        w.player.m_150109_().m_6836_(1, item("minecraft:leather"));
        menu.m_150399_(0, 1, ClickType.SWAP, w.player);
        w.tick(5);
        ControlDeskBlockEntity desk = (ControlDeskBlockEntity) w.level.m_7702_(DESK);
        assertTrue(desk.frequency.getStackInSlot(0).m_41619_());
        assertTrue(desk.snapshot().linked(), "nearest reactor within 32 blocks");
        send(w, DESK, ControlDeskBlockEntity.ACTION_RODS, 60);
        assertEquals(60, c.getInsertion());

        // This desk stands about 42 blocks along x from the controller at (2, 66, -1), past the
        // 32-block reach, so it finds no reactor.
        BlockPos far = new BlockPos(-40, 64, 0);
        w.place(far, "physics_desk");
        w.tick(5);
        assertFalse(((ControlDeskBlockEntity) w.level.m_7702_(far)).snapshot().linked());
    }
}
