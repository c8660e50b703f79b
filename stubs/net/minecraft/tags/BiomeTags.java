// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BiomeTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public class BiomeTags {
}
