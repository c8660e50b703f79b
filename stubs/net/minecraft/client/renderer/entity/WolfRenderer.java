// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.WolfRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class WolfRenderer extends MobRenderer<net.minecraft.world.entity.animal.Wolf, WolfModel<net.minecraft.world.entity.animal.Wolf>> {
    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new WolfModel<>(context.bakeLayer(ModelLayers.WOLF)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Wolf entity) {
        // Fixed texture here; the real renderer chooses by variant, tameness and anger.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/wolf/wolf.png");
    }
}
