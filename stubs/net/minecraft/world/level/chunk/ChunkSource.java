// Stand-in for Minecraft's ChunkSource: hands out a level's chunks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    public ChunkSource(Level level) { this.level = level; }
    /** getChunkNow: the chunk when loaded, else null */
    public LevelChunk m_7131_(int x, int z) { return level.m_7232_(x, z) ? level.m_6325_(x, z) : null; }
}
