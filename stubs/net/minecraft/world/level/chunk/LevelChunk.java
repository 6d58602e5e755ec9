// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean loaded = true;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_141928_());
        this.level = level;
    }

    /** getLevel */
    public Level m_62953_() { return level; }
    @Override protected BlockState terrainAt(int x, int y, int z) { return level.terrainAt(x, y, z); }
    /** getBlockEntity: the stored one; a missing one is made when the state has a block entity */
    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = f_187610_.get(pos);
        if (be == null && !level.isLoadingChunks()) {
            BlockState s = m_8055_(pos);
            if (s.m_155947_()) {
                be = s.createBlockEntity(pos.m_7949_());
                if (be != null) m_142170_(be);
            }
        }
        return be;
    }
    /** addAndRegisterBlockEntity */
    public void m_142170_(BlockEntity be) {
        be.m_142339_(level);
        be.m_6339_();
        BlockEntity old = f_187610_.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        level.blockEntityAdded(be);
    }
    /** removeBlockEntity */
    public void m_8114_(BlockPos pos) {
        BlockEntity be = f_187610_.remove(pos);
        if (be != null) { be.m_7651_(); level.blockEntityRemoved(be); }
    }
    /** Stand-in: whether the chunk is still loaded. */
    public boolean loaded() { return loaded; }
    /** Stand-in: unload (block entities hear onChunkUnloaded). */
    public void unload() { loaded = false; for (BlockEntity be : f_187610_.values()) be.onChunkUnloaded(); }
}
