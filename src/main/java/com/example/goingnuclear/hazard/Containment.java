package com.example.goingnuclear.hazard;

import com.example.goingnuclear.reactor.ReactorPart;
import com.example.goingnuclear.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Boundary scan for containment: a 6-connected flood fill over open blocks, starting from the
 * one-block ring around a box. The space is sealed when the fill is bounded only by containment
 * blocks (below it, by anything) or by the box itself, and stays under the cell cap.
 */
public final class Containment {
    private Containment() {}

    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> CONTAINMENT_TAG =
            net.minecraft.tags.BlockTags.create(new net.minecraft.resources.ResourceLocation("goingnuclear", "containment"));

    /** Result of one containment scan. */
    public record Result(boolean sealed, int volume) {}

    private static final int MAX_CELLS = 6000;

    /** Blocks that count as part of the containment wall. */
    static boolean isContainmentBlock(net.minecraft.world.level.block.state.BlockState s) {
        return s.m_204336_(Containment.CONTAINMENT_TAG)
                || s.m_60713_(ModBlocks.REACTOR_CASING.get())
                || s.m_60734_() instanceof ReactorPart;
    }

    /**
     * Scans the open space around the box {@code min}..{@code max} (inclusive).
     */
    public static Result scan(ServerLevel lvl, BlockPos min, BlockPos max) {
        // The seen set doubles as the volume. It counts every open cell reached, including the
        // seed ring.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Seed the search with the open cells in the one-block ring around the box.
        for (int x = min.m_123341_() - 1; x <= max.m_123341_() + 1; x++)
            for (int y = min.m_123342_() - 1; y <= max.m_123342_() + 1; y++)
                for (int z = min.m_123343_() - 1; z <= max.m_123343_() + 1; z++) {
                    boolean inside = x >= min.m_123341_() && x <= max.m_123341_()
                            && y >= min.m_123342_() && y <= max.m_123342_()
                            && z >= min.m_123343_() && z <= max.m_123343_();
                    if (inside) continue;
                    BlockPos p = new BlockPos(x, y, z);
                    if (isOpen(lvl.m_8055_(p)) && seen.add(p)) queue.add(p);
                }
        // A box whose whole ring is solid has no open space, so it reports unsealed with volume 0.
        if (queue.isEmpty()) return new Result(false, 0); // no open space around the box
        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            // The cap is checked per dequeued cell, so a leak into open terrain ends here. The
            // returned volume can slightly exceed 6000.
            if (seen.size() > MAX_CELLS) return new Result(false, seen.size());
            for (Direction d : Direction.values()) {
                BlockPos n = cur.m_121945_(d);
                var s = lvl.m_8055_(n);
                if (isOpen(s)) {
                    if (seen.add(n)) queue.add(n);
                } else if (d != Direction.DOWN && !isContainmentBlock(s) && !isInsideBox(n, min, max)) {
                    // A foreign solid block bounds the space: not sealed.
                    return new Result(false, seen.size());
                }
            }
        }
        return new Result(true, seen.size());
    }

    private static boolean isInsideBox(BlockPos p, BlockPos min, BlockPos max) {
        return p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
    }

    /** Air and blocks that don't occlude count as open space. */
    private static boolean isOpen(net.minecraft.world.level.block.state.BlockState s) {
        return s.m_60795_() || !s.m_60815_();
    }
}
