// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.CowRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;

public class CowRenderer extends MobRenderer<net.minecraft.world.entity.animal.Cow, CowModel<net.minecraft.world.entity.animal.Cow>> {
    public CowRenderer(EntityRendererProvider.Context context) {
        super(context, new CowModel<>(context.bakeLayer(ModelLayers.COW)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(net.minecraft.world.entity.animal.Cow entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/cow/cow.png");
    }
}
