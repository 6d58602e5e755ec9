/*
 * Each server tick finds the desk's reactor, refreshes a cached snapshot every 5 ticks and lets
 * LinkChannels act on that reactor. Once a second (every 20 ticks) the snapshot goes into three
 * 60-sample ring buffers, an alarm may sound and state changes become log events. Every 5 ticks
 * the snapshot, the rings unrolled oldest first and the event list go to each player whose open
 * ControlDeskMenu points at this position. The frequency handler is shared with the menu: slots 0
 * and 1 pick the reactor for non-physics desks, and the rest feed LinkChannels in pairs.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.net.DeskStatePayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.reactor.LinkChannels;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortBlockEntity;
import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.reactor.ReactorState;
import com.example.goingnuclear.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Monitoring and control panel for a reactor.
 * <p>
 * Sounds an alarm on critical states or a scram, and pushes live state, 60-second
 * histories for the three trend graphs and an event log to open screens.
 */
public class ControlDeskBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Search radius for Radiation.nearest, used by physics desks only.
     */
    private static final double REACTOR_RANGE = 32.0;

    /** 12 frequency slots: two fixed Frequency modules, then five rows of two link slots. */
    public final ItemStackHandler frequency = new ItemStackHandler(ControlDeskMenu.FREQ_SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // One item per slot, matching the single copy the menu places.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            // Link slots map to channels in pairs: slots 2 and 3 give (2-2)/2 = 0, and slots 10
            // and 11 give 4.
            if (slot >= 2) {
                links.relink((slot - 2) / 2);
            } else {
                // With linkedPos null, physics desks skip the keep-last path, and any reactor
                // found next differs from it, so previous resets and a new link is logged.
                linkedPos = null; // frequency changed: re-link
            }
        }
    };

    // histories: 60 samples, one per second
    private final float[] histTemp = new float[60];
    private final float[] histPower = new float[60];
    private final float[] histPressure = new float[60];
    /**
     * histHead is the next write index; histCount grows by one per sample and stays at 60 once the
     * ring is full.
     */
    private int histHead, histCount;

    private ReactorSnapshot snapshot = ReactorSnapshot.NONE;
    /**
     * Baseline for the edge checks in logEvents, updated at the end of each call.
     */
    private ReactorSnapshot previous = ReactorSnapshot.NONE;
    /**
     * Capped at 12 entries by event().
     */
    private final ArrayList<DeskEvent> events = new ArrayList<>();

    /**
     * Ticks since this entity was created; the 5- and 20-tick cadences and the alarm pitch all
     * derive from it.
     */
    private int timer;
    /**
     * The 2 is the same offset onContentsChanged subtracts before pairing slots into channels.
     */
    private final LinkChannels links = new LinkChannels(this, frequency, 2);
    @Nullable private BlockPos linkedPos; // position of the last found reactor

    public ControlDeskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROL_DESK.get(), pos, state);
    }

    @Override
    public void m_7651_() {
        // LinkChannels registrations are dropped here and again on chunk unload, each time before
        // the superclass call.
        links.unregisterAll();
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        links.unregisterAll();
        super.onChunkUnloaded();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ControlDeskBlockEntity be) {
        // Static adapter so the block's ticker can use a method reference; all work happens in
        // tick().
        be.tick();
    }

    // ---- linking ----

    /** The desk's reactor. Physics desks keep their last reactor while it is loaded and
     *  otherwise take the nearest one in range; other desks follow their frequency modules. */
    @Nullable
    private ReactorControllerBlockEntity reactor() {
        if (f_58857_ == null) return null;
        // The mode is read from the current block on every call rather than cached.
        boolean phys = m_58900_().m_60734_() instanceof ControlDeskBlock d && d.isPhysics();
        // Physics desks reuse the controller at linkedPos, if m_46749_ holds for it and m_58901_
        // is false for the entity there, before searching again.
        if (phys && linkedPos != null && f_58857_.m_46749_(linkedPos)
                && f_58857_.m_7702_(linkedPos) instanceof ReactorControllerBlockEntity c && !c.m_58901_()) {
            return c;
        }
        // Non-physics desks search on every call, keyed by the two module stacks.
        ReactorControllerBlockEntity found = phys
            ? Radiation.nearest(f_58857_, f_58858_, REACTOR_RANGE)
            : ReactorPortBlockEntity.linked(f_58857_, f_58858_, frequency.getStackInSlot(0), frequency.getStackInSlot(1));
        BlockPos newPos = found == null ? null : found.m_58899_();
        // When another reactor is found, previous resets to NONE. logEvents then reports a new link
        // instead of diffing two different reactors; a lost reactor keeps previous, so the loss is
        // reported.
        if (!Objects.equals(newPos, linkedPos)) {
            linkedPos = newPos;
            if (newPos != null) previous = ReactorSnapshot.NONE;
        }
        return found;
    }

    // ---- tick ----

    private void tick() {
        // The increment comes first, so the 5- and 20-tick steps first run on ticks 5 and 20.
        timer++;
        // The reactor is resolved every tick even though the snapshot only refreshes every 5
        // ticks, because links.tick receives it each tick.
        ReactorControllerBlockEntity r = reactor();
        if (timer % 5 == 0) snapshot = r == null ? ReactorSnapshot.NONE : r.snapshot();

        if (f_58857_ instanceof ServerLevel sl) {
            links.tick(sl, r, false, timer);
        }

        // Every multiple of 20 is also a multiple of 5, so the snapshot was refreshed this same
        // tick and history, alarm and log see current data.
        if (timer % 20 == 0) {
            pushHistory();
            alarm();
            logEvents();
        }
        // Sent after the once-a-second steps, so a tick that does both ships the new sample and
        // events.
        if (timer % 5 == 0) sendToViewers();
    }

    /** Turn key state changes into log lines (called once a second). */
    private void logEvents() {
        ReactorSnapshot n = snapshot, p = previous;
        // The level's m_46467_ value divided by 20, e.g. 2410 gives 120.
        int now = (int) (f_58857_.m_46467_() / 20L);
        if (n.linked() && !p.linked()) event(now, "event.goingnuclear.linked", "");
        if (!n.linked() && p.linked()) event(now, "event.goingnuclear.lost", "");
        if (n.linked() && n.state() != p.state()) event(now, "event.goingnuclear.state", n.state().langKey());
        if (n.scram() && !p.scram()) event(now, "event.goingnuclear.scram", "");
        if (n.venting() && !p.venting()) event(now, "event.goingnuclear.valve_open", "");
        if (!n.venting() && p.venting()) event(now, "event.goingnuclear.valve_closed", "");
        // The n.linked() check limits this to a linked reactor.
        if (p.containment() >= 0 && n.containment() < 0 && n.linked())
            event(now, "event.goingnuclear.containment_lost", "");
        // Each check fires only on a crossing: hydrogen moving from 60 or less to above 60 logs
        // once, not every second it stays high.
        if (n.hydrogen() > 60 && p.hydrogen() <= 60) event(now, "event.goingnuclear.hydrogen", "");
        if (n.kEff() > 1 && p.kEff() <= 1 && n.linked())
            event(now, "event.goingnuclear.supercritical", "");
        if (n.fuel() < 200 && p.fuel() >= 200 && n.linked())
            event(now, "event.goingnuclear.fuel_low", "");
        // Updating the baseline last means each crossing is compared once against the prior
        // second.
        previous = n;
    }

    /**
     * Appends and then trims from the front, so only the 12 newest stay; a 13th event drops the
     * first.
     */
    private void event(int seconds, String key, String arg) {
        events.add(new DeskEvent(seconds, key, arg));
        while (events.size() > 12) events.remove(0);
    }

    private void pushHistory() {
        // Writes at histHead and advances it modulo 60, overwriting the oldest sample once the
        // ring is full.
        histTemp[histHead] = snapshot.temperature();
        histPower[histHead] = snapshot.power();
        histPressure[histHead] = snapshot.pressure();
        histHead = (histHead + 1) % 60;
        histCount = Math.min(60, histCount + 1);
    }

    private void alarm() {
        ReactorState state = snapshot.state();
        // Critical means a linked reactor at severity 2 or in scram.
        boolean critical = snapshot.linked() && (state.severity() == 2 || snapshot.scram());
        if (!critical) return;
        // pitch alternates every second
        float p = (timer / 20) % 2 == 0 ? 1.5f : 1.0f;
        // Volume is 1.6 with pitch p; timer 40 gives (40/20)%2 = 0, so 1.5, and timer 60 gives
        // 1.0.
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12170_.m_203334_(),
            SoundSource.BLOCKS, 1.6f, p);
    }

    private void sendToViewers() {
        // Returns before building arrays when m_6907_ yields an empty list.
        if (f_58857_ == null || f_58857_.m_6907_().isEmpty()) return;
        // The three arrays are built once and shared by every payload sent this tick.
        float[] t = ordered(histTemp), pw = ordered(histPower), pr = ordered(histPressure);
        for (Player viewer : f_58857_.m_6907_()) {
            // Only players whose open menu is a desk menu for this position receive state.
            if (viewer instanceof ServerPlayer sp && sp.f_36096_ instanceof ControlDeskMenu menu
                    && menu.pos.equals(f_58858_)) {
                // List.copyOf gives the payload its own list, so later event() calls don't change
                // it.
                ModNetwork.toPlayer(sp,
                    new DeskStatePayload(f_58858_, snapshot, t, pw, pr,
                        List.copyOf(events.subList(Math.max(0, events.size() - 16), events.size()))));
            }
        }
    }

    private float[] ordered(float[] ring) {
        float[] out = new float[60];
        // The oldest sample's index, wrapped into 0..59; head 5 with count 5 gives 0, and head 5
        // with count 60 gives 5.
        int start = (histHead - histCount + 60) % 60;
        // pad the left with the oldest sample so short histories still fill the graph
        float fill = histCount > 0 ? ring[start] : 20f;
        // Leading slots take the fill value; with 3 samples, out[0..56] hold fill and out[57..59]
        // hold the three samples, oldest first.
        int missing = 60 - histCount;
        for (int i = 0; i < 60; i++) {
            // The index never drops below start, and % 60 wraps it once the ring is full.
            out[i] = i < missing ? fill : ring[(start + i - missing) % 60];
        }
        return out;
    }

    // ---- actions from the screen (server side) ----

    public static final int ACTION_START = 0;
    public static final int ACTION_STOP = 1;
    public static final int ACTION_SCRAM = 2;
    public static final int ACTION_RODS = 3;
    public static final int ACTION_PUMP = 4;
    public static final int ACTION_VALVE = 5;

    /**
     * The reactor is resolved afresh and the action is dropped if none is found; val is used only
     * by ACTION_RODS, and unknown codes do nothing.
     */
    public void handleAction(int action, int val) {
        ReactorControllerBlockEntity r = reactor();
        if (r == null) return;
        switch (action) {
            case ACTION_START -> r.powerOn();
            case ACTION_STOP -> r.powerOff();
            case ACTION_SCRAM -> r.remoteScram();
            case ACTION_RODS -> r.setInsertion(val);
            case ACTION_PUMP -> r.togglePump();
            case ACTION_VALVE -> r.toggleManualValve();
        }
    }

    /**
     * The cached snapshot, refreshed every 5 ticks.
     */
    public ReactorSnapshot snapshot() { return snapshot; }

    // ---- menu ----

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.goingnuclear.control_desk");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // This flag is read from the block, as the one the block writes into the screen buffer is,
        // so server and client menus build the same slot layout.
        return new ControlDeskMenu(id, inv, f_58858_, frequency,
            m_58900_().m_60734_() instanceof ControlDeskBlock d && d.isPhysics());
    }

    // ---- persistence ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the frequency slots are saved; histories, events and the timer start over on load.
        tag.m_128365_("Frequency", frequency.serializeNBT());
        tag.m_128405_("FreqLayout", 2); // current layout: two module slots precede the links
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Frequency")) {
            // older layouts lacked the two module slots: shift their stacks past them
            ItemStackHandler old = new ItemStackHandler();
            old.deserializeNBT(tag.m_128469_("Frequency"));
            // Data with FreqLayout under 2 is shifted by two, so old slot 0 lands in slot 2.
            int shift = tag.m_128451_("FreqLayout") >= 2 ? 0 : 2;
            // Stops at whichever handler runs out first, so old stacks that would land past slot
            // 11 are dropped.
            for (int i = 0; i < old.getSlots() && i + shift < frequency.getSlots(); i++) {
                // setStackInSlot fires onContentsChanged, which relinks channels or clears
                // linkedPos while loading.
                frequency.setStackInSlot(i + shift, old.getStackInSlot(i));
            }
        }
    }

    @Override
    public CompoundTag m_5995_() { return new CompoundTag(); }
}
