// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.CamelModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

public class CamelModel<T extends net.minecraft.world.entity.animal.camel.Camel> extends EntityModel<T> {
}
