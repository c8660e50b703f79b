// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.layers.RenderLayer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity.layers;

public abstract class RenderLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
