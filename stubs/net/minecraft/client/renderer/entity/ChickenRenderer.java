// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.ChickenRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class ChickenRenderer extends MobRenderer<net.minecraft.world.entity.animal.Chicken, ChickenModel<net.minecraft.world.entity.animal.Chicken>> {
    public ChickenRenderer(EntityRendererProvider.Context context) {
        super(context, new ChickenModel<>(context.bakeLayer(ModelLayers.CHICKEN)), 0.3F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Chicken entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/chicken.png");
    }
}
