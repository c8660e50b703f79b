// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.EntityRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
