// Stand-in for Minecraft's CompoundTag: named tags, with typed getters that answer a default
// when the key is missing or holds another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so keys iterate and serialize in the order they were put, unlike
     * Minecraft's CompoundTag, which uses an unordered hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** put */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    /** putShort */
    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    /** putFloat */
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putBoolean */
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    /** putByteArray */
    public void m_128382_(String key, byte[] v) { tags.put(key, new ArrayTag(v.clone(), TAG_BYTE_ARRAY)); }
    /** putIntArray */
    public void m_128385_(String key, int[] v) { tags.put(key, new ArrayTag(v.clone(), TAG_INT_ARRAY)); }
    /** putLongArray */
    public void m_128388_(String key, long[] v) { tags.put(key, new ArrayTag(v.clone(), TAG_LONG_ARRAY)); }
    /** putUUID */
    public void m_128362_(String key, UUID id) {
        // Stores the UUID as two longs, while Minecraft stores it as an int array of four, so
        // UUIDs don't carry over between the two forms.
        m_128388_(key, new long[]{id.getMostSignificantBits(), id.getLeastSignificantBits()});
    }

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }
    /** getTagType */
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }
    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(key, type); 99 matches any number */
    public boolean m_128425_(String key, int type) {
        byte t = m_128435_(key);
        return t == type || (type == 99 && t >= TAG_BYTE && t <= TAG_DOUBLE);
    }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** size */
    public int m_128440_() { return tags.size(); }
    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    /** getByte */
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    /** getShort */
    public short m_128448_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7053_(); }
    /** getInt */
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    /** getLong */
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7046_(); }
    /** getFloat */
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7057_(); }
    /** getDouble */
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7061_(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    /** getByteArray */
    public byte[] m_128463_(String key) {
        // Returns the stored array itself, but the put methods above clone their argument, whereas
        // Minecraft's array tags keep the caller's array without copying.
        return tags.get(key) instanceof ArrayTag a && a.array instanceof byte[] b ? b : new byte[0];
    }
    /** getIntArray */
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ArrayTag a && a.array instanceof int[] i ? i : new int[0];
    }
    /** getLongArray */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ArrayTag a && a.array instanceof long[] l ? l : new long[0];
    }
    /** getCompound */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: empty unless the list holds elements of the given type */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    /** hasUUID */
    public boolean m_128403_(String key) { return m_128467_(key).length == 2; }
    /** getUUID */
    public UUID m_128342_(String key) { long[] l = m_128467_(key); return new UUID(l[0], l[1]); }

    /**
     * Prints Java map text such as {a=1}, not SNBT.
     */
    @Override public String toString() { return tags.toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
