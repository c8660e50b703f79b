// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.RabbitRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.RabbitModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class RabbitRenderer extends MobRenderer<net.minecraft.world.entity.animal.Rabbit, RabbitModel<net.minecraft.world.entity.animal.Rabbit>> {
    public RabbitRenderer(EntityRendererProvider.Context context) {
        super(context, new RabbitModel<>(context.bakeLayer(ModelLayers.RABBIT)), 0.3F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Rabbit entity) {
        // Always brown here; the real renderer picks the texture by variant and name.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/rabbit/brown.png");
    }
}
