// Stand-in for Minecraft's IntTag: one int in an NBT tag.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /** valueOf */
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 3; }
}
