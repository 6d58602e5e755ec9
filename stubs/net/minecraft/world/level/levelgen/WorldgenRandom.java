// Stand-in for Minecraft's WorldgenRandom: the random source handed to structure placement.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource delegate;

    public WorldgenRandom(long seed) { this.delegate = RandomSource.m_216335_(seed); }

    /** Stand-in: the random for a structure at a chunk, from the world seed and chunk position. */
    public static WorldgenRandom forChunk(long seed, int chunkX, int chunkZ) {
        return new WorldgenRandom(seed ^ (chunkX * 341873128712L + chunkZ * 132897987541L));
    }

    @Override public double m_188500_() { return delegate.m_188500_(); }
    @Override public float m_188501_() { return delegate.m_188501_(); }
    @Override public int m_188503_(int bound) { return delegate.m_188503_(bound); }
    @Override public long m_188505_() { return delegate.m_188505_(); }
    @Override public boolean m_188499_() { return delegate.m_188499_(); }
    @Override public double m_188583_() { return delegate.m_188583_(); }
}
