// Stand-in for Minecraft's LevelReader: a readable world view (blocks, chunks, heights, registries).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** getChunk(x, z) */
    ChunkAccess m_6325_(int x, int z);
    /** getChunk(pos) */
    default ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /** hasChunk */
    boolean m_7232_(int x, int z);
    /** hasChunkAt */
    default boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /** getMinBuildHeight */
    int m_141937_();
    /** getHeight (of the build range) */
    int m_141928_();
    /** getMaxBuildHeight */
    default int m_151558_() { return m_141937_() + m_141928_(); }
    /** isOutsideBuildHeight */
    default boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
    /** getHeight(type, x, z): one above the top block of that kind, or the bottom of the world */
    int m_6924_(Heightmap.Types type, int x, int z);
    /** getHeightmapPos */
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }
    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /** canSeeSky */
    default boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()); }
    /** isClientSide */
    boolean m_5776_();
    /** registryAccess */
    RegistryAccess m_9598_();
}
