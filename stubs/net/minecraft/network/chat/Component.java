// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

public interface Component {
}
