// Stand-in for Catnip's SuperByteBuffer: a transformable model buffer; transforms are kept, nothing is drawn.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;
import org.joml.Matrix4f;

public class SuperByteBuffer {
    private final Matrix4f transform = new Matrix4f();
    private int light, color = 0xFFFFFFFF;

    public SuperByteBuffer translate(float x, float y, float z) { transform.translate(x, y, z); return this; }
    public SuperByteBuffer translate(double x, double y, double z) { return translate((float) x, (float) y, (float) z); }
    public SuperByteBuffer scale(float x, float y, float z) { transform.scale(x, y, z); return this; }
    public SuperByteBuffer scale(float s) { return scale(s, s, s); }
    public SuperByteBuffer rotateX(float radians) { transform.rotateX(radians); return this; }
    public SuperByteBuffer rotateY(float radians) { transform.rotateY(radians); return this; }
    public SuperByteBuffer rotateZ(float radians) { transform.rotateZ(radians); return this; }

    /** Rotates about the given axis direction through the block centre. */
    public SuperByteBuffer rotateCentered(float radians, Direction axis) {
        transform.translate(0.5f, 0.5f, 0.5f);
        transform.rotate(radians, axis.m_122429_(), axis.m_122430_(), axis.m_122431_());
        transform.translate(-0.5f, -0.5f, -0.5f);
        return this;
    }

    public SuperByteBuffer light(int light) { this.light = light; return this; }
    public SuperByteBuffer color(int argb) { this.color = argb; return this; }

    public Matrix4f transform() { return transform; }
    public int packedLight() { return light; }
    public int packedColor() { return color; }

    /** Draws into the consumer: the stand-in model has no quads, so nothing is emitted. */
    public void renderInto(PoseStack ms, VertexConsumer consumer) {}
}
