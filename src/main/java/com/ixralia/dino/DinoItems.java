/*
 * Sets up the mod's dinosaur content under the "ixralia" namespace through three deferred
 * registers: five material items, the egg block, the egg's block entity type, and one egg item per
 * cave MobKind. The static initializers only queue these entries; each one is built when its
 * supplier runs. EGGS maps a species id to its egg item, and DinoEggBlock uses it to pick its
 * drop. The creative tab is queued on ModItems.TABS rather than on the registers declared here.
 */
package com.ixralia.dino;

import com.ixralia.item.ModItems;
import com.ixralia.mob.MobKind;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Dinosaur-era materials + the nest egg. Egg items are generated per cave dinosaur from
 * {@link MobKind}; the placeable {@link DinoEggBlock} is species-agnostic (its block entity
 * holds the species), and mining it yields the matching egg item.
 */
public final class DinoItems {
    private DinoItems() {}

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");

    // ── Materials ──
    public static final DeferredItem<Item> DINO_MEAT = ITEMS.register("dino_meat",
            () -> new Item(new Item.Properties().food(new FoodProperties.Builder()
                    .nutrition(3).saturationModifier(0.3f).build())));
    public static final DeferredItem<Item> COOKED_DINO_MEAT = ITEMS.register("cooked_dino_meat",
            () -> new Item(new Item.Properties().food(new FoodProperties.Builder()
                    .nutrition(10).saturationModifier(0.9f).build())));
    public static final DeferredItem<Item> DINO_HIDE = ITEMS.register("dino_hide",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DINO_CLAW = ITEMS.register("dino_claw",
            () -> new Item(new Item.Properties().rarity(net.minecraft.world.item.Rarity.UNCOMMON)));
    public static final DeferredItem<Item> DINO_TOOTH = ITEMS.register("dino_tooth",
            () -> new Item(new Item.Properties().rarity(net.minecraft.world.item.Rarity.UNCOMMON)));

    // ── The egg ──
    public static final DeferredBlock<DinoEggBlock> DINO_EGG = BLOCKS.register("dino_egg",
            () -> new DinoEggBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_WHITE)
                    .strength(0.8f) // brittle — easy to break
                    .sound(SoundType.METAL).noOcclusion()));

    /**
     * The type accepts only the DINO_EGG block. The supplier delays DINO_EGG.get() until the type
     * is built, and build(null) attaches no data-fixer type.
     */
    public static final Supplier<BlockEntityType<DinoEggBlock.Entity>> EGG_BE = BLOCK_ENTITIES.register(
            "dino_egg", () -> BlockEntityType.Builder.of(DinoEggBlock.Entity::new, DINO_EGG.get()).build(null));

    // ── One egg item per cave dinosaur ──
    public static final Map<String, DeferredItem<DinoEggItem>> EGGS = new LinkedHashMap<>();
    static {
        // Kinds are visited in MobKind.values() order. Because EGGS is a LinkedHashMap, this order
        // also sets the order of the creative tab's egg entries.
        for (MobKind k : MobKind.values()) {
            // Non-cave kinds get no egg item, so EGGS.get returns null for them;
            // DinoEggBlock.playerWillDestroy checks for that null.
            if (!k.cave) continue;
            // Rarity comes from health thresholds. For example, health 150 or more gives EPIC,
            // health 100 gives RARE, and health 40 gives UNCOMMON.
            Rarity rarity = k.health >= 150 ? Rarity.EPIC
                    : k.health >= 60 ? Rarity.RARE : Rarity.UNCOMMON;
            // The map key is the bare k.id, while the registered name adds the "egg_" prefix.
            // Rarity is computed here at once, but the DinoEggItem itself is created only when its
            // supplier runs.
            EGGS.put(k.id, ITEMS.register("egg_" + k.id,
                    () -> new DinoEggItem(DINO_EGG.get(), k,
                            new Item.Properties().rarity(rarity).stacksTo(16))));
        }
    }

    /**
     * The tab shows the five materials first and then every egg from EGGS. The icon is the claw's
     * default stack.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = ModItems.TABS.register("dinosaurs",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.ixralia.dinosaurs"))
                    .icon(() -> DINO_CLAW.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        output.accept(DINO_MEAT.get());
                        output.accept(COOKED_DINO_MEAT.get());
                        output.accept(DINO_HIDE.get());
                        output.accept(DINO_CLAW.get());
                        output.accept(DINO_TOOTH.get());
                        for (DeferredItem<DinoEggItem> e : EGGS.values()) output.accept(e.get());
                    }).build());

    /**
     * Must be given the mod event bus, or none of the blocks, items or block entity types are
     * created. TAB's register is not added to the bus here.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
