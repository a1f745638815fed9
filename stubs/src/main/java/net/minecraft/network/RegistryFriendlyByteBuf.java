// Stand-in for Minecraft's RegistryFriendlyByteBuf: plain, written from the mod's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }
    public RegistryAccess registryAccess() { return registryAccess; }

    /** What the other side of the connection receives: the value written with the codec and read back. */
    public static <T> T transfer(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value, RegistryAccess registryAccess) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        codec.encode(buf, value);
        return codec.decode(buf);
    }
}
