// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BiomeTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public class BiomeTags {
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_BEACH = create("is_beach");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_DEEP_OCEAN = create("is_deep_ocean");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_FOREST = create("is_forest");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_HILL = create("is_hill");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_JUNGLE = create("is_jungle");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_MOUNTAIN = create("is_mountain");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_OCEAN = create("is_ocean");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_RIVER = create("is_river");
    public static final TagKey<net.minecraft.world.level.biome.Biome> IS_TAIGA = create("is_taiga");

    private static TagKey<net.minecraft.world.level.biome.Biome> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.BIOME, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }
}
