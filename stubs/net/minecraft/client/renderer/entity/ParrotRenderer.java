// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.ParrotRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ParrotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class ParrotRenderer extends MobRenderer<net.minecraft.world.entity.animal.Parrot, ParrotModel> {
    public ParrotRenderer(EntityRendererProvider.Context context) {
        super(context, new ParrotModel(context.bakeLayer(ModelLayers.PARROT)), 0.3F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Parrot entity) {
        // Always the red-blue texture here; the real renderer picks it by variant.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/parrot/parrot_red_blue.png");
    }
}
