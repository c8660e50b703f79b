// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.ChickenRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class ChickenRenderer extends MobRenderer<net.minecraft.world.entity.animal.Chicken, net.minecraft.client.model.ChickenModel<net.minecraft.world.entity.animal.Chicken>> {
}
