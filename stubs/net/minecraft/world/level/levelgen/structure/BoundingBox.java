// Stand-in for Minecraft's BoundingBox: an inclusive box of block positions.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public class BoundingBox {
    private int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // This stub swaps inverted bounds silently, while Minecraft also swaps them but logs an
        // error, or throws when running in a development environment.
        this.minX = Math.min(minX, maxX); this.minY = Math.min(minY, maxY); this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX); this.maxY = Math.max(minY, maxY); this.maxZ = Math.max(minZ, maxZ);
    }

    /** minX */ public int m_162395_() { return minX; }
    /** minY */ public int m_162396_() { return minY; }
    /** minZ */ public int m_162398_() { return minZ; }
    /** maxX */ public int m_162399_() { return maxX; }
    /** maxY */ public int m_162400_() { return maxY; }
    /** maxZ */ public int m_162401_() { return maxZ; }

    /** isInside */
    public boolean m_71051_(Vec3i p) {
        return p.m_123341_() >= minX && p.m_123341_() <= maxX && p.m_123343_() >= minZ && p.m_123343_() <= maxZ
                && p.m_123342_() >= minY && p.m_123342_() <= maxY;
    }

    public boolean intersects(BoundingBox o) {
        return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ && maxY >= o.minY && minY <= o.maxY;
    }

    public int[] toArray() { return new int[] {minX, minY, minZ, maxX, maxY, maxZ}; }
    public static BoundingBox fromArray(int[] a) { return new BoundingBox(a[0], a[1], a[2], a[3], a[4], a[5]); }

    @Override public boolean equals(Object o) {
        return o instanceof BoundingBox b && java.util.Arrays.equals(toArray(), b.toArray());
    }
    @Override public int hashCode() { return java.util.Arrays.hashCode(toArray()); }
    @Override public String toString() {
        return "BoundingBox[" + minX + " " + minY + " " + minZ + " -> " + maxX + " " + maxY + " " + maxZ + "]";
    }
}
