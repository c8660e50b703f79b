// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamCodec (plain host stand-in for this build, not the real library).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
}
