/*
 * Creates the "ixralia" registers for blocks, items and block entity types, and fills them with
 * the town hall, a single hut block, their items, the command banner, two block entity types and a
 * creative tab. Hut kinds differ only by the `HUT_TYPE` component that `hutStack` writes.
 * `register` must be given the mod event bus to attach the three registers here; the tab is
 * registered into `ModItems.TABS`, which this class does not attach.
 */
package com.ixralia.colony.block;

import com.ixralia.Ixralia;
import com.ixralia.colony.BuildingType;
import com.ixralia.item.ModItems;
import com.ixralia.loot.ModComponents;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registrations for the colony system. Town Hall (paper charter in survival,
 * block in creative) and hut blocks whose identity is a data component on the
 * item, so every building kind is one block, one item.
 */
public final class ColonyBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");

    /**
     * A strength of -1 makes the block unbreakable by mining, the huge second value makes it
     * effectively immune to explosions, and `noLootTable` means it drops nothing. It gives off
     * light level 10.
     */
    public static final DeferredBlock<TownHallBlock> TOWN_HALL = BLOCKS.register("town_hall",
            () -> new TownHallBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_BRICKS)
                    .strength(-1.0f, 3600000.0f).lightLevel(s -> 10).noLootTable()));

    /**
     * Has the same unbreakable, loot-free setup as the town hall, but glows at level 7.
     */
    public static final DeferredBlock<HutBlock> HUT = BLOCKS.register("colony_hut",
            () -> new HutBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS)
                    .strength(-1.0f, 3600000.0f).lightLevel(s -> 7).noLootTable()));

    public static final DeferredItem<BlockItem> TOWN_HALL_ITEM =
            ITEMS.registerSimpleBlockItem(TOWN_HALL);

    /**
     * Every hut kind shares this one item. `stacksTo(1)` keeps each stack to a single hut.
     */
    public static final DeferredItem<ColonyHutItem> HUT_ITEM =
            ITEMS.register("colony_hut", () -> new ColonyHutItem(HUT.get(), new Item.Properties().stacksTo(1)));

    public static final DeferredItem<CommandBannerItem> COMMAND_BANNER =
            ITEMS.register("command_banner", () -> new CommandBannerItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    /**
     * Stores the type's id string on the stack, and `ColonyHutItem.typeOf` reads it back. A hut
     * stack without this component has no type, and `ColonyHutItem.place` refuses to place it.
     */
    public static ItemStack hutStack(BuildingType type) {
        ItemStack stack = new ItemStack(HUT_ITEM.get());
        stack.set(ModComponents.HUT_TYPE.get(), type.id);
        return stack;
    }

    /**
     * Each block entity type is bound to its one block. `build(null)` supplies no data-fixer type.
     */
    public static final Supplier<BlockEntityType<TownHallBlock.Entity>> TOWN_HALL_BE =
            BLOCK_ENTITIES.register("town_hall", () ->
                    BlockEntityType.Builder.of(TownHallBlock.Entity::new, TOWN_HALL.get()).build(null));

    public static final Supplier<BlockEntityType<HutBlock.Entity>> HUT_BE =
            BLOCK_ENTITIES.register("colony_hut", () ->
                    BlockEntityType.Builder.of(HutBlock.Entity::new, HUT.get()).build(null));

    /**
     * The tab is ordered after the "world" tab. It lists the charter, the town hall item, the
     * banner, and one typed hut stack for each building type except the town hall, which has its
     * own block item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            ModItems.TABS.register("colony", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.colony"))
                    .icon(() -> TOWN_HALL_ITEM.get().getDefaultInstance())
                    .withTabsBefore(Ixralia.id("world"))
                    .displayItems((params, out) -> {
                        out.accept(ModItems.COLONY_CHARTER.get());
                        out.accept(TOWN_HALL_ITEM.get());
                        out.accept(COMMAND_BANNER.get());
                        for (BuildingType t : BuildingType.values())
                            if (t != BuildingType.TOWN_HALL) out.accept(hutStack(t));
                    })
                    .build());

    /**
     * Attaches only the three registers declared here to the given bus.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    private ColonyBlocks() {}
}
