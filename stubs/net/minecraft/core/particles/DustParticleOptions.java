// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle of some size.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }
    @Override public ParticleType<?> m_6012_() { return ParticleTypes.f_123811_; }
}
