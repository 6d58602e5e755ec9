// Stand-in for Minecraft's Vec3i: an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    /** getX */
    public int m_123341_() { return x; }
    /** getY */
    public int m_123342_() { return y; }
    /** getZ */
    public int m_123343_() { return z; }
    /** setX (mutable positions only) */
    protected Vec3i m_142451_(int v) { x = v; return this; }
    /** setY */
    protected Vec3i m_142448_(int v) { y = v; return this; }
    /** setZ */
    protected Vec3i m_142443_(int v) { z = v; return this; }
    /** distSqr */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }
    /**
     * Prints as "[x, y, z]"; Minecraft's Vec3i prints the class name with named x, y and z fields.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
