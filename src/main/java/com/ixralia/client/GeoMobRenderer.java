/*
 * Draws each Ixralia GeckoLib mob from one geo model, texture and animation file named after its
 * kind id. The constructor sizes the model so its tallest cube matches the kind's height, using a
 * pixel height read once from the geo JSON and cached for all renderers. Hatchlings are shrunk
 * further at draw time. Humanoid and skeleton bodies also get a layer that puts the main-hand item
 * on the right arm.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.MobKindHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

/** Renderer for GeckoLib mobs. One geo model + texture + animation file
 * per species, named after the kind id; the model is scaled to the kind's height,
 * and humanoid and skeleton bodies get a held-item layer. */
public class GeoMobRenderer<T extends Mob & GeoEntity & MobKindHolder> extends GeoEntityRenderer<T> {
    /**
     * Static and keyed by kind id, so every renderer shares it and each geo file is parsed at most
     * once; the fallback value 16 is cached too, so a missing or broken file is not read again.
     */
    private static final Map<String, Float> HEIGHTS = new ConcurrentHashMap<>();
    private final MobKind kind;

    public GeoMobRenderer(EntityRendererProvider.Context ctx, MobKind kind) {
        super(ctx, new Model<>(kind.id));
        this.kind = kind;
        // Example: a kind 2 blocks tall whose model top is 24 px gets 2 × 16 / 24 ≈ 1.33.
        float s = scaleFor(kind);
        withScale(s);
        // The width is floored at 1, so narrow mobs share the 0.45 default; a kind 2 wide gets a
        // 0.9 shadow radius.
        shadowRadius = 0.45f * Math.max(1, kind.width);
        // Only these two body types get the held-item layer; other kinds never draw an item even
        // when holding one.
        if (kind.body == MobKind.Body.HUMANOID || kind.body == MobKind.Body.SKELETON)
            addRenderLayer(new HeldItem<>(this));
    }

    /** Full-block (1:16 scale) model top edge in pixels, parsed once per kind from
     * the exported geo file, so the scale is derived from the same file the
     * model is drawn with. */
    private static float modelHeight(String id) {
        // The lambda runs only when the id has no cached value yet, and its result, fallback
        // included, is stored.
        return HEIGHTS.computeIfAbsent(id, k -> {
            try (InputStream in = GeoMobRenderer.class
                    .getResourceAsStream("/assets/ixralia/geo/entity/" + k + ".geo.json")) {
                // With 16 as the divisor, scaleFor returns kind.height itself.
                if (in == null) return 16f; // no model: neutral scale per MobKind.height
                // Starting at 1 keeps the divisor positive even when no cube reaches above y = 1.
                float top = 1f;
                // Only the first geometry entry of the file is measured.
                for (var bone : JsonParser.parseReader(
                                new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("minecraft:geometry")
                        .get(0).getAsJsonObject().getAsJsonArray("bones")) {
                    // Bones with no cubes array, which getAsJsonArray returns as null, add nothing
                    // to the height.
                    var cubes = bone.getAsJsonObject().getAsJsonArray("cubes");
                    if (cubes == null) continue;
                    for (var c : cubes) {
                        var o = c.getAsJsonObject();
                        // A cube's top is its y origin plus its y size; origin 8 and size 16 give
                        // 24.
                        top = Math.max(top, o.getAsJsonArray("origin").get(1).getAsFloat()
                                + o.getAsJsonArray("size").get(1).getAsFloat());
                    }
                }
                return top;
            } catch (IOException | RuntimeException e) {
                return 16f; // unreadable file: neutral scale
            }
        });
    }

    private static float scaleFor(MobKind kind) {
        // The 0.2 floor stops a very tall model or a tiny kind height from shrinking the mob to
        // almost nothing.
        return Math.max(0.2f, kind.height * 16f / modelHeight(kind.id));
    }

    @Override
    public void render(T mob, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Hatchlings render at 0.45 scale
        boolean baby = mob instanceof IxraliaMob am && am.isHatchling();
        // Pushed before super.render so the 0.45 shrink multiplies the constructor's scale, and
        // popped after so it does not leak into later entities.
        if (baby) { pose.pushPose(); pose.scale(0.45f, 0.45f, 0.45f); }
        super.render(mob, yaw, partial, pose, buffers, light);
        if (baby) pose.popPose();
    }

    /** Bakes the per-kind paths once at construction. */
    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        /**
         * Each getter returns these same locations whatever animatable it is given.
         */
        private final ResourceLocation geo, anim, tex;

        Model(String id) {
            geo = Ixralia.id("geo/entity/" + id + ".geo.json");
            anim = Ixralia.id("animations/entity/" + id + ".animation.json");
            tex = Ixralia.id("textures/entity/" + id + ".png");
        }

        @Override
        public ResourceLocation getModelResource(T animatable) { return geo; }

        @Override
        public ResourceLocation getTextureResource(T animatable) { return tex; }

        @Override
        public ResourceLocation getAnimationResource(T animatable) { return anim; }
    }

    /** Renders the mob's main-hand item on the model's right-arm bone. */
    private static final class HeldItem<T extends Mob & GeoEntity & MobKindHolder>
            extends BlockAndItemGeoLayer<T> {
        HeldItem(GeoEntityRenderer<T> renderer) { super(renderer); }

        @Override
        protected ItemStack getStackForBone(GeoBone bone, T animatable) {
            // Only the bone named arm_right gets a stack; every other bone gets null and carries
            // no item.
            return bone.getName().equals("arm_right") ? animatable.getMainHandItem() : null;
        }

        @Override
        protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T animatable) {
            return ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        }

        @Override
        protected void renderStackForBone(PoseStack pose, GeoBone bone, ItemStack stack,
                                          T animatable, MultiBufferSource buffers,
                                          float partialTick, int packedLight, int packedOverlay) {
            // Push and pop keep this offset and tilt from reaching the next bone drawn.
            pose.pushPose();
            // lower the item to the wrist and tilt it forward
            pose.translate(0, -0.6f, 0.05f);
            // Rotating −90° about X turns the item to point forward from the wrist.
            pose.mulPose(Axis.XP.rotationDegrees(-90));
            super.renderStackForBone(pose, bone, stack, animatable, buffers,
                    partialTick, packedLight, packedOverlay);
            pose.popPose();
        }
    }
}
