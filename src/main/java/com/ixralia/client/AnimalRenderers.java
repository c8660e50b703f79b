/*
 * Registers one entity renderer for each animal kind during the renderer registration event. Each
 * kind's registered entity type is looked up. Kinds for which GeoMobs reports a model get a
 * GeoKindRenderer keyed by the kind id. All other kinds get an anonymous subclass of the vanilla
 * renderer for their family. Those subclasses send texture lookup and scaling through two shared
 * helpers that read the kind back from the entity itself, so one renderer shape serves every kind
 * in a family.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.animal.AnimalKind;
import com.ixralia.animal.AnimalKindHolder;
import com.ixralia.animal.ModAnimals;
import com.ixralia.mob.GeoMobs;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.GoatRenderer;
import net.minecraft.client.renderer.entity.OcelotRenderer;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.client.renderer.entity.PolarBearRenderer;
import net.minecraft.client.renderer.entity.RabbitRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Renderers for the animal kinds: geo models where available, otherwise the vanilla family
 * renderer drawn with the kind's own texture and scale. */
public final class AnimalRenderers {
    /**
     * The path is built from the kind's id: a kind whose id is "boar" resolves to
     * textures/entity/animal/boar.png in the mod namespace. The cast assumes every entity drawn by
     * these renderers implements AnimalKindHolder; any other entity would throw ClassCastException
     * here.
     */
    private static ResourceLocation texture(Entity e) {
        return Ixralia.id("textures/entity/animal/" + ((AnimalKindHolder) e).kind().id + ".png");
    }

    /**
     * Scales all three axes by the kind's scale, so a scale of 1.5 makes the model half again as
     * large in every direction. Callers override scale and call only this, never super.scale, so
     * it replaces the parent renderer's scale step rather than adding to it.
     */
    private static void size(Entity e, PoseStack pose) {
        float s = ((AnimalKindHolder) e).kind().scale;
        pose.scale(s, s, s);
    }

    /**
     * Walks every AnimalKind in declaration order and registers exactly one renderer per kind. The
     * raw (EntityType) casts let the wildcard-typed entity type be paired with a renderer built
     * for a concrete entity class.
     */
    public static void registerAll(EntityRenderersEvent.RegisterRenderers event) {
        for (AnimalKind k : AnimalKind.values()) {
            // Assumes every kind has an entry in ModAnimals.TYPES; the holder is resolved here, at
            // registration time.
            EntityType<?> type = ModAnimals.TYPES.get(k).get();
            // The geo check is made first and is keyed by the id string, so a geo model wins over
            // the family renderer for the same kind.
            if (GeoMobs.has(k.id)) {
                // Kinds with authored geometry use the shared geo renderer, without a held item.
                event.registerEntityRenderer((EntityType) type,
                        ctx -> new GeoKindRenderer<>(ctx, k.id, false, 0.5f));
                // Skips the family switch, so no kind is registered twice.
                continue;
            }
            // Otherwise: the vanilla family renderer with the kind's texture and scale.
            switch (k.family) {
                case COW -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new CowRenderer(ctx) {
                            // Each arm overrides the same two hooks; the texture comes from
                            // texture(e), so every kind sharing a family still shows its own art.
                            @Override public ResourceLocation getTextureLocation(Cow e) {
                                return texture(e); }
                            // The partial-tick argument t is ignored; the scale depends only on
                            // the kind, not on the frame.
                            @Override protected void scale(Cow e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case PIG -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new PigRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Pig e) {
                                return texture(e); }
                            @Override protected void scale(Pig e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case CHICKEN -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new ChickenRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Chicken e) {
                                return texture(e); }
                            @Override protected void scale(Chicken e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case GOAT -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new GoatRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Goat e) {
                                return texture(e); }
                            @Override protected void scale(Goat e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case RABBIT -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new RabbitRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Rabbit e) {
                                return texture(e); }
                            @Override protected void scale(Rabbit e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case WOLF -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new WolfRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Wolf e) {
                                return texture(e); }
                            @Override protected void scale(Wolf e, PoseStack p, float t) {
                                size(e, p); }
                        });
                case OCELOT -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new OcelotRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Ocelot e) {
                                return texture(e); }
                            @Override protected void scale(Ocelot e, PoseStack p, float t) {
                                size(e, p); }
                        });
                // BEAR kinds are drawn with the polar bear renderer and model.
                case BEAR -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new PolarBearRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(PolarBear e) {
                                return texture(e); }
                            @Override protected void scale(PolarBear e, PoseStack p, float t) {
                                size(e, p); }
                        });
                // PARROT kinds use the parrot renderer with the same texture and scale hooks as
                // every other family.
                case PARROT -> event.registerEntityRenderer((EntityType) type,
                        ctx -> new ParrotRenderer(ctx) {
                            @Override public ResourceLocation getTextureLocation(Parrot e) {
                                return texture(e); }
                            @Override protected void scale(Parrot e, PoseStack p, float t) {
                                size(e, p); }
                        });
            }
        }
    }

    /**
     * Only the static registration entry point is used; the class is never instantiated.
     */
    private AnimalRenderers() {}
}
