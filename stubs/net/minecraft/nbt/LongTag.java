// Stand-in for Minecraft's LongTag: one long in an NBT tag.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    /** valueOf */
    public static LongTag m_128882_(long value) { return new LongTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 4; }
}
