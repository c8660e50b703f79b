// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.PolarBearRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class PolarBearRenderer extends MobRenderer<net.minecraft.world.entity.animal.PolarBear, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.animal.PolarBear>> {
}
