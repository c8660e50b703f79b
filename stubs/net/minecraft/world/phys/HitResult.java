// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.HitResult (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { ; }
}
