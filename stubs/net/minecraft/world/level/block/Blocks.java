// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod names, registered as minecraft:<name>; vanilla tags are set on their holders. */
public class Blocks {
    private static final TagKey<Block> PICK = BlockTags.MINEABLE_WITH_PICKAXE;
    private static final TagKey<Block> AXE = BlockTags.MINEABLE_WITH_AXE;
    private static final TagKey<Block> SHOVEL = BlockTags.MINEABLE_WITH_SHOVEL;
    private static final TagKey<Block> HOE = BlockTags.MINEABLE_WITH_HOE;
    private static final TagKey<Block> STONE_ORES = BlockTags.create(net.minecraft.resources.ResourceLocation.withDefaultNamespace("stone_ore_replaceables"));
    private static final TagKey<Block> DEEPSLATE_ORES = BlockTags.create(net.minecraft.resources.ResourceLocation.withDefaultNamespace("deepslate_ore_replaceables"));
    /**
     * A plain Block here for both air kinds; the game makes them AirBlock instances.
     */
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(rock(MapColor.STONE)), PICK, STONE_ORES);
    public static final Block BEDROCK = register("bedrock", new Block(p(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()), BlockTags.WITHER_IMMUNE);
    /**
     * Dirt is given strength 0.6 here; the game uses 0.5.
     */
    public static final Block DIRT = register("dirt", new Block(p(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)), BlockTags.DIRT, SHOVEL);
    public static final Block GRASS_BLOCK = register("grass_block", new Block(p(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS)), BlockTags.DIRT, SHOVEL);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block COBBLESTONE = register("cobblestone", new Block(rock(MapColor.STONE)), PICK);
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(p(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)), BlockTags.LEAVES, HOE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block ACACIA_LOG = register("acacia_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block ACACIA_PLANKS = register("acacia_planks", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(rock(MapColor.COLOR_PURPLE).sound(SoundType.AMETHYST)), PICK);
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new AmethystClusterBlock(7.0F, 3.0F, rock(MapColor.COLOR_PURPLE).noOcclusion().lightLevel(s -> 5).sound(SoundType.AMETHYST)), PICK);
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
    public static final Block ANDESITE = register("andesite", new Block(rock(MapColor.STONE)), PICK, STONE_ORES);
    /**
     * A plain Block with strength 3 and resistance 6 here; the game's anvil is an AnvilBlock with
     * strength 5 and resistance 1200.
     */
    public static final Block ANVIL = register("anvil", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block AZALEA = register("azalea", new Block(p(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)));
    public static final Block BARREL = register("barrel", new BarrelBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block BASALT = register("basalt", new RotatedPillarBlock(rock(MapColor.STONE)), PICK);
    public static final Block BEETROOTS = register("beetroots", new CropBlock(p(MapColor.PLANT).noCollission().instabreak().randomTicks().sound(SoundType.GRASS)));
    public static final Block BELL = register("bell", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block BLACKSTONE = register("blackstone", new Block(rock(MapColor.STONE)), PICK);
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(rock(MapColor.STONE)), PICK);
    public static final Block BLUE_BANNER = register("blue_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    /**
     * Beds get strength 0.8 here, as do the other colours below; the game gives beds 0.2.
     */
    public static final Block BLUE_BED = register("blue_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    /**
     * Carpets get strength 0.8 here; the game's wool carpets use 0.1.
     */
    public static final Block BLUE_CARPET = register("blue_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(p(MapColor.ICE).strength(0.3F).friction(0.989F).sound(SoundType.GLASS)), PICK);
    public static final Block BLUE_STAINED_GLASS_PANE = register("blue_stained_glass_pane", new IronBarsBlock(p(MapColor.COLOR_BLUE).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block BLUE_WOOL = register("blue_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(rock(MapColor.STONE)), PICK);
    public static final Block BOOKSHELF = register("bookshelf", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block BREWING_STAND = register("brewing_stand", new Block(rock(MapColor.STONE).noOcclusion().lightLevel(s -> 1)), PICK);
    public static final Block BRICKS = register("bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block BROWN_BED = register("brown_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block BROWN_CARPET = register("brown_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(p(MapColor.COLOR_BROWN).noCollission().instabreak()));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(wood(MapColor.COLOR_BROWN)), AXE);
    public static final Block BROWN_WOOL = register("brown_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(rock(MapColor.COLOR_PURPLE).sound(SoundType.AMETHYST)), PICK);
    public static final Block CAKE = register("cake", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block CALCITE = register("calcite", new Block(rock(MapColor.SNOW)), PICK);
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, wood(MapColor.WOOD).noOcclusion().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0).sound(SoundType.WOOD)), BlockTags.CAMPFIRES, AXE);
    public static final Block CANDLE = register("candle", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(wood(MapColor.COLOR_ORANGE)), AXE);
    public static final Block CAULDRON = register("cauldron", new Block(rock(MapColor.METAL).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(p(MapColor.PLANT).noCollission().instabreak().randomTicks().sound(SoundType.GRASS)));
    public static final Block CHAIN = register("chain", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block CHEST = register("chest", new ChestBlock(wood(MapColor.WOOD).sound(SoundType.WOOD), () -> BlockEntityType.CHEST), AXE);
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), PICK);
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block CLAY = register("clay", new Block(p(MapColor.DIRT).strength(0.6F)), SHOVEL);
    public static final Block COAL_BLOCK = register("coal_block", new Block(rock(MapColor.STONE)), PICK);
    public static final Block COAL_ORE = register("coal_ore", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)), PICK);
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(p(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)), BlockTags.DIRT, SHOVEL);
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(rock(MapColor.STONE)), PICK);
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", new SlabBlock(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    /**
     * Cobweb breaks instantly here; the game gives it strength 4.
     */
    public static final Block COBWEB = register("cobweb", new Block(p(MapColor.WOOL).noCollission().instabreak()));
    public static final Block COMPOSTER = register("composter", new Block(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block COPPER_ORE = register("copper_ore", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block CRIMSON_STEM = register("crimson_stem", new RotatedPillarBlock(wood(MapColor.NETHER)), BlockTags.LOGS, AXE);
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(50.0F, 1200.0F).lightLevel(s -> 10)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), PICK);
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), PICK);
    public static final Block CYAN_BANNER = register("cyan_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block DANDELION = register("dandelion", new FlowerBlock(p(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)), BlockTags.FLOWERS);
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(p(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)), BlockTags.LEAVES, HOE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block DEAD_BUSH = register("dead_bush", new Block(p(MapColor.PLANT).noCollission().instabreak().replaceable().sound(SoundType.GRASS)), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DEEPSLATE = register("deepslate", new Block(rock(MapColor.STONE)), PICK, DEEPSLATE_ORES);
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(rock(MapColor.STONE)), PICK);
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL);
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL);
    public static final Block DIORITE = register("diorite", new Block(rock(MapColor.STONE)), PICK, STONE_ORES);
    public static final Block DIRT_PATH = register("dirt_path", new Block(p(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)), SHOVEL);
    public static final Block DRIED_KELP_BLOCK = register("dried_kelp_block", new Block(rock(MapColor.STONE)), HOE, PICK);
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    /**
     * Built as a wooden, axe-mined block here; the game's enchanting table needs a pickaxe and has
     * strength 5 and resistance 1200.
     */
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block END_STONE = register("end_stone", new Block(rock(MapColor.SAND)), PICK);
    public static final Block FARMLAND = register("farmland", new FarmBlock(p(MapColor.DIRT).strength(0.6F).randomTicks()), SHOVEL);
    public static final Block FERN = register("fern", new Block(p(MapColor.PLANT).noCollission().instabreak().replaceable().sound(SoundType.GRASS)), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block FIRE = register("fire", new FireBlock(p(MapColor.FIRE).noCollission().instabreak().replaceable().lightLevel(s -> 15)));
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new Block(p(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)), BlockTags.FLOWERS);
    /**
     * The pot and every potted plant below take strength 0.8 here; the game makes flower pots
     * break instantly.
     */
    public static final Block FLOWER_POT = register("flower_pot", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(rock(MapColor.STONE)), PICK);
    public static final Block GLASS = register("glass", new Block(p(MapColor.NONE).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(p(MapColor.NONE).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block GLOWSTONE = register("glowstone", new Block(p(MapColor.STONE).strength(0.3F).lightLevel(s -> 15)));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(p(MapColor.PLANT).noCollission().instabreak().replaceable().sound(SoundType.GRASS)), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block GOLD_BLOCK = register("gold_block", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL);
    public static final Block GOLD_ORE = register("gold_ore", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL);
    public static final Block GRAVEL = register("gravel", new Block(p(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL)), SHOVEL);
    public static final Block GRAY_WOOL = register("gray_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block GREEN_BANNER = register("green_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block GREEN_BED = register("green_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block GREEN_CARPET = register("green_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block GREEN_WOOL = register("green_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block GRINDSTONE = register("grindstone", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block HAY_BLOCK = register("hay_block", new RotatedPillarBlock(p(MapColor.COLOR_YELLOW).strength(0.6F)), HOE);
    public static final Block ICE = register("ice", new Block(p(MapColor.ICE).strength(0.3F).friction(0.98F).sound(SoundType.GLASS)), PICK);
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block IRON_BLOCK = register("iron_block", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block IRON_ORE = register("iron_ore", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(p(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)), BlockTags.LEAVES, HOE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block JUNGLE_PLANKS = register("jungle_planks", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    /**
     * A ladder takes wood strength 2 here; the game uses 0.4.
     */
    public static final Block LADDER = register("ladder", new LadderBlock(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block LANTERN = register("lantern", new LanternBlock(rock(MapColor.METAL).noOcclusion().lightLevel(s -> 15).sound(SoundType.METAL)), PICK);
    /**
     * A plain Block here, like water further down. In the game both are LiquidBlock instances tied
     * to their fluids, so no fluid state or flow comes with these.
     */
    public static final Block LAVA = register("lava", new Block(p(MapColor.FIRE).replaceable().noCollission().strength(100.0F).noLootTable().liquid().lightLevel(s -> 15)));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(rock(MapColor.METAL).noOcclusion().lightLevel(s -> 15).sound(SoundType.METAL)), PICK);
    public static final Block LECTERN = register("lectern", new LecternBlock(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block LILY_PAD = register("lily_pad", new Block(p(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)));
    public static final Block LOOM = register("loom", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(rock(MapColor.FIRE).lightLevel(s -> 3)), PICK);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(rock(MapColor.STONE)), PICK);
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block MOSS_BLOCK = register("moss_block", new Block(p(MapColor.PLANT).strength(0.6F).sound(SoundType.GRASS)), BlockTags.DIRT, HOE);
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(p(MapColor.PLANT).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), HOE);
    public static final Block MUD = register("mud", new Block(p(MapColor.DIRT).strength(0.6F)), BlockTags.DIRT, SHOVEL);
    public static final Block MUD_BRICKS = register("mud_bricks", new Block(p(MapColor.DIRT).strength(0.6F)), PICK);
    public static final Block MUSHROOM_STEM = register("mushroom_stem", new RotatedPillarBlock(wood(MapColor.COLOR_BROWN)), AXE);
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(50.0F, 1200.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
    /**
     * Netherrack takes rock strength 1.5 here; the game uses 0.4.
     */
    public static final Block NETHERRACK = register("netherrack", new Block(rock(MapColor.NETHER)), PICK);
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK);
    public static final Block NETHER_SPROUTS = register("nether_sprouts", new Block(p(MapColor.PLANT).noCollission().instabreak().replaceable().sound(SoundType.GRASS)), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(rock(MapColor.NETHER)), HOE, PICK);
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(BlockSetType.OAK, 30, p(MapColor.WOOD).noCollission().instabreak().sound(SoundType.WOOD)), AXE);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(WoodType.OAK, wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(p(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)), BlockTags.LEAVES, HOE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", new PressurePlateBlock(BlockSetType.OAK, p(MapColor.WOOD).noCollission().instabreak().sound(SoundType.WOOD)), AXE);
    /**
     * The grower is given no tree features here, whereas the game's oak grower names its oak and
     * fancy-oak features.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(new TreeGrower("oak", Optional.empty(), Optional.empty(), Optional.empty()), p(MapColor.PLANT).noCollission().instabreak().randomTicks().sound(SoundType.GRASS)));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), Properties.ofFullCopy(OAK_PLANKS)), AXE);
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockSetType.OAK, wood(MapColor.WOOD).noOcclusion().sound(SoundType.WOOD)), AXE);
    public static final Block OBSIDIAN = register("obsidian", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new Block(p(MapColor.STONE).strength(0.3F).lightLevel(s -> 15)));
    public static final Block ORANGE_BANNER = register("orange_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block ORANGE_BED = register("orange_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block ORANGE_CARPET = register("orange_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(p(MapColor.ICE).strength(0.3F).friction(0.98F).sound(SoundType.GLASS)), PICK);
    public static final Block PACKED_MUD = register("packed_mud", new Block(p(MapColor.DIRT).strength(0.6F)), PICK);
    public static final Block PODZOL = register("podzol", new Block(p(MapColor.DIRT).strength(0.6F)), BlockTags.DIRT, SHOVEL);
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new PointedDripstoneBlock(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(rock(MapColor.STONE)), PICK);
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(rock(MapColor.STONE)), PICK);
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(rock(MapColor.STONE)), PICK);
    public static final Block POPPY = register("poppy", new FlowerBlock(p(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)), BlockTags.FLOWERS);
    public static final Block POTTED_BLUE_ORCHID = register("potted_blue_orchid", new Block(p(MapColor.COLOR_BLUE).strength(0.8F).noOcclusion()));
    public static final Block POTTED_FERN = register("potted_fern", new Block(p(MapColor.PLANT).strength(0.8F).noOcclusion().sound(SoundType.GRASS)));
    public static final Block POTTED_OXEYE_DAISY = register("potted_oxeye_daisy", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block POTTED_PINK_TULIP = register("potted_pink_tulip", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block POTTED_POPPY = register("potted_poppy", new Block(p(MapColor.PLANT).strength(0.8F).noOcclusion().sound(SoundType.GRASS)));
    public static final Block POTTED_RED_MUSHROOM = register("potted_red_mushroom", new Block(p(MapColor.COLOR_RED).strength(0.8F).noOcclusion()));
    public static final Block POTTED_RED_TULIP = register("potted_red_tulip", new Block(p(MapColor.COLOR_RED).strength(0.8F).noOcclusion()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(p(MapColor.SNOW).strength(0.6F)), SHOVEL);
    public static final Block PURPLE_BANNER = register("purple_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block PURPLE_BED = register("purple_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block PURPLE_STAINED_GLASS_PANE = register("purple_stained_glass_pane", new IronBarsBlock(p(MapColor.COLOR_PURPLE).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block PURPLE_WOOL = register("purple_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(rock(MapColor.SNOW)), PICK);
    /**
     * A rail breaks instantly here; the game gives rails strength 0.7.
     */
    public static final Block RAIL = register("rail", new Block(p(MapColor.METAL).noCollission().instabreak().sound(SoundType.METAL)));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 6.0F)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(p(MapColor.METAL).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    public static final Block RED_BANNER = register("red_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block RED_BED = register("red_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block RED_CARPET = register("red_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(p(MapColor.COLOR_RED).noCollission().instabreak()));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(wood(MapColor.COLOR_RED)), AXE);
    public static final Block RED_SAND = register("red_sand", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), SHOVEL);
    public static final Block RED_STAINED_GLASS_PANE = register("red_stained_glass_pane", new IronBarsBlock(p(MapColor.COLOR_RED).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block RED_WALL_BANNER = register("red_wall_banner", new WallBannerBlock(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block RED_WOOL = register("red_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new Block(p(MapColor.STONE).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)), PICK, BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
    /**
     * A plain Block here, so it never falls, as with red sand and gravel. In the game these are
     * falling blocks, and sand has strength 0.5.
     */
    public static final Block SAND = register("sand", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), SHOVEL);
    public static final Block SANDSTONE = register("sandstone", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), PICK);
    public static final Block SCAFFOLDING = register("scaffolding", new Block(p(MapColor.WOOD).noCollission().instabreak().sound(SoundType.WOOD)), AXE);
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(p(MapColor.STONE).strength(0.3F).noOcclusion().lightLevel(s -> 15)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(p(MapColor.PLANT).noCollission().instabreak().replaceable().sound(SoundType.GRASS)), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(p(MapColor.STONE).strength(0.3F).lightLevel(s -> 15)), HOE);
    public static final Block SKELETON_SKULL = register("skeleton_skull", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block SMOKER = register("smoker", new Block(rock(MapColor.STONE)), PICK);
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(p(MapColor.SAND).strength(0.6F).sound(SoundType.SAND)), PICK);
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(rock(MapColor.STONE)), PICK);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(p(MapColor.SNOW).strength(0.6F)), SHOVEL);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, wood(MapColor.WOOD).noOcclusion().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0).sound(SoundType.WOOD)), BlockTags.CAMPFIRES, AXE);
    public static final Block SOUL_FIRE = register("soul_fire", new FireBlock(p(MapColor.FIRE).noCollission().instabreak().replaceable().lightLevel(s -> 10)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(rock(MapColor.METAL).noOcclusion().lightLevel(s -> 10).sound(SoundType.METAL)), PICK);
    public static final Block SOUL_SOIL = register("soul_soil", new Block(p(MapColor.DIRT).strength(0.6F)), SHOVEL);
    public static final Block SPAWNER = register("spawner", new SpawnerBlock(p(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F).noOcclusion()), PICK);
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(p(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().sound(SoundType.GRASS)), BlockTags.LEAVES, HOE, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), AXE);
    public static final Block STONECUTTER = register("stonecutter", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", new SlabBlock(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(STONE_BRICKS.defaultBlockState(), Properties.ofFullCopy(STONE_BRICKS)), PICK);
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", new Block(rock(MapColor.STONE).noOcclusion()), PICK);
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(BlockSetType.STONE, 20, p(MapColor.STONE).noCollission().instabreak()));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(wood(MapColor.WOOD).sound(SoundType.WOOD)), BlockTags.LOGS, AXE);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(p(MapColor.PLANT).noCollission().instabreak().randomTicks().sound(SoundType.GRASS)));
    public static final Block TARGET = register("target", new Block(wood(MapColor.WOOD).sound(SoundType.WOOD)), HOE, AXE);
    public static final Block TERRACOTTA = register("terracotta", new Block(rock(MapColor.STONE)), PICK);
    /**
     * Built as a pickaxe-mined rock with strength 1.5 here; the game's TNT is a TntBlock that
     * breaks instantly and carries no pickaxe tag.
     */
    public static final Block TNT = register("tnt", new Block(rock(MapColor.FIRE)), PICK);
    public static final Block TORCH = register("torch", new Block(p(MapColor.STONE).noCollission().instabreak().lightLevel(s -> 14)));
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", new Block(p(MapColor.METAL).noCollission().instabreak().sound(SoundType.METAL)));
    public static final Block TUFF = register("tuff", new Block(rock(MapColor.STONE)), PICK, DEEPSLATE_ORES);
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(p(MapColor.STONE).noCollission().instabreak().lightLevel(s -> 14)));
    public static final Block WATER = register("water", new Block(p(MapColor.WATER).replaceable().noCollission().strength(100.0F).noLootTable().liquid()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new Block(rock(MapColor.METAL).noOcclusion().sound(SoundType.METAL)), PICK);
    public static final Block WHEAT = register("wheat", new CropBlock(p(MapColor.PLANT).noCollission().instabreak().randomTicks().sound(SoundType.GRASS)));
    public static final Block WHITE_BANNER = register("white_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block WHITE_BED = register("white_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block WHITE_CARPET = register("white_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(rock(MapColor.SNOW)), PICK);
    public static final Block WHITE_WOOL = register("white_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Block(p(MapColor.STONE).strength(0.8F).noOcclusion()));
    public static final Block YELLOW_BANNER = register("yellow_banner", new Block(p(MapColor.WOOL).noCollission().instabreak().sound(SoundType.WOOL)));
    public static final Block YELLOW_BED = register("yellow_bed", new BedBlock(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)), BlockTags.BEDS);
    public static final Block YELLOW_CARPET = register("yellow_carpet", new Block(p(MapColor.WOOL).strength(0.8F).noOcclusion().sound(SoundType.WOOL)));
    public static final Block YELLOW_STAINED_GLASS_PANE = register("yellow_stained_glass_pane", new IronBarsBlock(p(MapColor.COLOR_YELLOW).strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block YELLOW_WOOL = register("yellow_wool", new Block(p(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));

    // Vanilla blocks the mod names only by id (the tribe palettes, golem blocks), registered by the kind their id implies.
    static {
        for (String id : ("acacia_door acacia_fence acacia_slab acacia_stairs bamboo_block bamboo_door bamboo_fence bamboo_mosaic"
                + " bamboo_planks bamboo_slab bamboo_stairs birch_door birch_fence birch_planks black_stained_glass_pane carrots"
                + " cherry_door cherry_fence cherry_planks cherry_slab cherry_stairs cobbled_deepslate_slab cobbled_deepslate_stairs"
                + " copper_block crimson_door crimson_planks cyan_stained_glass_pane dark_oak_door dark_oak_fence dark_prismarine"
                + " deepslate_tile_slab deepslate_tile_stairs emerald_block honey_block jungle_door jungle_fence jungle_slab"
                + " jungle_stairs kelp lime_stained_glass_pane mangrove_door mangrove_fence mangrove_log melon_stem"
                + " mossy_stone_brick_slab mossy_stone_brick_stairs mud_brick_slab mud_brick_stairs nether_brick_fence"
                + " nether_brick_slab nether_brick_stairs nether_bricks nether_wart pink_stained_glass_pane polished_blackstone"
                + " polished_blackstone_brick_slab polished_blackstone_brick_stairs potatoes prismarine prismarine_brick_slab"
                + " prismarine_brick_stairs prismarine_bricks raw_gold_block red_nether_bricks red_sandstone red_sandstone_slab"
                + " red_sandstone_stairs sandstone_slab sandstone_stairs sculk slime_block soul_sand spruce_door spruce_fence"
                + " spruce_slab spruce_stairs stripped_birch_log stripped_cherry_log stripped_dark_oak_log stripped_mangrove_log"
                + " warped_door warped_fence birch_slab birch_stairs brick_slab brick_stairs cobblestone_stairs dark_oak_slab"
                + " dark_oak_stairs mangrove_slab mangrove_stairs purpur_block purpur_slab purpur_stairs quartz_pillar quartz_slab"
                + " quartz_stairs smooth_quartz waxed_oxidized_cut_copper_slab waxed_oxidized_cut_copper_stairs redstone_block jack_o_lantern").split(" ")) {
            if (BuiltInRegistries.BLOCK.containsKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace(id))) continue;
            Properties props = wood(MapColor.WOOD).noOcclusion();
            // Each id here gets generic wood or stone properties. All stairs copy stone's state,
            // and kelp, nether wart and melon stem become CropBlock. Honey, slime, redstone blocks
            // and jack o'lanterns become plain rock blocks without their game behaviour or light.
            Block b = id.endsWith("_stairs") ? new StairBlock(STONE.defaultBlockState(), props)
                    : id.endsWith("_slab") ? new SlabBlock(props)
                    : id.endsWith("_door") ? new DoorBlock(BlockSetType.OAK, props)
                    : id.endsWith("_fence") ? new FenceBlock(props)
                    : id.endsWith("_pane") ? new IronBarsBlock(props)
                    : id.endsWith("_log") ? new RotatedPillarBlock(props)
                    : id.matches("carrots|potatoes|melon_stem|nether_wart|kelp") ? new CropBlock(p(MapColor.PLANT).noCollission().instabreak().randomTicks())
                    : new Block(rock(MapColor.STONE));
            // Every id that is not a log or planks gets the pickaxe tag. That includes wooden
            // doors, fences, slabs and stairs, which the game marks for the axe. Logs get only the
            // logs tag here, not the axe tag as well.
            register(id, b, id.endsWith("_log") ? BlockTags.LOGS : id.endsWith("_planks") ? AXE : PICK);
        }
    }

    private static Properties p(MapColor color) { return Properties.of().mapColor(color); }

    private static Properties rock(MapColor color) { return p(color).requiresCorrectToolForDrops().strength(1.5F, 6.0F); }

    private static Properties wood(MapColor color) { return p(color).strength(2.0F, 3.0F); }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Tags are attached straight to each holder at registration, so a block has only the tags
        // passed here. The game binds block tags from data-pack tag files when data loads.
        for (TagKey<Block> t : tags) block.builtInRegistryHolder().addTag(t);
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
