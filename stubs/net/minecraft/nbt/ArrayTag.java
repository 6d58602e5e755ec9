// Stand-in for Minecraft's byte, int and long array tags, kept in one class.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ArrayTag implements Tag {
    final Object array;
    private final byte id;

    ArrayTag(Object array, byte id) { this.array = array; this.id = id; }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() {
        return new ArrayTag(array instanceof int[] a ? a.clone() : array instanceof long[] l ? l.clone()
                : ((byte[]) array).clone(), id);
    }
    /**
     * Prints plain Arrays.toString text such as [1, 2], not Minecraft's typed SNBT form such as
     * [I;1,2].
     */
    @Override public String toString() {
        return array instanceof int[] a ? Arrays.toString(a) : array instanceof long[] l ? Arrays.toString(l)
                : Arrays.toString((byte[]) array);
    }
    @Override public boolean equals(Object o) {
        return o instanceof ArrayTag t && Arrays.deepEquals(new Object[]{array}, new Object[]{t.array});
    }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{array}); }
}
