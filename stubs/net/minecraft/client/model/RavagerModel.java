// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.RavagerModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;

public class RavagerModel extends EntityModel<net.minecraft.world.entity.monster.Ravager> {
    protected final ModelPart root;

    public RavagerModel(ModelPart root) { this.root = root; }

    /**
     * Both methods are empty here; the real model poses and draws its parts.
     */
    @Override
    public void setupAnim(net.minecraft.world.entity.monster.Ravager entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {}
}
