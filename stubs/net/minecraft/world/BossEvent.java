// Stand-in for Minecraft 1.21.1's net.minecraft.world.BossEvent (plain host stand-in for this build, not the real library).
package net.minecraft.world;

public abstract class BossEvent {
    public enum BossBarColor { ; }
    public enum BossBarOverlay { ; }
}
