// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.ParrotRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class ParrotRenderer extends MobRenderer<net.minecraft.world.entity.animal.Parrot, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.animal.Parrot>> {
}
