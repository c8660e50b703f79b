// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.CreeperModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;

public class CreeperModel<T extends net.minecraft.world.entity.Entity> extends EntityModel<T> {
    protected final ModelPart root;

    public CreeperModel(ModelPart root) { this.root = root; }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {}
}
