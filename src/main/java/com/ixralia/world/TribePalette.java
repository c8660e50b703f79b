/*
 * Holds named sets of vanilla blocks for building each tribe's structures. The static initializer
 * resolves every palette once from ids in the default namespace, and of hands out the shared
 * instance. A roof id expands into a matching stairs and slab block, and styled derives a variant
 * that swaps walls, pillars, floors or roof while keeping the rest. An unknown id in any
 * definition throws during class initialization, so the class fails to load instead of yielding a
 * partial palette.
 */
package com.ixralia.world;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class TribePalette {
    public final Block pillar;
    public final Block wall;
    public final Block floor;
    public final Block foundation;

    /**
     * Both are always set from the same roof id; for example, roof "spruce" gives spruce_stairs
     * and spruce_slab.
     */
    public final Block stairs;
    public final Block slab;

    public final Block door;
    public final Block fence;
    public final Block window;
    public final Block light;

    public final Block accent;
    public final Block path;
    public final Block crop;
    public final Block soil;
    /**
     * Copied as given; the definitions below use 0, 1 or 3.
     */
    public final int extraHeight;

    /**
     * Arguments are block ids without a namespace; roof is a prefix, not a block, and gets
     * "_stairs" and "_slab" appended.
     */
    private TribePalette(String pillar, String wall, String floor, String foundation, String roof,
                         String door, String fence, String window, String light, String accent,
                         String path, String crop, String soil, int extraHeight) {
        this.pillar = block(pillar);
        this.wall = block(wall);
        this.floor = block(floor);
        this.foundation = block(foundation);
        this.stairs = block(roof + "_stairs");
        this.slab = block(roof + "_slab");
        this.door = block(door);
        this.fence = block(fence);
        this.window = block(window);
        this.light = block(light);
        this.accent = block(accent);
        this.path = block(path);
        this.crop = block(crop);
        this.soil = block(soil);
        this.extraHeight = extraHeight;
    }

    private static Block block(String id) {
        // The block registry returns air for an id it does not know, so air counts as a missing
        // block; the id "air" itself is rejected the same way.
        Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(id));
        if (b == Blocks.AIR)
            throw new IllegalStateException("Bloque desconocido en la paleta de tribus: " + id);
        return b;
    }

    /**
     * Copy constructor behind styled; its order is wall, pillar, floor, unlike pillar, wall, floor
     * in the id-based constructor.
     */
    private TribePalette(TribePalette o, Block wall, Block pillar, Block floor, Block stairs, Block slab) {
        this.pillar = pillar;
        this.wall = wall;
        this.floor = floor;
        this.foundation = o.foundation;
        this.stairs = stairs;
        this.slab = slab;
        this.door = o.door;
        this.fence = o.fence;
        this.window = o.window;
        this.light = o.light;
        this.accent = o.accent;
        this.path = o.path;
        this.crop = o.crop;
        this.soil = o.soil;
        this.extraHeight = o.extraHeight;
    }

    /**
     * Each null argument keeps the current block, and a non-null roof replaces stairs and slab
     * together. styled(null, null, null, "cherry") keeps walls, pillars and floors but switches to
     * cherry_stairs and cherry_slab. A bad id throws IllegalStateException, and the new palette is
     * not stored in PALETTES.
     */
    public TribePalette styled(String wall, String pillar, String floor, String roof) {
        return new TribePalette(this,
                wall == null ? this.wall : block(wall),
                pillar == null ? this.pillar : block(pillar),
                floor == null ? this.floor : block(floor),
                roof == null ? this.stairs : block(roof + "_stairs"),
                roof == null ? this.slab : block(roof + "_slab"));
    }

    public net.minecraft.world.level.block.StairBlock stairBlock() {
        // The cast throws ClassCastException unless the resolved stairs block is a StairBlock;
        // slabBlock below does the same for slabs.
        return (net.minecraft.world.level.block.StairBlock) stairs;
    }

    public net.minecraft.world.level.block.SlabBlock slabBlock() {
        return (net.minecraft.world.level.block.SlabBlock) slab;
    }

    /**
     * Must stay declared above the static block, because static initializers run in textual order
     * and def would otherwise find the map null.
     */
    private static final Map<String, TribePalette> PALETTES = new HashMap<>();

    static {

        // Columns are id, pillar, wall, floor, foundation, roof prefix, door, fence, window,
        // light, accent, path, crop, soil and extra height; a repeated id overwrites the earlier
        // palette.
        def("human", "oak_log", "oak_planks", "spruce_planks", "cobblestone", "spruce",
                "oak_door", "oak_fence", "glass_pane", "lantern",
                "gold_block", "dirt_path", "wheat", "farmland", 0);
        def("elf", "stripped_birch_log", "birch_planks", "stripped_birch_log", "mossy_stone_bricks", "jungle",
                "birch_door", "birch_fence", "glass_pane", "lantern",
                "emerald_block", "dirt_path", "wheat", "farmland", 0);
        def("beastfolk", "spruce_log", "spruce_planks", "dark_oak_planks", "stone", "acacia",
                "spruce_door", "spruce_fence", "glass_pane", "lantern",
                "hay_block", "coarse_dirt", "carrots", "farmland", 0);
        def("dwarf", "stripped_dark_oak_log", "stone_bricks", "polished_andesite", "deepslate_bricks", "deepslate_tile",
                "dark_oak_door", "dark_oak_fence", "glass_pane", "lantern",
                "iron_block", "gravel", "potatoes", "farmland", 0);

        def("giant", "spruce_log", "spruce_planks", "stone_bricks", "cobblestone", "spruce",
                "spruce_door", "spruce_fence", "glass_pane", "lantern",
                "packed_ice", "gravel", "wheat", "farmland", 3);

        // A roof prefix need not name a block itself: stone_brick yields stone_brick_stairs and
        // stone_brick_slab.
        def("golem", "polished_andesite", "smooth_stone", "stone_bricks", "stone", "stone_brick",
                "dark_oak_door", "dark_oak_fence", "glass_pane", "lantern",
                "copper_block", "gravel", "carrots", "farmland", 1);
        def("draconid", "polished_blackstone_bricks", "cut_red_sandstone", "red_sandstone", "blackstone", "red_sandstone",
                "acacia_door", "acacia_fence", "red_stained_glass_pane", "lantern",
                "gold_block", "coarse_dirt", "beetroots", "farmland", 1);
        def("netherfolk", "crimson_stem", "crimson_planks", "nether_bricks", "blackstone", "nether_brick",
                "crimson_door", "nether_brick_fence", "glass_pane", "soul_lantern",
                "shroomlight", "gravel", "nether_wart", "soul_sand", 0);
        def("taranta", "chiseled_sandstone", "cut_sandstone", "smooth_sandstone", "sandstone", "sandstone",
                "jungle_door", "jungle_fence", "glass_pane", "lantern",
                "gold_block", "dirt_path", "melon_stem", "farmland", 0);
        def("goblin", "mangrove_log", "mud_bricks", "packed_mud", "mud_bricks", "mud_brick",
                "mangrove_door", "mangrove_fence", "glass_pane", "lantern",
                "raw_gold_block", "coarse_dirt", "potatoes", "farmland", 0);

        def("insectoid", "bamboo_block", "bamboo_planks", "bamboo_mosaic", "packed_mud", "bamboo",
                "bamboo_door", "bamboo_fence", "glass_pane", "lantern",
                "honey_block", "dirt_path", "wheat", "farmland", 0);
        def("slime", "stripped_mangrove_log", "moss_block", "mud_bricks", "mossy_cobblestone", "mossy_stone_brick",
                "mangrove_door", "mangrove_fence", "lime_stained_glass_pane", "lantern",
                "slime_block", "mud", "beetroots", "farmland", 0);
        def("fairy", "stripped_cherry_log", "cherry_planks", "cherry_planks", "stone_bricks", "cherry",
                "cherry_door", "cherry_fence", "pink_stained_glass_pane", "lantern",
                "amethyst_block", "dirt_path", "wheat", "farmland", 0);
        def("merfolk", "prismarine_bricks", "prismarine", "dark_prismarine", "prismarine_bricks", "prismarine_brick",
                "warped_door", "warped_fence", "cyan_stained_glass_pane", "lantern",
                "sea_lantern", "sand", "kelp", "farmland", 0);

        def("dhampir", "dark_oak_log", "dark_oak_planks", "polished_blackstone", "blackstone", "polished_blackstone_brick",
                "dark_oak_door", "dark_oak_fence", "black_stained_glass_pane", "soul_lantern",
                "red_nether_bricks", "gravel", "beetroots", "farmland", 0);
        def("lycan", "stripped_dark_oak_log", "spruce_planks", "coarse_dirt", "cobblestone", "spruce",
                "spruce_door", "spruce_fence", "glass_pane", "lantern",
                "bone_block", "coarse_dirt", "carrots", "farmland", 0);
        def("monster", "deepslate_bricks", "cobbled_deepslate", "polished_deepslate", "deepslate_tiles", "cobbled_deepslate",
                "crimson_door", "nether_brick_fence", "glass_pane", "soul_lantern",
                "sculk", "gravel", "potatoes", "farmland", 1);
    }

    private static void def(String id, String pillar, String wall, String floor, String foundation, String roof,
                            String door, String fence, String window, String light,
                            String accent, String path, String crop, String soil, int extra) {
        PALETTES.put(id, new TribePalette(pillar, wall, floor, foundation, roof,
                door, fence, window, light, accent, path, crop, soil, extra));
    }

    /**
     * Returns the shared instance, so every caller sees the same palette; unknown or null names
     * throw IllegalArgumentException.
     */
    public static TribePalette of(String tribe) {
        TribePalette p = PALETTES.get(tribe);
        if (p == null) throw new IllegalArgumentException("Tribu desconocida: " + tribe);
        return p;
    }

    /**
     * A live view of the map's keys in unspecified HashMap order.
     */
    public static Set<String> tribes() { return PALETTES.keySet(); }
}
