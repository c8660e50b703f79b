// Stand-in for Minecraft 1.21.1's net.minecraft.network.RegistryFriendlyByteBuf (plain host stand-in for this build, not the real library).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
