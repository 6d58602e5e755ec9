// Stand-in for Minecraft's ChunkGenerator: answers structure placement's terrain questions (column
// heights, block columns, sea level) from the blocks a level holds.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final LevelReader level;
    private final int seaLevel;

    /** Stand-in: a generator reading the terrain already present in {@code level}. */
    public ChunkGenerator(LevelReader level, int seaLevel) { this.level = level; this.seaLevel = seaLevel; }

    /** Stand-in: the same with the usual sea level, 63. */
    public ChunkGenerator(LevelReader level) { this(level, 63); }

    public LevelReader level() { return level; }

    /** getSeaLevel */
    public int m_6337_() { return seaLevel; }

    /** getBaseHeight: one above the highest block of the kind in the column (the bottom when none) */
    public int m_223221_(int x, int z, Heightmap.Types type, LevelReader heightAccessor, RandomState randomState) {
        return level.m_6924_(type, x, z);
    }

    /** getBaseColumn */
    public NoiseColumn m_214184_(int x, int z, LevelReader heightAccessor, RandomState randomState) {
        int min = heightAccessor.m_141937_(), max = heightAccessor.m_151558_();
        BlockState[] column = new BlockState[max - min];
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = min; y < max; y++) column[y - min] = level.m_8055_(p.m_122178_(x, y, z));
        return new NoiseColumn(min, column);
    }
}
