// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.CowRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public class CowRenderer extends MobRenderer<net.minecraft.world.entity.animal.Cow, net.minecraft.client.model.CowModel<net.minecraft.world.entity.animal.Cow>> {
}
