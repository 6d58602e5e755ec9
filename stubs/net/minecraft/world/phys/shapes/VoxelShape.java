// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a list of boxes (0..1 units).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes)); }

    /** isEmpty */
    public boolean m_83281_() { return boxes.isEmpty(); }
    /** toAabbs */
    public List<AABB> m_83299_() { return boxes; }
    /** bounds */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB a : boxes) b = b.m_82367_(a);
        return b;
    }
    /** forAllBoxes */
    public void m_83286_(Shapes.DoubleLineConsumer c) {
        // Boxes come out as stored, overlaps and duplicates included; Minecraft's forAllBoxes
        // walks the shape's voxel grid and yields merged boxes.
        for (AABB a : boxes) c.m_83161_(a.f_82288_, a.f_82289_, a.f_82290_, a.f_82291_, a.f_82292_, a.f_82293_);
    }
    /** optimize: merges boxes that line up exactly */
    public VoxelShape m_83296_() {
        // Merges only pairs where one box holds the other or where two boxes share a whole face;
        // Minecraft rebuilds the shape from its voxel grid, so boxes that overlap without lining
        // up stay separate here but not there.
        List<AABB> l = new ArrayList<>(boxes);
        boolean merged = true;
        while (merged) {
            merged = false;
            outer:
            for (int i = 0; i < l.size(); i++)
                for (int j = i + 1; j < l.size(); j++) {
                    AABB m = mergeable(l.get(i), l.get(j));
                    if (m != null) { l.set(i, m); l.remove(j); merged = true; break outer; }
                }
        }
        return new VoxelShape(l);
    }
    private static AABB mergeable(AABB a, AABB b) {
        if (contains(a, b)) return a;
        if (contains(b, a)) return b;
        boolean sx = a.f_82288_ == b.f_82288_ && a.f_82291_ == b.f_82291_, sy = a.f_82289_ == b.f_82289_ && a.f_82292_ == b.f_82292_,
                sz = a.f_82290_ == b.f_82290_ && a.f_82293_ == b.f_82293_;
        if (sy && sz && (a.f_82291_ == b.f_82288_ || b.f_82291_ == a.f_82288_)) return a.m_82367_(b);
        if (sx && sz && (a.f_82292_ == b.f_82289_ || b.f_82292_ == a.f_82289_)) return a.m_82367_(b);
        if (sx && sy && (a.f_82293_ == b.f_82290_ || b.f_82293_ == a.f_82290_)) return a.m_82367_(b);
        return null;
    }
    private static boolean contains(AABB a, AABB b) {
        return a.f_82288_ <= b.f_82288_ && a.f_82289_ <= b.f_82289_ && a.f_82290_ <= b.f_82290_ && a.f_82291_ >= b.f_82291_ && a.f_82292_ >= b.f_82292_ && a.f_82293_ >= b.f_82293_;
    }

    /** Stand-in: whether some box holds the point (block-local). */
    public boolean containsPoint(double x, double y, double z) {
        for (AABB a : boxes) if (x >= a.f_82288_ && x < a.f_82291_ && y >= a.f_82289_ && y < a.f_82292_ && z >= a.f_82290_ && z < a.f_82293_) return true;
        return false;
    }
    /** Stand-in: whether the boxes touching this face of the block cover the whole face (checked per 1/16 cell). */
    public boolean isFaceFull(Direction face) {
        double planeEps = 1e-7;
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++) {
                double u = (i + 0.5) / 16, v = (j + 0.5) / 16;
                boolean covered = false;
                for (AABB a : boxes) {
                    double lo = face.m_122434_().m_6150_(a.f_82288_, a.f_82289_, a.f_82290_), hi = face.m_122434_().m_6150_(a.f_82291_, a.f_82292_, a.f_82293_);
                    boolean touches = face.m_122421_() == Direction.AxisDirection.POSITIVE ? hi >= 1 - planeEps : lo <= planeEps;
                    if (!touches) continue;
                    double x = face.m_122434_() == Direction.Axis.X ? (lo + hi) / 2 : u;
                    double y = face.m_122434_() == Direction.Axis.Y ? (lo + hi) / 2 : face.m_122434_() == Direction.Axis.X ? u : v;
                    double z = face.m_122434_() == Direction.Axis.Z ? (lo + hi) / 2 : v;
                    if (x >= a.f_82288_ && x <= a.f_82291_ && y >= a.f_82289_ && y <= a.f_82292_ && z >= a.f_82290_ && z <= a.f_82293_) { covered = true; break; }
                }
                if (!covered) return false;
            }
        return true;
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
