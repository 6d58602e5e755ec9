// Stand-in for the host's buffer source: hands out a vertex consumer per render type; the stand-in's consumers draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    /** a source whose consumers drop everything */
    MultiBufferSource NONE = type -> VertexConsumer.NONE;

    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);
}
