// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.EndermanModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class EndermanModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
}
