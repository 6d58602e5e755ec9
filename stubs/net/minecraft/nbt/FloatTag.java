// Stand-in for Minecraft's FloatTag: one float in an NBT tag.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    /** valueOf */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }

    @Override Number number() { return value; }
    @Override public byte m_7060_() { return 5; }
}
