// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.GoatRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.GoatModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class GoatRenderer extends MobRenderer<net.minecraft.world.entity.animal.goat.Goat, GoatModel<net.minecraft.world.entity.animal.goat.Goat>> {
    public GoatRenderer(EntityRendererProvider.Context context) {
        super(context, new GoatModel<>(context.bakeLayer(ModelLayers.GOAT)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.goat.Goat entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/goat/goat.png");
    }
}
