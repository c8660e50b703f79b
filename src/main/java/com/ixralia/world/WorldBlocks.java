/*
 * Registers a wood set for each of 16 species under the ixralia namespace and collects their items
 * into a world creative tab. The static block runs once at class load, queueing suppliers in
 * BLOCKS and ITEMS and filling LOGS, LEAVES, PLANKS, STRIPPED, FLAMMABLE and TAB_ITEMS in SPECIES
 * order. These hold deferred handles, so get() is only called inside suppliers and listeners that
 * run after registration. setup adds a common-setup task that sets fire values and a game-bus
 * listener that turns an axe strip on a species log into its stripped log.
 */
package com.ixralia.world;

import com.ixralia.Ixralia;
import com.ixralia.item.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Per-species log / leaves / plank arrays plus the world creative tab.
 * Every species gets a log, leaves, a sapling and a full plank set: stripped log,
 * stairs, slab, fence, fence gate, door, trapdoor, button, pressure plate.
 */
public final class WorldBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    public static final List<String> SPECIES = List.of(
            "amber", "argent", "ember", "jade", "shadow", "aurora", "blossom", "golden",
            "crystal", "twilight", "ironbark", "bloodwood", "azure", "verdant", "frost", "saffron");

    /**
     * Keyed by species name; LinkedHashMap keeps SPECIES order, which the strip listener's scan
     * and the leaves fire loop follow.
     */
    public static final Map<String, DeferredBlock<Block>> LOGS = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> LEAVES = new LinkedHashMap<>();
    /**
     * For each species the order is log, leaves, the ten blocks of the loop below, then the door
     * item; the tab shows items in this order.
     */
    private static final List<DeferredItem<? extends Item>> TAB_ITEMS = new ArrayList<>();
    public static final Map<String, DeferredBlock<Block>> PLANKS = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> STRIPPED = new LinkedHashMap<>();
    public static final List<DeferredBlock<Block>> FLAMMABLE = new ArrayList<>();

    static {
        // Each species gets 13 blocks and 13 items, so 208 of each across the 16 species.
        for (String s : SPECIES) {
            DeferredBlock<Block> log = BLOCKS.register(s + "_log",
                    () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LOG)));
            DeferredBlock<Block> leaves = BLOCKS.register(s + "_leaves",
                    () -> new LeavesBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES)));
            LOGS.put(s, log);
            LEAVES.put(s, leaves);
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(log));
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(leaves));

            // full plank family
            BlockBehaviour.Properties wood = BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS);
            // The Properties copy is made once per species, outside the supplier, and is shared
            // only by that species' planks.
            DeferredBlock<Block> planks = BLOCKS.register(s + "_planks", () -> new Block(wood));
            DeferredBlock<Block> stripped = BLOCKS.register("stripped_" + s + "_log",
                    () -> new RotatedPillarBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_OAK_LOG)));
            // The supplier reads planks.get() for the stair's base state, so planks is added to
            // BLOCKS before the stairs so that get() can resolve.
            DeferredBlock<Block> stairs = BLOCKS.register(s + "_stairs",
                    () -> new StairBlock(planks.get().defaultBlockState(),
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_STAIRS)));
            DeferredBlock<Block> slab = BLOCKS.register(s + "_slab",
                    () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SLAB)));
            DeferredBlock<Block> fence = BLOCKS.register(s + "_fence",
                    () -> new FenceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE)));
            DeferredBlock<Block> gate = BLOCKS.register(s + "_fence_gate",
                    () -> new FenceGateBlock(WoodType.OAK,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE_GATE)));
            DeferredBlock<Block> door = BLOCKS.register(s + "_door",
                    () -> new DoorBlock(BlockSetType.OAK,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR)));
            DeferredBlock<Block> trapdoor = BLOCKS.register(s + "_trapdoor",
                    () -> new TrapDoorBlock(BlockSetType.OAK,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_TRAPDOOR)));
            DeferredBlock<Block> button = BLOCKS.register(s + "_button",
                    () -> new ButtonBlock(BlockSetType.OAK, 30,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_BUTTON)));
            DeferredBlock<Block> plate = BLOCKS.register(s + "_pressure_plate",
                    () -> new PressurePlateBlock(BlockSetType.OAK,
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PRESSURE_PLATE)));
            // Each sapling grows the species' tree_<species>_blob configured feature.
            DeferredBlock<Block> sapling = BLOCKS.register(s + "_sapling",
                    () -> new SaplingBlock(
                            new TreeGrower(s, Optional.empty(),
                                    Optional.of(ResourceKey.create(
                                            Registries.CONFIGURED_FEATURE,
                                            Ixralia.id("tree_" + s + "_blob"))),
                                    Optional.empty()),
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING)));
            PLANKS.put(s, planks);
            STRIPPED.put(s, stripped);
            // Log and leaves already have items, and the door needs its own item type, so both are
            // left out here.
            for (DeferredBlock<Block> b : List.of(planks, stripped, stairs, slab, fence,
                    gate, trapdoor, button, plate, sapling)) {
                TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(b));
            }
            // 2-high blocks need the DoubleHighBlockItem path, not the simple one
            TAB_ITEMS.add(ITEMS.register(s + "_door",
                    () -> new DoubleHighBlockItem(door.get(), new Item.Properties())));
            // Only these seven go to FLAMMABLE; leaves get their own, higher fire values through
            // the LEAVES map, and the rest get no fire values here.
            FLAMMABLE.addAll(List.of(log, stripped, planks, stairs, slab, fence, gate));
        }
    }

    /**
     * The tab is placed after the class_gear tab and uses amber leaves as its icon; displayItems
     * reads TAB_ITEMS only when the tab's contents are built, after the static block has filled
     * it.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            ModItems.TABS.register("world", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.world"))
                    .icon(() -> LEAVES.get("amber").get().asItem().getDefaultInstance())
                    .withTabsBefore(Ixralia.id("class_gear"))
                    .displayItems((params, output) -> TAB_ITEMS.forEach(
                            i -> output.accept(i.get())))
                    .build());

    public static void setup(IEventBus modBus) {
        // enqueueWork defers the body to the main thread after parallel common setup, since
        // setFlammable writes shared FireBlock state.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            FireBlock fire = (FireBlock) Blocks.FIRE;
            // The first number is how readily fire spreads onto the block, the second how readily
            // it burns away; leaves take 30 and 60.
            for (DeferredBlock<Block> b : FLAMMABLE) fire.setFlammable(b.get(), 5, 20);
            for (DeferredBlock<Block> l : LEAVES.values()) fire.setFlammable(l.get(), 30, 60);
        }));
        // Axe strips each species log the way an oak log strips (axis preserved).
        NeoForge.EVENT_BUS.addListener((BlockEvent.BlockToolModificationEvent e) -> {
            // Any other tool action, such as a shovel flattening, passes through unchanged.
            if (e.getItemAbility() != ItemAbilities.AXE_STRIP) return;
            for (var entry : LOGS.entrySet()) {
                // Only the first matching log is handled before the scan stops; blocks that are
                // not species logs keep whatever final state the event already holds.
                if (e.getState().is(entry.getValue().get())) {
                    e.setFinalState(STRIPPED.get(entry.getKey()).get().defaultBlockState()
                            .setValue(RotatedPillarBlock.AXIS,
                                    e.getState().getValue(RotatedPillarBlock.AXIS)));
                    return;
                }
            }
        });
    }

    private WorldBlocks() {}
}
