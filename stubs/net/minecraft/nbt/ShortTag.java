// Stand-in for Minecraft's ShortTag: one short in an NBT tag.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    /** valueOf */
    public static ShortTag m_129258_(short value) { return new ShortTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 2; }
}
