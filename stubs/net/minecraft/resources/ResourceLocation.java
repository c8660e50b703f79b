// Stand-in for Minecraft 1.21.1's net.minecraft.resources.ResourceLocation (plain host stand-in for this build, not the real library).
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    @Override public int compareTo(ResourceLocation o) { return 0; }
}
