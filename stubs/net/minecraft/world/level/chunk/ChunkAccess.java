// Stand-in for Minecraft's ChunkAccess: a 16x16 column of a level. Block states set in it are kept
// by position; untouched positions answer the level's terrain. Biomes are kept per section.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    protected final ChunkPos f_187604_;
    protected final int minY, height;
    final Map<Long, BlockState> states = new HashMap<>();
    /** blockEntities */
    protected final Map<BlockPos, BlockEntity> f_187610_ = new LinkedHashMap<>();
    private final LevelChunkSection[] sections;
    private final Set<BlockPos> postProcessing = new LinkedHashSet<>();
    private int topSetY = Integer.MIN_VALUE;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, int minY, int height) {
        this.f_187604_ = pos; this.minY = minY; this.height = height;
        this.sections = new LevelChunkSection[height >> 4];
    }

    /** getPos */
    public ChunkPos m_7697_() { return f_187604_; }
    /** getBlockState: the stored state, or the terrain's */
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = states.get(pos.m_121878_());
        return s != null ? s : terrainAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
    /** Stand-in: the generated state at a position nothing has been set at. */
    protected abstract BlockState terrainAt(int x, int y, int z);
    /** Stand-in: stores a state; returns the previous one. */
    public BlockState putState(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        states.put(pos.m_121878_(), state);
        if (!state.m_60795_()) topSetY = Math.max(topSetY, pos.m_123342_());
        unsaved = true;
        return old;
    }
    /** Stand-in: the highest y where a non-air state was set (MIN_VALUE when none). */
    public int topSetY() { return topSetY; }
    /** Stand-in: every position that was set, packed, with its state. */
    public Map<Long, BlockState> setStates() { return states; }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() { return f_187610_; }
    /** getBlockEntity (stored only) */
    public BlockEntity m_7702_(BlockPos pos) { return f_187610_.get(pos); }

    /** getMinBuildHeight */
    public int m_141937_() { return minY; }
    /** getHeight */
    public int m_141928_() { return height; }
    /** getSectionIndex(y) */
    public int m_151564_(int y) { return (y >> 4) - (minY >> 4); }
    /** getSection(index) */
    public LevelChunkSection m_183278_(int index) {
        if (sections[index] == null) sections[index] = new LevelChunkSection();
        return sections[index];
    }
    /** markPosForPostprocessing: the block gets its shape updated against its neighbours soon */
    public void m_8113_(BlockPos pos) { postProcessing.add(pos.m_7949_()); }
    /** Stand-in: takes the positions waiting for post-processing. */
    public Set<BlockPos> takePostProcessing() { Set<BlockPos> s = new LinkedHashSet<>(postProcessing); postProcessing.clear(); return s; }
    /** setUnsaved */
    public void m_8092_(boolean b) { unsaved = b; }
}
