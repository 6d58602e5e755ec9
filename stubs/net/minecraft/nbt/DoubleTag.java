// Stand-in for Minecraft's DoubleTag: one double in an NBT tag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    /** valueOf */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 6; }
}
