// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.EndermanModel (plain host stand-in for this build, not the real library).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;

public class EndermanModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
    public EndermanModel(ModelPart root) { super(root); }
}
