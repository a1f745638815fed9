// Stand-in for Minecraft's FriendlyByteBuf: plain, written from the mod's calls.
package net.minecraft.network;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.netty.buffer.*;
import java.io.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf writeVarInt(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) source.writeByte(v & 0x7F | 0x80);
        return writeByte(v);
    }
    public int readVarInt() {
        int v = 0, shift = 0;
        byte b;
        // Has no length cap; Minecraft's reader throws once a VarInt runs past five bytes.
        do { b = source.readByte(); v |= (b & 0x7F) << shift; shift += 7; } while (b < 0);
        return v;
    }
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
    public String readUtf() { return readUtf(32767); }
    public String readUtf(int maxLength) {
        String s = source.readCharSequence(readVarInt(), UTF_8).toString();
        // Checks the char count only after reading and throws IllegalArgumentException; Minecraft
        // rejects an over-long byte length first and throws DecoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength + ": " + s.length());
        return s;
    }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
    /**
     * Writes three ints; Minecraft packs the position into one long.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ()); }
    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        try { NbtIo.writeAnyTag(tag, new ByteBufOutputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    public @Nullable CompoundTag readNbt() {
        try { return (CompoundTag) NbtIo.readAnyTag(new ByteBufInputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
