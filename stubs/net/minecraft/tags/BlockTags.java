// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BlockTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public class BlockTags {
    public static final TagKey<net.minecraft.world.level.block.Block> BEDS = create("beds");
    public static final TagKey<net.minecraft.world.level.block.Block> CAMPFIRES = create("campfires");
    public static final TagKey<net.minecraft.world.level.block.Block> DIRT = create("dirt");
    public static final TagKey<net.minecraft.world.level.block.Block> FLOWERS = create("flowers");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_DIAMOND_TOOL = create("incorrect_for_diamond_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_IRON_TOOL = create("incorrect_for_iron_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_NETHERITE_TOOL = create("incorrect_for_netherite_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_STONE_TOOL = create("incorrect_for_stone_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_WOODEN_TOOL = create("incorrect_for_wooden_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> LEAVES = create("leaves");
    public static final TagKey<net.minecraft.world.level.block.Block> LOGS = create("logs");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<net.minecraft.world.level.block.Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
    public static final TagKey<net.minecraft.world.level.block.Block> REPLACEABLE_BY_TREES = create("replaceable_by_trees");
    public static final TagKey<net.minecraft.world.level.block.Block> WITHER_IMMUNE = create("wither_immune");

    private static TagKey<net.minecraft.world.level.block.Block> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.BLOCK, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }

    public static TagKey<net.minecraft.world.level.block.Block> create(net.minecraft.resources.ResourceLocation id) { return TagKey.create(net.minecraft.core.registries.Registries.BLOCK, id); }
}
