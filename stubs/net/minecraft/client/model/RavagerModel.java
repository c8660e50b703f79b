// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.RavagerModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class RavagerModel extends EntityModel<net.minecraft.world.entity.monster.Ravager> {
}
