// Stand-in for Minecraft's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts elements of any type and takes the element type from the first element, whereas
 * Minecraft's ListTag refuses an element whose type differs.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public ListTag() {}

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    /** getElementType */
    public byte m_7264_() { return isEmpty() ? 0 : get(0).m_7060_(); }

    /** getCompound */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    /** getInt */
    public int m_128763_(int i) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7047_() : 0; }
    /** getDouble */
    public double m_128772_(int i) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7061_() : 0; }
    /** getFloat */
    public float m_128775_(int i) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7057_() : 0; }
    /** getString */
    public String m_128778_(int i) { return i >= 0 && i < size() ? get(i).m_7916_() : ""; }
}
