// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.PolarBearRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PolarBearModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class PolarBearRenderer extends MobRenderer<net.minecraft.world.entity.animal.PolarBear, PolarBearModel<net.minecraft.world.entity.animal.PolarBear>> {
    public PolarBearRenderer(EntityRendererProvider.Context context) {
        super(context, new PolarBearModel<>(context.bakeLayer(ModelLayers.POLAR_BEAR)), 0.9F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.PolarBear entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/bear/polarbear.png");
    }
}
