// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.CowModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class CowModel<T extends net.minecraft.world.entity.Entity> extends EntityModel<T> {
}
