// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.common.custom.CustomPacketPayload (plain host stand-in for this build, not the real library).
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    public record Type<T extends CustomPacketPayload>(net.minecraft.resources.ResourceLocation id) {}
}
