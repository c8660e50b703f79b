// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.NoopRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public class NoopRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T> {
    public NoopRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    }
}
