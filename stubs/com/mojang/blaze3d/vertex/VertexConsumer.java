// Stand-in for the host's vertex sink: accepts vertex data; the stand-in draws no 3D geometry.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** a consumer that drops everything */
    VertexConsumer NONE = new VertexConsumer() {};

    /** vertex */
    default VertexConsumer m_5483_(double x, double y, double z) { return this; }
    /** vertex with a pose */
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return this; }
    /** color */
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    /** color (floats) */
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    /** uv */
    default VertexConsumer m_7421_(float u, float v) { return this; }
    /** overlayCoords */
    default VertexConsumer m_86008_(int overlay) { return this; }
    /** uv2 (light) */
    default VertexConsumer m_85969_(int light) { return this; }
    /** normal */
    default VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /** normal with a matrix */
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return this; }
    /** endVertex */
    default void m_5752_() {}
}
