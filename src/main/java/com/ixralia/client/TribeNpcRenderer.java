/*
 * Renders tribe NPCs with the player body model and an armor layer, and takes each entity's
 * texture from the entity itself. The name tag gets a quest-marker prefix, looked up by entity id
 * in the client-side QUEST_MARKERS map.
 */
package com.ixralia.client;

import com.ixralia.npc.TribeNpc;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class TribeNpcRenderer extends HumanoidMobRenderer<TribeNpc, HumanoidModel<TribeNpc>> {
    public TribeNpcRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5f is the shadow radius.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        // The inner and outer player armor models let worn armor pieces render on top of the body.
        this.addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                ctx.getModelManager()));
    }

    @Override
    public ResourceLocation getTextureLocation(TribeNpc entity) {
        return entity.texture();
    }

    @Override
    protected void renderNameTag(TribeNpc npc, Component name, PoseStack pose,
            MultiBufferSource buffers, int packedLight, float partialTick) {
        // Entities with no entry count as marker 0, so the vanilla name tag is drawn unchanged.
        byte marker = ClientPayloadHandlers.QUEST_MARKERS.getOrDefault(npc.getId(), (byte) 0);
        if (marker == 0) {
            super.renderNameTag(npc, name, pose, buffers, packedLight, partialTick);
            return;
        }
        // quest marker: marker 1 shows "!", others "?"; gray for marker 2, gold otherwise
        MutableComponent flag = Component.literal(
                marker == 1 ? "! " : "? ");
        // The bold gold or grey style applies to the prefix component.
        flag.withStyle(marker == 2 ? ChatFormatting.GRAY : ChatFormatting.GOLD,
                ChatFormatting.BOLD);
        // Works on a copy of the name, so the component passed in is not restyled, and sets the
        // name's color to white after the colored prefix.
        super.renderNameTag(npc, flag.append(name.copy()
                .withStyle(ChatFormatting.WHITE)), pose, buffers, packedLight, partialTick);
    }
}
