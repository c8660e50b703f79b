// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelLayers (plain host stand-in for this build, not the real library).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation BLAZE = register("blaze", "main");
    public static final ModelLayerLocation CAMEL = register("camel", "main");
    public static final ModelLayerLocation CHICKEN = register("chicken", "main");
    public static final ModelLayerLocation COW = register("cow", "main");
    public static final ModelLayerLocation CREEPER = register("creeper", "main");
    public static final ModelLayerLocation ENDERMAN = register("enderman", "main");
    public static final ModelLayerLocation GOAT = register("goat", "main");
    public static final ModelLayerLocation OCELOT = register("ocelot", "main");
    public static final ModelLayerLocation PARROT = register("parrot", "main");
    public static final ModelLayerLocation PHANTOM = register("phantom", "main");
    public static final ModelLayerLocation PIG = register("pig", "main");
    public static final ModelLayerLocation PLAYER = register("player", "main");
    public static final ModelLayerLocation POLAR_BEAR = register("polar_bear", "main");
    public static final ModelLayerLocation RABBIT = register("rabbit", "main");
    public static final ModelLayerLocation RAVAGER = register("ravager", "main");
    public static final ModelLayerLocation SKELETON = register("skeleton", "main");
    public static final ModelLayerLocation SPIDER = register("spider", "main");
    public static final ModelLayerLocation WOLF = register("wolf", "main");
    public static final ModelLayerLocation ZOMBIE = register("zombie", "main");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = register("player", "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = register("player", "outer_armor");
    public static final ModelLayerLocation ZOMBIE_INNER_ARMOR = register("zombie", "inner_armor");
    public static final ModelLayerLocation ZOMBIE_OUTER_ARMOR = register("zombie", "outer_armor");

    /**
     * Only builds the location here; the real method also adds it to a set of all layers and
     * throws on a duplicate registration.
     */
    private static ModelLayerLocation register(String model, String layer) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", model), layer);
    }
}
