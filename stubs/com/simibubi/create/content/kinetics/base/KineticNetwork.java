// Stand-in helper for Create's rotation propagation: walks connected kinetic blocks (shaft faces that
// meet, small cogwheels side by side), gives each the speed of the network's driving block, and sums
// stress (impact x RPM) against capacity; blocks cut off from their old source stop.
package com.simibubi.create.content.kinetics.base;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class KineticNetwork {
    private KineticNetwork() {}

    /** Upper bound on the blocks one network walk visits. */
    public static final int MAX_SIZE = 4096;
    private static final Map<Block, Float> IMPACTS = new HashMap<>(), CAPACITIES = new HashMap<>();
    /** Per level: the positions each root drove at its last propagation. */
    private static final Map<Level, Map<BlockPos, Set<BlockPos>>> MEMBERS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Level, Set<BlockPos>> DIRTY = Collections.synchronizedMap(new WeakHashMap<>());

    /** Stand-in API: default stress impact / capacity (SU per RPM) of a block. */
    public static void setImpact(Block block, float suPerRpm) { IMPACTS.put(block, suPerRpm); }
    public static void setCapacity(Block block, float suPerRpm) { CAPACITIES.put(block, suPerRpm); }
    public static float impactOf(Block block) { return IMPACTS.getOrDefault(block, 0f); }
    public static float capacityOf(Block block) { return CAPACITIES.getOrDefault(block, 0f); }

    static boolean takeDirty(Level level, BlockPos pos) {
        Set<BlockPos> set = DIRTY.get(level);
        return set != null && set.remove(pos);
    }

    /** A kinetic block at {@code pos} appeared or went away: the networks beside it are walked again. */
    public static void neighbourChanged(Level level, BlockPos pos) {
        Set<BlockPos> dirty = DIRTY.computeIfAbsent(level, l -> Collections.synchronizedSet(new HashSet<>()));
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (level.m_7702_(n) instanceof KineticBlockEntity k) dirty.add(n.m_7949_());
        }
        if (level.m_7702_(pos) instanceof KineticBlockEntity) dirty.add(pos.m_7949_());
    }

    /** Relative turning sense from {@code p} to its neighbour {@code n} across {@code d}, or 0 when not connected. */
    static int link(Level level, BlockPos p, BlockState sp, BlockPos n, BlockState sn, Direction d) {
        if (!(sp.m_60734_() instanceof IRotate bp) || !(sn.m_60734_() instanceof IRotate bn)) return 0;
        Direction.Axis ap = bp.getRotationAxis(sp), an = bn.getRotationAxis(sn);
        if (bp.hasShaftTowards(level, p, sp, d) && bn.hasShaftTowards(level, n, sn, d.m_122424_()))
            return ap == an ? 1 : -1;
        if (bp instanceof KineticBlock kp && kp.isSmallCog() && bn instanceof KineticBlock kn && kn.isSmallCog()
                && ap == an && d.m_122434_() != ap) return -1;
        return 0;
    }

    /** Walks the network containing {@code start} and gives every member its speed, stress and capacity. */
    public static void propagateFrom(Level level, BlockPos start) {
        start = start.m_7949_();
        Map<BlockPos, Integer> sense = new LinkedHashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        if (!(level.m_8055_(start).m_60734_() instanceof IRotate)) return;
        sense.put(start, 1);
        queue.add(start);
        while (!queue.isEmpty() && sense.size() < MAX_SIZE) {
            BlockPos p = queue.poll();
            BlockState sp = level.m_8055_(p);
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (sense.containsKey(n)) continue;
                int f = link(level, p, sp, n, level.m_8055_(n), d);
                if (f == 0) continue;
                sense.put(n, sense.get(p) * f);
                queue.add(n);
            }
        }
        // The driving block: the start if it drives, else the first driving member found.
        KineticBlockEntity root = null;
        BlockPos rootPos = null;
        for (BlockPos p : sense.keySet()) {
            if (level.m_7702_(p) instanceof KineticBlockEntity k && k.isRoot()) { root = k; rootPos = p; break; }
        }
        float rootSpeed = root == null ? 0 : root.rootSpeed();
        int rootSense = rootPos == null ? 1 : sense.get(rootPos);
        float capacity = 0, stress = 0;
        for (Map.Entry<BlockPos, Integer> e : sense.entrySet()) {
            if (!(level.m_7702_(e.getKey()) instanceof KineticBlockEntity k)) continue;
            float s = Math.abs(rootSpeed);
            if (k.externalSpeed != 0) capacity = Float.POSITIVE_INFINITY;
            else if (k instanceof GeneratingKineticBlockEntity g && g.getGeneratedSpeed() != 0)
                capacity += g.calculateAddedStressCapacity() * Math.abs(g.getGeneratedSpeed());
            stress += k.calculateStressApplied() * s;
        }
        boolean over = root != null && stress > capacity + 1e-3f;
        Map<BlockPos, Set<BlockPos>> members = MEMBERS.computeIfAbsent(level, l -> new HashMap<>());
        Set<BlockPos> oldRoots = new HashSet<>();
        for (BlockPos p : sense.keySet()) {
            if (level.m_7702_(p) instanceof KineticBlockEntity k) {
                if (k.source != null) oldRoots.add(k.source);
                float speed = root == null ? 0 : rootSpeed * sense.get(p) * rootSense;
                k.updateFromNetwork(root == null ? null : rootPos, speed, root == null ? 0 : capacity, stress, over);
            }
        }
        if (rootPos != null) oldRoots.add(rootPos);
        for (BlockPos r : oldRoots) {
            Set<BlockPos> was = members.remove(r);
            if (was == null) continue;
            for (BlockPos p : was) {
                if (sense.containsKey(p)) continue;
                BlockEntity be = level.m_7702_(p);
                if (be instanceof KineticBlockEntity k && r.equals(k.source)) k.updateFromNetwork(null, 0, 0, 0, false);
            }
        }
        if (rootPos != null) members.put(rootPos, new HashSet<>(sense.keySet()));
    }
}
