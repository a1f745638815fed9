// Stand-in for Minecraft's NbtIo: plain, written from the mod's calls.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.jetbrains.annotations.Nullable;

/** Own format, gzipped on disk: id byte, then payload; lists and compounds carry their size; null is the end id alone. */
public final class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            writeAnyTag(tag, out);
        }
    }
    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            return (CompoundTag) readAnyTag(in);
        }
    }
    public static void writeAnyTag(@Nullable Tag tag, DataOutput out) throws IOException {
        // No name string follows the id here; Minecraft's writeAnyTag writes an empty name there,
        // so the byte streams differ.
        out.writeByte(tag == null ? Tag.TAG_END : tag.getId());
        if (tag instanceof ByteTag t) out.writeByte(t.getAsByte());
        else if (tag instanceof IntTag t) out.writeInt(t.getAsInt());
        else if (tag instanceof LongTag t) out.writeLong(t.getAsLong());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.getAsDouble());
        else if (tag instanceof StringTag t) out.writeUTF(t.getAsString());
        else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.getAsIntArray().length);
            for (int v : t.getAsIntArray()) out.writeInt(v);
        } else if (tag instanceof ListTag t) {
            out.writeInt(t.size());
            for (int i = 0; i < t.size(); i++) writeAnyTag(t.get(i), out);
        } else if (tag instanceof CompoundTag t) {
            // Compounds lead with a count instead of closing with an end byte, and lists carry no
            // element-type byte as Minecraft's do, so neither format reads the other.
            out.writeInt(t.size());
            for (String key : t.getAllKeys()) { out.writeUTF(key); writeAnyTag(t.get(key), out); }
        }
    }
    public static @Nullable Tag readAnyTag(DataInput in) throws IOException {
        byte id = in.readByte();
        switch (id) {
            case Tag.TAG_END: return null;
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY:
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            case Tag.TAG_LIST:
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readAnyTag(in));
                return list;
            case Tag.TAG_COMPOUND:
                CompoundTag tag = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) tag.put(in.readUTF(), readAnyTag(in));
                return tag;
            default: throw new IOException("Unknown tag id " + id);
        }
    }
}
