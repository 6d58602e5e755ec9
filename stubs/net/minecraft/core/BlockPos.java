// Stand-in for Minecraft's BlockPos: a block position, packed into a long as the game does.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** asLong */
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
                | ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS
                | ((long) y & ((1L << Y_BITS) - 1));
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** containing(x, y, z) */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    /** containing(position) */
    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    /** subtract */
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    /** above */
    public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }
    /** above(n) */
    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    /** below */
    public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); }
    /** below(n) */
    public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    /** north */
    public BlockPos m_122012_() { return m_5484_(Direction.NORTH, 1); }
    /** south */
    public BlockPos m_122019_() { return m_5484_(Direction.SOUTH, 1); }
    /** west */
    public BlockPos m_122024_() { return m_5484_(Direction.WEST, 1); }
    /** east */
    public BlockPos m_122029_() { return m_5484_(Direction.EAST, 1); }
    /** east(n) */
    public BlockPos m_122030_(int n) { return m_5484_(Direction.EAST, n); }
    /** relative(direction) */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    /** relative(direction, n) */
    public BlockPos m_5484_(Direction d, int n) {
        return n == 0 ? this : new BlockPos(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
    }
    /** immutable */
    public BlockPos m_7949_() { return this; }

    /** betweenClosed: every position of the box, x fastest, then y, then z (each a fresh position). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }
    /** betweenClosed(x0, y0, z0, x1, y1, z1) */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        // Each step yields a new BlockPos here, but Minecraft's betweenClosed reuses one
        // MutableBlockPos, so code that keeps positions from this loop must call immutable() on
        // them to behave the same outside the stub.
        return () -> new java.util.Iterator<>() {
            int x = x0, y = y0, z = z0;
            public boolean hasNext() { return x0 <= x1 && y0 <= y1 && z <= z1; }
            public BlockPos next() {
                if (!hasNext()) throw new java.util.NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) { x = x0; if (++y > y1) { y = y0; z++; } }
                return p;
            }
        };
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }
        /** setX */
        public MutableBlockPos m_142451_(int v) { super.m_142451_(v); return this; }
        /** setY */
        public MutableBlockPos m_142448_(int v) { super.m_142448_(v); return this; }
        /** setZ */
        public MutableBlockPos m_142443_(int v) { super.m_142443_(v); return this; }
        @Override public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); }
        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
        @Override public BlockPos m_5484_(Direction d, int n) {
            return new BlockPos(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
        }
    }
}
