// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.HumanoidModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
}
