// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PigModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class PigModel<T extends net.minecraft.world.entity.Entity> extends EntityModel<T> {
}
