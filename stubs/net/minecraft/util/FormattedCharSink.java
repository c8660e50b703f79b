// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSink (plain host stand-in for this build, not the real library).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, net.minecraft.network.chat.Style style, int codePoint);
}
