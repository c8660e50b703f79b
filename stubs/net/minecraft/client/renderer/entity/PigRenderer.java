// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.PigRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class PigRenderer extends MobRenderer<net.minecraft.world.entity.animal.Pig, PigModel<net.minecraft.world.entity.animal.Pig>> {
    public PigRenderer(EntityRendererProvider.Context context) {
        // No saddle layer is added here, unlike the real renderer.
        super(context, new PigModel<>(context.bakeLayer(ModelLayers.PIG)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Pig entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/pig/pig.png");
    }
}
