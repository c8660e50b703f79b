// Stand-in for Minecraft 1.21.1's net.minecraft.util.StringRepresentable (plain host stand-in for this build, not the real library).
package net.minecraft.util;

public interface StringRepresentable {
}
