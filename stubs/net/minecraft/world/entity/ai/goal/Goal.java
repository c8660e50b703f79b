// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.Goal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public enum Flag { ; }
}
