// Stand-in for Create's RedstoneLinkNetworkHandler: per level, groups link endpoints by their frequency
// pair; each listening endpoint receives the strongest signal sent by a transmitter of the same pair in range.
package com.simibubi.create.content.redstone.link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    /** How far (blocks, per axis) a transmitter reaches a receiver. */
    public static int RANGE = 256;

    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** A frequency: an item (and its tag), or EMPTY. */
    public static final class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.f_41583_);
        private final ItemStack stack;
        private final Item item;
        private final CompoundTag tag;

        private Frequency(ItemStack stack) {
            this.stack = stack;
            this.item = stack.m_41720_();
            this.tag = stack.m_41783_() == null ? null : stack.m_41783_().m_6426_();
        }

        public static Frequency of(ItemStack stack) { return stack.m_41619_() ? EMPTY : new Frequency(stack.m_41777_()); }

        public ItemStack getStack() { return stack; }
        public Item getItem() { return item; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Frequency f)) return false;
            if (stack.m_41619_() || f.stack.m_41619_()) return stack.m_41619_() && f.stack.m_41619_();
            return item == f.item && Objects.equals(tag, f.tag);
        }
        @Override public int hashCode() { return stack.m_41619_() ? 0 : System.identityHashCode(item); }
        @Override public String toString() { return stack.m_41619_() ? "EMPTY" : String.valueOf(item); }
    }

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(LevelAccessor level) {
        return connections.computeIfAbsent(level, l -> new LinkedHashMap<>());
    }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        return networksIn(level).computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        getNetworkOf(level, actor).add(actor);
        updateNetworkOf(level, actor);
    }

    public void removeFromNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(level, actor);
        network.remove(actor);
        if (network.isEmpty()) { networksIn(level).remove(actor.getNetworkKey()); return; }
        updateNetworkOf(level, actor);
    }

    /** Recomputes what every listener of the actor's frequency pair receives. */
    public void updateNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(level, actor);
        network.removeIf(l -> !l.isAlive());
        List<IRedstoneLinkable> members = new ArrayList<>(network);
        // Each listener here takes the strongest transmitter within its own range; Create instead
        // finds the strongest signal within range of the actor and passes that one value to the
        // listeners within range of the actor.
        for (IRedstoneLinkable receiver : members) {
            if (!receiver.isListening()) continue;
            int power = 0;
            for (IRedstoneLinkable other : members) {
                if (other == receiver || other.isListening()) continue;
                if (!withinRange(receiver, other)) continue;
                power = Math.max(power, other.getTransmittedStrength());
            }
            receiver.setReceivedStrength(power);
        }
    }

    /**
     * Each axis is checked on its own against the static RANGE, so the reach is a cube. In Create
     * the range comes from the server config and is a straight-line distance. With a range of 256,
     * a receiver 200 blocks off on every axis (about 346 in a straight line) is reached here but
     * not in Create.
     */
    public static boolean withinRange(IRedstoneLinkable a, IRedstoneLinkable b) {
        if (a == b) return true;
        BlockPos p = a.getLocation(), q = b.getLocation();
        return Math.abs(p.m_123341_() - q.m_123341_()) <= RANGE && Math.abs(p.m_123342_() - q.m_123342_()) <= RANGE
                && Math.abs(p.m_123343_() - q.m_123343_()) <= RANGE;
    }
}
