// Stand-in for Minecraft's ChunkPos: a chunk column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** getMinBlockX, getMinBlockZ, getMaxBlockX, getMaxBlockZ */
    public int m_45604_() { return f_45578_ << 4; }
    public int m_45605_() { return f_45579_ << 4; }
    /** getMiddleBlockX, getMiddleBlockZ */
    public int m_151382_() { return (f_45578_ << 4) + 8; }
    public int m_151391_() { return (f_45579_ << 4) + 8; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    /**
     * The hash here is 31 * x + z, which differs from the hash in Minecraft's ChunkPos, so hashed
     * orders differ from the game's.
     */
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }
    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
