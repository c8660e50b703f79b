// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.WolfRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class WolfRenderer extends MobRenderer<net.minecraft.world.entity.animal.Wolf, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.animal.Wolf>> {
}
