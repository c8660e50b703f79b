// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.PigRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class PigRenderer extends MobRenderer<net.minecraft.world.entity.animal.Pig, net.minecraft.client.model.PigModel<net.minecraft.world.entity.animal.Pig>> {
}
