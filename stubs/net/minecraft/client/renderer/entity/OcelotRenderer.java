// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.OcelotRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.OcelotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class OcelotRenderer extends MobRenderer<net.minecraft.world.entity.animal.Ocelot, OcelotModel<net.minecraft.world.entity.animal.Ocelot>> {
    public OcelotRenderer(EntityRendererProvider.Context context) {
        super(context, new OcelotModel<>(context.bakeLayer(ModelLayers.OCELOT)), 0.4F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Ocelot entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/cat/ocelot.png");
    }
}
