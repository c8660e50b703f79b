// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting (plain host stand-in for this build, not the real library).
package net.minecraft;

public enum ChatFormatting {
    ;
}
