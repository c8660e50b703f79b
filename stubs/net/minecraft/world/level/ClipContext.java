// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ClipContext (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

public class ClipContext {
    public enum Block { ; }
    public enum Fluid { ; }
}
