// Stand-in for the host's matrix stack: a stack of pose matrices (joml) for translate/scale/rotate.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f(), new Matrix3f())); }

    /** translate */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate */
    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }
    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) { if (x < 0) p.normal.scale(-1); return; }
        float ix = 1 / x, iy = 1 / y, iz = 1 / z, k = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(k * ix, k * iy, k * iz);
    }
    /** mulPose */
    public void m_252781_(Quaternionf q) { Pose p = stack.getLast(); p.pose.rotate(q); p.normal.rotate(q); }
    /** rotateAround */
    public void m_272245_(Quaternionf q, float x, float y, float z) {
        Pose p = stack.getLast(); p.pose.rotateAround(q, x, y, z); p.normal.rotate(q);
    }
    /** pushPose */
    public void m_85836_() { Pose p = stack.getLast(); stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    /** popPose */
    public void m_85849_() {
        // Refuses to pop the base pose; the real popPose has no such check and removes it.
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        stack.removeLast();
    }
    /** last */
    public Pose m_85850_() { return stack.getLast(); }
    /** clear (true when only the base pose is left) */
    public boolean m_85851_() { return stack.size() == 1; }
    /** setIdentity */
    public void m_166856_() { stack.getLast().pose.identity(); stack.getLast().normal.identity(); }
    /** stand-in: depth of the stack (1 = balanced) */
    public int depth() { return stack.size(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        /** pose */
        public Matrix4f m_252922_() { return pose; }
        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }
}
