// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.TextColor (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

public class TextColor {
}
