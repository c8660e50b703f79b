// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ComponentContents (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

public interface ComponentContents {
    // The plain text this content shows (translations resolved); stand-in helper behind Component.getString().
    String resolveText();
}
