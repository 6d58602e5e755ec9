// Stand-in for Minecraft's BlockPos: a block position, packed into a long as the game does.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** asLong */
    public long m_121878_() {
        return ((long) m_123341_() & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
                | ((long) m_123343_() & ((1L << XZ_BITS) - 1)) << Y_BITS
                | ((long) m_123342_() & ((1L << Y_BITS) - 1));
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }
}
