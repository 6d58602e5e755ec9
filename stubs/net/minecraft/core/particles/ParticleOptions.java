// Stand-in for Minecraft's ParticleOptions: the options of one particle kind.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
