// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PhantomModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class PhantomModel<T extends net.minecraft.world.entity.monster.Phantom> extends EntityModel<T> {
}
