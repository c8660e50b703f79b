/*
 * Declares the Redux blocks, their block items, three standalone items and a creative tab, all
 * under the ixralia namespace. Entries are queued in the deferred registers as the static fields
 * initialise. register must be called with the mod event bus so the blocks and items are actually
 * registered. The tab goes through ModItems.TABS and is not attached by register. The portal block
 * gets no item and is not listed in the tab.
 */
package com.ixralia.redux;

import com.ixralia.item.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registros de Ixralia Redux: bloques, objetos y la pestaña creativa. */
public final class ReduxBlocks {

    /**
     * Both registers use the ixralia namespace, so ids such as redux_frame share it with the rest
     * of the mod.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    /**
     * High destroy time and blast resistance, a glow at level 6, and it drops itself only when
     * mined with the correct tool.
     */
    public static final DeferredBlock<Block> FRAME = BLOCKS.registerSimpleBlock("redux_frame",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .strength(50f, 1200f).sound(SoundType.AMETHYST).lightLevel(s -> 6)
                    .requiresCorrectToolForDrops());

    /**
     * Copies every property of vanilla stone and changes only the map colour.
     */
    public static final DeferredBlock<Block> STONE = BLOCKS.registerSimpleBlock("redux_stone",
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).mapColor(MapColor.COLOR_BLUE));

    public static final DeferredBlock<Block> BRICKS = BLOCKS.registerSimpleBlock("redux_bricks",
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_BRICKS).mapColor(MapColor.COLOR_BLUE));

    /**
     * Glows at level 8, brighter than the frame.
     */
    public static final DeferredBlock<Block> RUNES = BLOCKS.registerSimpleBlock("redux_runes",
            BlockBehaviour.Properties.ofFullCopy(Blocks.CHISELED_STONE_BRICKS)
                    .mapColor(MapColor.COLOR_PURPLE).lightLevel(s -> 8));

    /** Bloque del portal: sin colisión, irrompible y sin botín. */
    public static final DeferredBlock<ReduxPortalBlock> PORTAL = BLOCKS.register("redux_portal",
            () -> new ReduxPortalBlock(BlockBehaviour.Properties.of().noCollission()
                    .strength(-1f).sound(SoundType.GLASS).lightLevel(s -> 12)
                    .noLootTable().pushReaction(PushReaction.BLOCK)));

    /**
     * Each block item takes the registry name of its block.
     */
    public static final DeferredItem<BlockItem> FRAME_ITEM = ITEMS.registerSimpleBlockItem(FRAME);
    public static final DeferredItem<BlockItem> STONE_ITEM = ITEMS.registerSimpleBlockItem(STONE);
    public static final DeferredItem<BlockItem> BRICKS_ITEM = ITEMS.registerSimpleBlockItem(BRICKS);
    public static final DeferredItem<BlockItem> RUNES_ITEM = ITEMS.registerSimpleBlockItem(RUNES);

    public static final DeferredItem<Item> SHARD = ITEMS.register("redux_shard",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));

    /**
     * Stacks only to 16. Being fire resistant, its dropped entity survives fire and lava.
     */
    public static final DeferredItem<Item> RELIC = ITEMS.register("redux_relic",
            () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.EPIC).fireResistant()));

    /** La llave que enciende el marco del portal. */
    public static final DeferredItem<ReduxKeyItem> KEY = ITEMS.register("redux_key",
            () -> new ReduxKeyItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /**
     * The icon is a supplier, so KEY is resolved only when the tab is first built, after
     * registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = ModItems.TABS.register("redux",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.redux"))
                    .icon(() -> KEY.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Items appear in the tab in this order, key first.
                        output.accept(KEY.get());
                        output.accept(SHARD.get());
                        output.accept(RELIC.get());
                        output.accept(FRAME_ITEM.get());
                        output.accept(STONE_ITEM.get());
                        output.accept(BRICKS_ITEM.get());
                        output.accept(RUNES_ITEM.get());
                    })
                    .build());

    /**
     * Attaches both registers to the given bus. Without this call every DeferredBlock and
     * DeferredItem above stays unresolved.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private ReduxBlocks() {}
}
