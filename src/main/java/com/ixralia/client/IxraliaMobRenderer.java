/*
 * Registers renderers for every MobKind and BossKind. Kinds that GeoMobs reports a model for go to
 * geo renderers. Every other kind gets a Look describing its texture folder, id, body and scale,
 * and create picks a vanilla-based renderer from the body. Humanoid and Generic take their
 * textures from texture(Look, Mob), which in the Redux dimension switches to a _redux texture when
 * the resource manager holds one, and remembers that answer per path. Adapter and FlapModel let
 * vanilla models typed to a specific entity class pose from a dummy entity of that class, created
 * in the mob's level.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.boss.BossKind;
import com.ixralia.boss.ModBosses;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.GeoMobs;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.BlazeModel;
import net.minecraft.client.model.CamelModel;
import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PhantomModel;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.RavagerModel;
import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Ravager;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Renderers for the custom mobs and bosses: geo models where available, otherwise a vanilla
 * model family drawn with the creature's texture at {@code textures/entity/mob/<id>.png}
 * (bosses under {@code .../boss/<id>.png}).
 */
public final class IxraliaMobRenderer {
    /** Where a creature's art lives and which vanilla rig dresses it. */
    public record Look(String dir, String id, MobKind.Body body, float scale) {}

    /**
     * Builds the path from the folder and id: Look("boss", "lich", ...) resolves to
     * textures/entity/boss/lich.png.
     */
    public static ResourceLocation texture(Look k) {
        return Ixralia.id("textures/entity/" + k.dir() + "/" + k.id() + ".png");
    }

    /** Per texture path: whether a {@code _redux} variant exists in the loaded resources. */
    private static final Map<String, Boolean> HAS_REDUX = new HashMap<>();

    /** The mob's texture; inside the Redux dimension a {@code _redux} variant is preferred when
     * one exists. */
    public static ResourceLocation texture(Look k, Mob mob) {
        // Compares the level's dimension key with Redux.DIMENSION by reference; outside that
        // dimension the base texture is returned with no resource lookup.
        if (mob.level().dimension() == com.ixralia.redux.Redux.DIMENSION) {
            ResourceLocation redux = Ixralia.id("textures/entity/" + k.dir() + "/" + k.id() + "_redux.png");
            // The resource manager is queried only the first time a path is seen. Both a true and
            // a false answer are stored, so later frames are map lookups.
            if (HAS_REDUX.computeIfAbsent(redux.getPath(),
                    id -> Minecraft.getInstance().getResourceManager().getResource(redux).isPresent())) {
                return redux;
            }
        }
        return texture(k);
    }

    /**
     * Mobs are checked with GeoMobs.has(k) and bosses with GeoMobs.has(k.id). In both loops the
     * geo branch wins, and continue prevents a second registration.
     */
    public static void registerAll(EntityRenderersEvent.RegisterRenderers event) {
        for (MobKind k : MobKind.values()) {
            if (GeoMobs.has(k)) {
                registerGeo(event, k);
                continue;
            }
            // Non-geo mobs read art from the "mob" folder; the boss loop below uses "boss".
            register(event, ModMobs.TYPES.get(k).get(), new Look("mob", k.id, k.body, k.scale));
        }
        for (BossKind k : BossKind.values()) {
            if (GeoMobs.has(k.id)) {
                registerGeoBoss(event, k);
                continue;
            }
            register(event, ModBosses.TYPES.get(k).get(), new Look("boss", k.id, k.body, k.scale));
        }
    }

    /** A mob with a geo model. */
    private static void registerGeo(EntityRenderersEvent.RegisterRenderers event, MobKind k) {
        event.registerEntityRenderer(ModMobs.TYPES.get(k).get(),
                ctx -> new GeoMobRenderer(ctx, k));
    }

    /** A boss with a geo model; humanoid, skeleton and enderman bodies render their held item,
     * and the shadow grows with the boss's width. */
    private static void registerGeoBoss(EntityRenderersEvent.RegisterRenderers event, BossKind k) {
        // The flag is true only for HUMANOID, SKELETON and ENDERMAN bodies and is passed as
        // GeoKindRenderer's third argument. The shadow radius is 0.45 times the width, never less
        // than 0.45: a width of 2.5 gives 1.125, and a width of 0.8 stays at 0.45.
        boolean bow = k.body == MobKind.Body.HUMANOID || k.body == MobKind.Body.SKELETON
                || k.body == MobKind.Body.ENDERMAN;
        event.registerEntityRenderer(ModBosses.TYPES.get(k).get(), ctx -> new GeoKindRenderer(
                ctx, k.id, bow, 0.45f * Math.max(1f, k.width)));
    }

    private static void register(EntityRenderersEvent.RegisterRenderers event,
                                 EntityType<?> type, Look k) {
        // The unchecked cast lets the wildcard type be registered with a Mob renderer; it assumes
        // every type passed here produces Mob entities.
        @SuppressWarnings("unchecked")
        EntityType<Mob> t = (EntityType<Mob>) type;
        event.registerEntityRenderer(t, ctx -> create(k, ctx));
    }

    private static EntityRenderer<Mob> create(Look k, EntityRendererProvider.Context ctx) {
        // A switch expression on an enum must cover every constant, so adding a Body value
        // requires a new arm here.
        return switch (k.body()) {
            // Both bodies share Humanoid, which picks the skeleton or zombie rig from the body.
            case HUMANOID, SKELETON -> new Humanoid(k, ctx);
            case SPIDER -> new Generic(k, ctx, new SpiderModel<>(ctx.bakeLayer(ModelLayers.SPIDER)));
            case CREEPER -> new Generic(k, ctx, new CreeperModel<>(ctx.bakeLayer(ModelLayers.CREEPER)));
            case ENDERMAN -> new Generic(k, ctx, new EndermanModel<>(ctx.bakeLayer(ModelLayers.ENDERMAN)));
            case BLAZE -> new Generic(k, ctx, new BlazeModel<>(ctx.bakeLayer(ModelLayers.BLAZE)));
            // The phantom model is wrapped in FlapModel rather than used directly.
            case PHANTOM -> new Generic(k, ctx, new FlapModel(ctx.bakeLayer(ModelLayers.PHANTOM)));
            case CHICKEN -> new Generic(k, ctx, new ChickenModel<>(ctx.bakeLayer(ModelLayers.CHICKEN)));
            case COW -> new Generic(k, ctx, new CowModel<>(ctx.bakeLayer(ModelLayers.COW)));
            case PIG -> new Generic(k, ctx, new PigModel<>(ctx.bakeLayer(ModelLayers.PIG)));
            // Ravager and camel models are typed to their own entity classes, so they go through
            // Adapter with a factory that builds a matching dummy in the mob's level.
            case RAVAGER -> new Generic(k, ctx, new Adapter<>(
                    new RavagerModel(ctx.bakeLayer(ModelLayers.RAVAGER)),
                    mob -> new Ravager(EntityType.RAVAGER, mob.level())));
            case CAMEL -> new Generic(k, ctx, new Adapter<>(
                    new CamelModel(ctx.bakeLayer(ModelLayers.CAMEL)),
                    mob -> new Camel(EntityType.CAMEL, mob.level())));
        };
    }

    /** Keeps one reused dummy entity per renderer instance and feeds it to the inner model's own
     * pose code, for models typed to a specific entity class. */
    private static final class Adapter<E extends Entity> extends EntityModel<Mob> {
        private final EntityModel<E> inner;
        private final java.util.function.Function<Mob, E> factory;
        /**
         * Created lazily and rebuilt when the drawn mob is in a different level object. One dummy
         * serves every mob this model draws, so per-mob state has to be copied onto it before each
         * pose.
         */
        private E dummy;

        Adapter(EntityModel<E> inner, java.util.function.Function<Mob, E> factory) {
            // Passes RenderType::entityCutoutNoCull as the model's render-type function.
            super(RenderType::entityCutoutNoCull);
            this.inner = inner;
            this.factory = factory;
        }

        @Override
        public void setupAnim(Mob mob, float limb, float amount, float age, float yaw, float pitch) {
            if (dummy == null || dummy.level() != mob.level()) {
                dummy = factory.apply(mob);
            }
            // Only tickCount is copied, so tick-based animation follows the real mob while all
            // other dummy state stays at its defaults.
            dummy.tickCount = mob.tickCount;
            inner.setupAnim(dummy, limb, amount, age, yaw, pitch);
        }

        @Override
        public void renderToBuffer(com.mojang.blaze3d.vertex.PoseStack pose,
                                   com.mojang.blaze3d.vertex.VertexConsumer buffer,
                                   int light, int overlay, int color) {
            // Drawing is handed to the inner model unchanged; only posing needs the dummy.
            inner.renderToBuffer(pose, buffer, light, overlay, color);
        }
    }

    /** The phantom model posed from a dummy Phantom that carries the mob's entity id. */
    private static final class FlapModel extends EntityModel<Mob> {
        private final PhantomModel<Phantom> inner;
        private Phantom dummy;
        FlapModel(net.minecraft.client.model.geom.ModelPart root) {
            super(RenderType::entityCutoutNoCull);
            this.inner = new PhantomModel<>(root);
        }
        @Override
        public void setupAnim(Mob mob, float limb, float amount, float age, float yaw, float pitch) {
            // Same lazy, per-level dummy rule as Adapter, fixed to Phantom.
            if (dummy == null || dummy.level() != mob.level()) {
                dummy = new Phantom(EntityType.PHANTOM, mob.level());
            }
            // Only the entity id is copied, not tickCount, and it is copied on every call because
            // one dummy is shared by every mob this model draws.
            dummy.setId(mob.getId());
            inner.setupAnim(dummy, limb, amount, age, yaw, pitch);
        }

        @Override
        public void renderToBuffer(com.mojang.blaze3d.vertex.PoseStack pose,
                                   com.mojang.blaze3d.vertex.VertexConsumer buffer,
                                   int light, int overlay, int color) {
            inner.renderToBuffer(pose, buffer, light, overlay, color);
        }
    }

    /** Armored humanoid on the zombie or skeleton rig. */
    private static final class Humanoid extends HumanoidMobRenderer<Mob, HumanoidModel<Mob>> {
        private final Look kind;

        /**
         * The SKELETON body uses the skeleton layer and every other body uses the zombie layer.
         * The shadow radius is 0.5 times the scale. The armor layer uses the zombie armor models
         * for both rigs.
         */
        Humanoid(Look k, EntityRendererProvider.Context ctx) {
            super(ctx, new HumanoidModel<>(ctx.bakeLayer(
                            k.body() == MobKind.Body.SKELETON ? ModelLayers.SKELETON : ModelLayers.ZOMBIE)),
                    0.5f * k.scale());
            this.kind = k;
            addLayer(new HumanoidArmorLayer<>(this,
                    new HumanoidModel<>(ctx.bakeLayer(ModelLayers.ZOMBIE_INNER_ARMOR)),
                    new HumanoidModel<>(ctx.bakeLayer(ModelLayers.ZOMBIE_OUTER_ARMOR)),
                    ctx.getModelManager()));
        }

        @Override
        public ResourceLocation getTextureLocation(Mob mob) {
            return IxraliaMobRenderer.texture(kind, mob);
        }

        @Override
        protected void scale(Mob mob, PoseStack pose, float partial) {
            // Uniform scale from the Look; this overrides the parent's scale step and does not add
            // hatchling handling.
            pose.scale(kind.scale(), kind.scale(), kind.scale());
        }
    }

    /** Every other body: a vanilla family model, with the hatchling shrink and the creeper
     * fuse swell applied on top of the kind's scale. */
    private static final class Generic extends MobRenderer<Mob, EntityModel<Mob>> {
        private final Look kind;

        @SuppressWarnings("unchecked")
        Generic(Look k, EntityRendererProvider.Context ctx, EntityModel<?> model) {
            // The double cast through a wildcard lets any vanilla model, or an Adapter, be stored
            // as EntityModel<Mob>. The shadow radius is 0.5 times the scale.
            super(ctx, (EntityModel<Mob>) (EntityModel<?>) model, 0.5f * k.scale());
            this.kind = k;
        }

        @Override
        public ResourceLocation getTextureLocation(Mob mob) {
            return IxraliaMobRenderer.texture(kind, mob);
        }

        @Override
        protected void scale(Mob mob, PoseStack pose, float partial) {
            // Hatchlings are drawn at 45% of the kind's scale: a scale of 2 becomes 0.9.
            float s = kind.scale() * (mob instanceof IxraliaMob a && a.isHatchling() ? 0.45f : 1f);
            if (mob instanceof net.minecraft.world.entity.monster.Creeper c) {
                // Vanilla creeper fuse: swell plus a small pulse, applied to the final scale.
                float fuse = c.getSwelling(partial);
                // The pulse is computed from the unclamped fuse value; the later steps clamp the
                // fuse and raise it to the fourth power.
                float pulse = 1f + Mth.sin(fuse * 100f) * fuse * 0.01f;
                fuse = Mth.clamp(fuse, 0f, 1f);
                fuse *= fuse;
                fuse *= fuse;
                // With a fuse of 0.5, the fourth power is 0.0625, so width and depth grow by a
                // factor of 1.025 and height by 1.00625 before the pulse is applied.
                pose.scale(s * (1f + fuse * 0.4f) * pulse, s * (1f + fuse * 0.1f) / pulse,
                        s * (1f + fuse * 0.4f) * pulse);
            } else {
                pose.scale(s, s, s);
            }
        }
    }

    /**
     * Only static members are used; the class is never instantiated.
     */
    private IxraliaMobRenderer() {}
}
