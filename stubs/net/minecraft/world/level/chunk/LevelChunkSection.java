// Stand-in for Minecraft's LevelChunkSection: a 16-high slice of a chunk; here it holds the biomes.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public class LevelChunkSection {
    private final PalettedContainer<Holder<Biome>> biomes = new PalettedContainer<>(4, null);

    /** getBiomes */
    public PalettedContainerRO<Holder<Biome>> m_187996_() { return biomes; }
}
