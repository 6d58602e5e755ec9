/*
 * Keeps five Create redstone-link endpoints for one reactor block, each keyed by two frequency
 * items from a shared ItemStackHandler. Each tick call registers the endpoints, turns SCRAM and
 * rod-in/out signals into calls on the bound controller, and pushes alarm and flux levels out. An
 * endpoint only rereads its slots after unregister, which relink and unregisterAll do.
 */
package com.example.goingnuclear.reactor;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import javax.annotation.Nullable;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Create redstone-link endpoints for a reactor block: three inputs (SCRAM, rods in, rods out) and
 * two outputs (alarm, power), each keyed by a pair of frequency items in the given handler.
 */
public final class LinkChannels {

    /**
     * Indices 0 to 2 are listening inputs and 3 to 4 transmitting outputs; output() treats
     * everything from ALARM up as an output.
     */
    public static final int CHANNELS = 5;
    public static final int SCRAM = 0, RODS_IN = 1, RODS_OUT = 2, ALARM = 3, POWER = 4;

    private static final int STEP = 10; // ticks between SCRAM input checks

    private final BlockEntity owner;
    private final ItemStackHandler freq;
    /**
     * The offset lets several link groups share one handler; with off 0, POWER (4) reads slots 8
     * and 9.
     */
    private final int off;

    private final Link[] links = new Link[CHANNELS];

    public LinkChannels(BlockEntity owner, ItemStackHandler freq) {
        this(owner, freq, 0);
    }

    /**
     * @param off index of this block's first frequency slot within {@code freq}; channel
     *            {@code ch} uses slots {@code off + 2*ch} and {@code off + 2*ch + 1}.
     */
    public LinkChannels(BlockEntity owner, ItemStackHandler freq, int off) {
        this.owner = owner;
        this.freq = freq;
        this.off = off;
        for (int i = 0; i < CHANNELS; i++) links[i] = new Link(i);
    }

    private final class Link implements IRedstoneLinkable {
        final int ch;
        Couple<RedstoneLinkNetworkHandler.Frequency> key =
                Couple.create(RedstoneLinkNetworkHandler.Frequency.EMPTY,
                        RedstoneLinkNetworkHandler.Frequency.EMPTY);
        /**
         * reg means register already ran, so later calls do nothing; live means the endpoint is
         * actually in the network, which needs at least one of its two slots filled.
         */
        boolean reg, live;
        /**
         * received is the latest input strength, last its value at the previous tick call, sent
         * the level an output transmits.
         */
        int received, last, sent;

        Link(int ch) { this.ch = ch; }

        boolean output() { return ch >= ALARM; }

        @Override public int getTransmittedStrength() { return output() ? sent : 0; }
        @Override public void setReceivedStrength(int strength) { if (!output()) received = strength; }
        @Override public boolean isListening() { return !output(); }
        @Override public boolean isAlive() { return !owner.m_58901_(); }
        @Override public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() { return key; }
        @Override public BlockPos getLocation() { return owner.m_58899_(); }

        void register() {
            Level lvl = owner.m_58904_();
            if (lvl == null || lvl.f_46443_ || reg) return;
            reg = true;
            received = 0;
            if (freq.getStackInSlot(off + ch * 2).m_41619_()
                    && freq.getStackInSlot(off + ch * 2 + 1).m_41619_()) {
                key = Couple.create(RedstoneLinkNetworkHandler.Frequency.EMPTY,
                        RedstoneLinkNetworkHandler.Frequency.EMPTY);
                live = false;                     // no frequencies yet — not worth a network slot
                return;
            }
            key = Couple.create(
                    RedstoneLinkNetworkHandler.Frequency.of(freq.getStackInSlot(off + ch * 2)),
                    RedstoneLinkNetworkHandler.Frequency.of(freq.getStackInSlot(off + ch * 2 + 1)));
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(lvl, this);
            live = true;
        }

        void unregister() {
            Level lvl = owner.m_58904_();
            // Only live endpoints were added, so only they are removed; the flags reset either
            // way.
            if (lvl != null && !lvl.f_46443_ && reg && live)
                Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(lvl, this);
            reg = false;
            live = false;
            received = 0;
        }
    }

    /** (Re)register a channel after a frequency slot changed. */
    public void relink(int ch) {
        if (owner.m_58904_() == null || owner.m_58904_().f_46443_ || ch < 0 || ch >= CHANNELS) return;
        links[ch].unregister();
        links[ch].register();
    }

    public void unregisterAll() {
        for (Link l : links) l.unregister();
    }

    /**
     * Common per-tick work: keep every endpoint registered, drive controller-bound inputs into
     * {@code r} when non-null, and update output levels.
     */
    public void tick(ServerLevel lvl, @Nullable ReactorControllerBlockEntity r, boolean redstone, int timer) {
        for (Link l : links) l.register();

        // SCRAM is checked only when timer is a multiple of STEP, so a held signal repeats
        // remoteScram every 10 ticks.
        if (r != null && (timer % STEP == 0 && (redstone || links[SCRAM].received > 0)))
            r.remoteScram();
        if (r != null) {
            // Rod commands fire on the rising edge: received 15 with last 0 moves rods by 10, and
            // holding the signal adds nothing.
            if (links[RODS_IN].received > 0 && links[RODS_IN].last == 0) r.changeInsertion(10);
            if (links[RODS_OUT].received > 0 && links[RODS_OUT].last == 0) r.changeInsertion(-10);
        }
        // Updated even without a controller, so a signal held while unbound does not fire once one
        // is bound.
        links[RODS_IN].last = links[RODS_IN].received;
        links[RODS_OUT].last = links[RODS_OUT].received;

        int alarm = r != null && r.alarm() ? 15 : 0;
        // Flux is capped at 1 and scaled to 15: flux 0.5 gives round(7.5) = 8, flux 2 gives 15.
        int power = r == null ? 0 : Math.min(15, Math.round(Math.min(1f, r.flux()) * 15));
        // sent is stored even for a link that is not live, so it already holds the current level
        // if that link registers later.
        if (alarm != links[ALARM].sent || power != links[POWER].sent) {
            links[ALARM].sent = alarm;
            links[POWER].sent = power;
            if (links[ALARM].live) Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(lvl, links[ALARM]);
            if (links[POWER].live) Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(lvl, links[POWER]);
        }
    }
}
