package com.example.goingnuclear.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Soft-dependency shim for Sable.
 *
 * <p>This build has no Sable support: every method returns the plain world-coordinate answer.
 */
public final class SableCompat {

    private SableCompat() {
    }

    /** Always false: Sable support is not present. */
    public static boolean loaded() {
        // Callers may branch on this. Every other method here ignores the level and returns the
        // world-space answer.
        return false;
    }

    /** World coordinates for a position; returned unchanged. */
    public static Vec3 global(Level level, Vec3 pos) {
        return pos;
    }

    /** As {@link #global(Level, Vec3)} for whole block positions. */
    public static BlockPos global(Level level, BlockPos pos) {
        return pos;
    }

    /** The block's box grown by {@code radius} on every side. */
    public static AABB around(Level level, BlockPos pos, double radius) {
        return new AABB(pos).m_82400_(radius);
    }

    /** Local position relative to the anchor; returned unchanged. */
    public static Vec3 toLocal(Level level, BlockPos globalAnchor, Vec3 global) {
        // The anchor is ignored; the input comes back as is.
        return global;
    }

    /** Squared distance between two positions. */
    public static double distSqr(Level level, Vec3 a, Vec3 b) {
        // Squared, so compare against a squared radius: a range of 4 blocks means 16.
        return a.m_82557_(b);
    }

    /** Whether {@code pos} is inside a ship; always false. */
    public static boolean onShip(Level level, BlockPos pos) {
        return false;
    }
}
