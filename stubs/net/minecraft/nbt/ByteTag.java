// Stand-in for Minecraft's ByteTag: one byte in an NBT tag.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /** valueOf */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 1; }
}
