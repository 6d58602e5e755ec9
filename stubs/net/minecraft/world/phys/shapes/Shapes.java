// Stand-in for Minecraft's Shapes: makes and combines block shapes. OR keeps the boxes; the other
// operations are worked out on a 1/16 voxel grid.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    /** DoubleLineConsumer: (x1, y1, z1, x2, y2, z2) */
    @FunctionalInterface
    public interface DoubleLineConsumer { void m_83161_(double x1, double y1, double z1, double x2, double y2, double z2); }

    /** empty */
    public static VoxelShape m_83040_() { return EMPTY; }
    /** block */
    public static VoxelShape m_83144_() { return BLOCK; }
    /** box (0..1 units) */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        if (x1 == x2 || y1 == y2 || z1 == z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    /** or */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        // Concatenates the two box lists, so overlaps and duplicates stay; Minecraft's or joins
        // the shapes and optimizes the result into one shape.
        List<AABB> l = new ArrayList<>(a.boxes);
        l.addAll(b.boxes);
        return new VoxelShape(l);
    }
    /** joinUnoptimized */
    public static VoxelShape m_83148_(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op == BooleanOp.f_82695_) return m_83110_(a, b);
        List<AABB> l = new ArrayList<>();
        // Samples the centre of each 1/16 cell, so any edge off that grid snaps to it; Minecraft
        // joins shapes on their exact coordinates.
        for (int z = 0; z < 16; z++)
            for (int y = 0; y < 16; y++) {
                int start = -1;
                for (int x = 0; x <= 16; x++) {
                    boolean in = x < 16 && op.m_82701_(a.containsPoint((x + .5) / 16, (y + .5) / 16, (z + .5) / 16), b.containsPoint((x + .5) / 16, (y + .5) / 16, (z + .5) / 16));
                    if (in && start < 0) start = x;
                    if (!in && start >= 0) { l.add(new AABB(start / 16.0, y / 16.0, z / 16.0, x / 16.0, (y + 1) / 16.0, (z + 1) / 16.0)); start = -1; }
                }
            }
        return new VoxelShape(l).m_83296_();
    }
    /** joinIsNotEmpty */
    public static boolean m_83157_(VoxelShape a, VoxelShape b, BooleanOp op) { return !m_83148_(a, b, op).m_83281_(); }
    /** Stand-in: whether the shape fills the whole block. */
    public static boolean isFullBlock(VoxelShape s) {
        if (s.boxes.isEmpty()) return false;
        if (s.boxes.size() == 1) { AABB a = s.boxes.get(0); return a.f_82288_ <= 0 && a.f_82289_ <= 0 && a.f_82290_ <= 0 && a.f_82291_ >= 1 && a.f_82292_ >= 1 && a.f_82293_ >= 1; }
        return !m_83157_(BLOCK, s, BooleanOp.f_82685_);
    }
}
