// Stand-in for Forge's ChunkEvent: Load is posted when a chunk of a level is first touched.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;

    public ChunkEvent(ChunkAccess chunk, LevelAccessor level) {
        super(level);
        this.chunk = chunk;
    }

    public ChunkAccess getChunk() { return chunk; }

    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        public Load(ChunkAccess chunk, LevelAccessor level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }

        /** For a LevelChunk the level is the chunk's own. */
        public Load(ChunkAccess chunk, boolean newChunk) {
            this(chunk, chunk instanceof net.minecraft.world.level.chunk.LevelChunk lc ? lc.m_62953_() : null, newChunk);
        }

        public boolean isNewChunk() { return newChunk; }
    }
}
