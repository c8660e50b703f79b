// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtUtils (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public class NbtUtils {
}
