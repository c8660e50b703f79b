/*
 * Renders a GeckoLib mob whose model, animation and texture paths all derive from one kind id.
 * Before delegating to the GeckoLib renderer, render scales the pose so the model's tallest point
 * matches the entity's hitbox height, using a height read once per id from the geo JSON on the
 * classpath and cached in a shared map. The constructor adds a held-item layer on request and a
 * glow layer when a glowmask texture exists for the id.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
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
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

/** GeckoLib renderer for a mob kind named by id: model, animation and texture come from
 *  that id, the model is scaled to the mob's hitbox height, and optional held-item and
 *  glowmask layers are added. */
public class GeoKindRenderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
    /**
     * Shared by all renderer instances and safe for concurrent access; fallback values are cached
     * too, so a missing file is not reread.
     */
    private static final Map<String, Float> HEIGHTS = new ConcurrentHashMap<>();
    private final String id;

    /** Highest cube top (in model pixels) of the kind's geo file, cached per id; 16 when the
     *  file is missing or unreadable. */
    static float modelHeight(String id) {
        // The loader runs once per id, so only the first render of each kind pays for reading and
        // parsing the file.
        return HEIGHTS.computeIfAbsent(id, k -> {
            try (InputStream in = GeoKindRenderer.class
                    .getResourceAsStream("/assets/ixralia/geo/entity/" + k + ".geo.json")) {
                if (in == null) {
                    return 16f;
                }
                // Starts at 1 so a model without cubes still yields a positive divisor.
                float top = 1f;
                for (JsonElement bone :
                        JsonParser.parseReader(new InputStreamReader(
                                in, StandardCharsets.UTF_8)).getAsJsonObject()
                                .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject()
                                .getAsJsonArray("bones")) {
                    // Bones without a cubes array contribute nothing to the height.
                    JsonArray cubes = bone.getAsJsonObject().getAsJsonArray("cubes");
                    if (cubes == null) {
                        continue;
                    }
                    for (JsonElement c : cubes) {
                        JsonObject o = c.getAsJsonObject();
                        // A cube's top is its origin y plus its size y; e.g. origin 12 and size 8
                        // give 20.
                        top = Math.max(top, o.getAsJsonArray("origin").get(1).getAsFloat()
                                + o.getAsJsonArray("size").get(1).getAsFloat());
                    }
                }
                return top;
            } catch (IOException | RuntimeException e) {
                return 16f; // unreadable resource
            }
        });
    }

    public GeoKindRenderer(EntityRendererProvider.Context ctx, String id, boolean heldItem,
                           float shadow) {
        super(ctx, new Model<>(id));
        this.id = id;
        this.shadowRadius = shadow;
        if (heldItem) {
            addRenderLayer(new HeldItem<>(this));
        }
        // Glow layer only when the kind ships a glowmask texture.
        if (GeoKindRenderer.class.getResource(
                "/assets/ixralia/textures/entity/" + id + "_glowmask.png") != null) {
            addRenderLayer(new AutoGlowingGeoLayer<>(this));
        }
    }

    @Override
    public void render(T mob, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Hitbox height in blocks times 16 gives model pixels; e.g. 1.8 blocks over a 24 px model
        // gives 28.8/24 = 1.2. The 0.05 floor keeps a zero-height hitbox from collapsing the
        // model.
        float s = Math.max(0.05f, mob.getBbHeight() * 16f / modelHeight(id));
        // Push and pop bracket the scale so it applies only to this mob's draw.
        pose.pushPose();
        pose.scale(s, s, s);
        super.render(mob, yaw, partialTick, pose, buffers, light);
        pose.popPose();
    }

    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        private final ResourceLocation geo;
        private final ResourceLocation anim;
        private final ResourceLocation tex;

        Model(String id) {
            this.geo = Ixralia.id("geo/entity/" + id + ".geo.json");
            this.anim = Ixralia.id("animations/entity/" + id + ".animation.json");
            this.tex = Ixralia.id("textures/entity/" + id + ".png");
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            return geo;
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return tex;
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return anim;
        }
    }

    private static final class HeldItem<T extends Mob & GeoEntity> extends BlockAndItemGeoLayer<T> {
        HeldItem(GeoEntityRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        protected ItemStack getStackForBone(GeoBone bone, T mob) {
            // Only the bone named arm_right carries the main-hand item; null for any other bone
            // means nothing is drawn there.
            return bone.getName().equals("arm_right") ? mob.getMainHandItem() : null;
        }

        @Override
        protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T mob) {
            return ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        }

        @Override
        protected void renderStackForBone(PoseStack pose, GeoBone bone, ItemStack stack, T mob,
                                          MultiBufferSource buffers, float partialTick,
                                          int light, int overlay) {
            // Shift and tilt the item into the arm bone's grip.
            pose.pushPose();
            // The translation is applied before the rotation, so the offset is in the bone's
            // unrotated frame.
            pose.translate(0f, -0.6f, 0.05f);
            pose.mulPose(Axis.XP.rotationDegrees(-90f));
            super.renderStackForBone(pose, bone, stack, mob, buffers, partialTick, light, overlay);
            pose.popPose();
        }
    }
}
