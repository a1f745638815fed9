// Stand-in for Minecraft's ByteBufCodecs: plain, written from the mod's calls.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        // Only decoding checks maxLength here; Minecraft also checks it when encoding.
        return StreamCodec.of(FriendlyByteBuf::writeUtf, buf -> buf.readUtf(maxLength));
    }
}
