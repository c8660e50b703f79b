// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.HumanoidModel<T>, A extends net.minecraft.client.model.HumanoidModel<T>> extends RenderLayer<T, M> {
}
