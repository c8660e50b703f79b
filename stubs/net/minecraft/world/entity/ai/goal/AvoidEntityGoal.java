// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.AvoidEntityGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

public class AvoidEntityGoal<T extends net.minecraft.world.entity.LivingEntity> extends Goal {
}
