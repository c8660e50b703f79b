// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamEncoder (plain host stand-in for this build, not the real library).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
