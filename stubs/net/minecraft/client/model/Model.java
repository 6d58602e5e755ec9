// Stand-in for the host's entity model base: draws into a vertex consumer (nothing in the stand-in).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class Model {
    /** renderToBuffer */
    public abstract void m_7695_(PoseStack ms, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a);
}
