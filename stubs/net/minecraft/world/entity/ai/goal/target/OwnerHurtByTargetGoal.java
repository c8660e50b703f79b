// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal.target;

public class OwnerHurtByTargetGoal extends TargetGoal {
}
