/*
 * While the player holds a colony hut item, in the main hand or else the off hand, and aims at a
 * block, this draws two line boxes after translucent blocks render. One is a green footprint five
 * blocks tall, the other an orange door marker two blocks tall. The hut origin is the block beside
 * the hit face, and the facing is opposite the player's direction. BuildingBounds turns local
 * offsets into world positions for that facing and gives the type's width and depth.
 */
package com.ixralia.client;

import com.ixralia.colony.BuildingBounds;
import com.ixralia.colony.BuildingType;
import com.ixralia.colony.block.ColonyHutItem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Shows where a colony hut will go: while holding a hut item, render the
 *  facing-correct outline of the realized building at the hovered spot, so
 *  rotation and orientation are visible before placing. */
@EventBusSubscriber(modid = "ixralia", value = Dist.CLIENT)
public final class HutPreview {

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        ItemStack held = mc.player.getMainHandItem();
        // Falls back to the off hand only when the main hand holds no hut item.
        if (!(held.getItem() instanceof ColonyHutItem)) held = mc.player.getOffhandItem();
        BuildingType type = ColonyHutItem.typeOf(held);
        // Does nothing when typeOf gives no building type or the crosshair is not on a block.
        if (type == null || !(mc.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return;

        // The block next to the hovered face, where a placed hut would go.
        BlockPos hut = hit.getBlockPos().relative(hit.getDirection());
        int f = BuildingBounds.facingIndex(mc.player.getDirection().getOpposite());
        int w = BuildingBounds.width(type, 1);
        int d = BuildingBounds.depth(type, 1);

        // Footprint outline (5 blocks tall) + door marker.
        int half = (w - 1) / 2;
        BlockPos a = BuildingBounds.world(hut, f, -half, 0);
        BlockPos b = BuildingBounds.world(hut, f, half, d - 1);
        int h = 5;
        // Corners are sorted on each axis because the facing can swap them, and the max side gets
        // +1 so the box covers whole blocks.
        AABB box = new AABB(
                Math.min(a.getX(), b.getX()), hut.getY(), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1, hut.getY() + h,
                Math.max(a.getZ(), b.getZ()) + 1);
        BlockPos door = BuildingBounds.world(hut, f, 0, 0);
        AABB doorBox = new AABB(door.getX(), door.getY(), door.getZ(),
                door.getX() + 1, door.getY() + 2, door.getZ() + 1);

        // Boxes are shifted by the camera position because the pose stack in this event is
        // relative to the camera.
        Vec3 cam = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        LevelRenderer.renderLineBox(event.getPoseStack(), lines,
                box.move(-cam.x, -cam.y, -cam.z), 0.35f, 0.9f, 0.45f, 0.9f);
        LevelRenderer.renderLineBox(event.getPoseStack(), lines,
                doorBox.move(-cam.x, -cam.y, -cam.z), 1.0f, 0.8f, 0.2f, 0.95f);
        // Ends the line batch so the boxes are drawn during this stage.
        buffers.endBatch(RenderType.lines());
    }

    private HutPreview() {}
}
