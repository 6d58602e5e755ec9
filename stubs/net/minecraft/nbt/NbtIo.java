// Stand-in for Minecraft's NbtIo: writes and reads compound tags as gzip-compressed binary NBT.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    /** writeCompressed(tag, file) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        // Writes to a .tmp sibling first, then deletes the target and renames the temp file over
        // it. Minecraft's writeCompressed writes straight into the target file.
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))))) {
            m_128941_(tag, out);
        }
        if (file.exists() && !file.delete()) throw new IOException("Cannot replace " + file);
        if (!tmp.renameTo(file)) throw new IOException("Cannot move " + tmp + " to " + file);
    }
    /** readCompressed(file) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return m_128928_(in);
        }
    }
    /** write(tag, output): a named root compound */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }
    /** read(input) */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    static void writePayload(Tag t, DataOutput out) throws IOException {
        switch (t.m_7060_()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) t).m_7063_());
            case Tag.TAG_SHORT -> out.writeShort(((NumericTag) t).m_7053_());
            case Tag.TAG_INT -> out.writeInt(((NumericTag) t).m_7047_());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) t).m_7046_());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) t).m_7057_());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) t).m_7061_());
            case Tag.TAG_STRING -> out.writeUTF(t.m_7916_());
            case Tag.TAG_BYTE_ARRAY -> { byte[] a = (byte[]) ((ArrayTag) t).array; out.writeInt(a.length); out.write(a); }
            case Tag.TAG_INT_ARRAY -> { int[] a = (int[]) ((ArrayTag) t).array; out.writeInt(a.length); for (int v : a) out.writeInt(v); }
            case Tag.TAG_LONG_ARRAY -> { long[] a = (long[]) ((ArrayTag) t).array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
            case Tag.TAG_LIST -> {
                ListTag l = (ListTag) t;
                out.writeByte(l.m_7264_());
                out.writeInt(l.size());
                for (Tag e : l) writePayload(e, out);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = (CompoundTag) t;
                for (String k : c.m_128431_()) {
                    Tag v = c.m_128423_(k);
                    out.writeByte(v.m_7060_());
                    out.writeUTF(k);
                    writePayload(v, out);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Unknown tag type " + t.m_7060_());
        }
    }

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity");
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.m_129258_(in.readShort());
            case Tag.TAG_INT: return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG: return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ArrayTag(a, Tag.TAG_BYTE_ARRAY); }
            case Tag.TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ArrayTag(a, Tag.TAG_INT_ARRAY); }
            case Tag.TAG_LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ArrayTag(a, Tag.TAG_LONG_ARRAY); }
            case Tag.TAG_LIST: {
                byte et = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(et, in, depth + 1));
                return l;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) { String k = in.readUTF(); c.m_128365_(k, readPayload(t, in, depth + 1)); }
                return c;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
