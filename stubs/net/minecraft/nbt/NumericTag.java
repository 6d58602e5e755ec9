// Stand-in for Minecraft's NumericTag: a number held in an NBT tag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    abstract Number number();

    /** getAsLong */
    public long m_7046_() { return number().longValue(); }
    /** getAsInt */
    public int m_7047_() { return number().intValue(); }
    /** getAsShort */
    public short m_7053_() { return number().shortValue(); }
    /** getAsByte */
    public byte m_7063_() { return number().byteValue(); }
    /** getAsDouble */
    public double m_7061_() { return number().doubleValue(); }
    /** getAsFloat */
    public float m_7057_() { return number().floatValue(); }

    @Override public Tag m_6426_() { return this; }
    /**
     * Prints the bare number, without the type suffix Minecraft's tags add, such as 1b or 2.5f.
     */
    @Override public String toString() { return String.valueOf(number()); }
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).number().equals(number());
    }
    @Override public int hashCode() { return number().hashCode(); }
}
