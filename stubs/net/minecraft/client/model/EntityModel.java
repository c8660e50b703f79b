// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.EntityModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
}
