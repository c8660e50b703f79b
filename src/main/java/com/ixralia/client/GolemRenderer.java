/*
 * Draws golem entities with GeckoLib, picking a per-core-class model when its geo file exists and
 * the generic golem model otherwise. Texture and animation follow the same choice through modelId.
 * Each frame scales the model so its pixel height matches the hitbox height. Bones are tinted with
 * the golem's colour lightened toward white, except bones whose names start with k_. A glowing
 * layer is added on top.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.golem.GolemEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;
import software.bernie.geckolib.util.Color;

/** Golem renderer with a colour tint.
 *
 * Golems with a core class render golem_&lt;class&gt; when that model exists; otherwise
 * the generic golem model is used. */
public class GolemRenderer extends GeoEntityRenderer<GolemEntity> {
    public GolemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        this.shadowRadius = 0.9f;
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * Caches whether a golem_<class> geo file exists, negative answers included, so each class is
     * looked up on the classpath only once.
     */
    private static final Map<String, Boolean> HAS_MODEL = new ConcurrentHashMap<>();

    static String modelId(GolemEntity golem) {
        String c = golem.coreClass();
        // A null or empty core class always gets the generic model, with no lookup.
        if (c == null || c.isEmpty()) return "golem";
        String id = "golem_" + c;
        return HAS_MODEL.computeIfAbsent(id, k ->
                GolemRenderer.class.getResource("/assets/ixralia/geo/entity/" + k + ".geo.json") != null)
                ? id : "golem";
    }

    @Override
    public void render(GolemEntity golem, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // scale the model so its height matches the hitbox height
        float s = Math.max(0.05f, golem.getBbHeight() * 16f
                / GeoKindRenderer.modelHeight(modelId(golem)));
        // The pose is pushed and popped around super.render so this per-frame scale does not carry
        // over to later entities.
        pose.pushPose();
        pose.scale(s, s, s);
        super.render(golem, yaw, partial, pose, buffers, light);
        pose.popPose();
    }

    @Override
    public Color getRenderColor(GolemEntity golem, float partialTick, int packedLight) {
        int c = tint(golem);
        // Splits the packed 0xRRGGBB tint into its three channels.
        return Color.ofRGB(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF);
    }

    private static final class Model extends GeoModel<GolemEntity> {
        @Override
        public ResourceLocation getModelResource(GolemEntity golem) {
            // Each getter calls modelId again, so the model, texture and animation switch together
            // when the golem's core class changes.
            return Ixralia.id("geo/entity/" + modelId(golem) + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(GolemEntity golem) {
            return Ixralia.id("textures/entity/" + modelId(golem) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(GolemEntity golem) {
            return Ixralia.id("animations/entity/" + modelId(golem) + ".animation.json");
        }
    }

    @Override
    public void renderRecursively(PoseStack poseStack, GolemEntity golem, GeoBone bone,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // `k_` bones keep their own texture colour, untinted; other bones take the
        // golem tint. The alpha GeckoLib composed is kept either way.
        int alpha = colour & 0xFF000000;
        // A k_ bone gets white in all three channels; every other bone gets the lightened golem
        // colour.
        int c = bone.getName().startsWith("k_") ? alpha | 0xFFFFFF : alpha | tint(golem);
        super.renderRecursively(poseStack, golem, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, c);
    }

    private static int tint(GolemEntity golem) {
        // blend the golem colour 20% toward white
        int c = golem.color();
        // Each channel keeps 4/5 of its value and adds 51, one fifth of 255: 0 becomes 51, 100
        // becomes 131, and 255 stays 255.
        int r = ((c >> 16 & 0xFF) * 4 / 5) + 51, g = ((c >> 8 & 0xFF) * 4 / 5) + 51,
                b = ((c & 0xFF) * 4 / 5) + 51;
        return r << 16 | g << 8 | b;
    }
}
