/*
 * Declares the husbandry content under the ixralia namespace: the four food products, manure,
 * compost, the feed trough and fertile farmland blocks with their block items, the trough's block
 * entity type, and a creative tab. Nothing is created until register hands the three deferred
 * registers to the event bus. The tab goes on ModItems.TABS, which register does not attach.
 * Fields that use other fields, such as the block items and TROUGH_BE, are declared after the
 * blocks they read, as Java's static initialisation order requires.
 */
package com.ixralia.husbandry;

import com.ixralia.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 畜牧：产物、粪肥/堆肥、喂饲槽与肥沃耕地方块，以及创造模式标签页。
 *
 * <p>机制：
 *<ul>
 *  <li><b>动物品质</b>决定产物品质
 *  <li><b>快乐/饱食</b>：饱食、近水 → 快乐涨；吃草/喂食 → 饱食
 *  <li><b>繁殖品质继承</b>：父母品质均值 + 变异
 *  <li>产物定时出（5-20 分钟间隔），<b>需要对应工具收集</b>（挤奶桶/鸡蛋篮/松露铲/梳毛梳）
 *</ul>
 */
public final class HusbandryItems {

    /**
     * These three registers must be attached through register before their entries resolve;
     * calling get() earlier is not valid.
     */
    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");

    /**
     * Shared builder for simple foods, for example a truffle restores 5 nutrition with a 0.8
     * saturation modifier.
     */
    private static DeferredItem<Item> food(String path, int nutrition, float sat) {
        return ITEMS.register(path, () -> new Item(new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(sat).build())));
    }

    public static final DeferredItem<Item> FRESH_MILK = food("fresh_milk", 3, 0.4f);
    public static final DeferredItem<Item> GOAT_MILK = food("goat_milk", 3, 0.5f);
    public static final DeferredItem<Item> TRUFFLE = food("truffle", 5, 0.8f);
    public static final DeferredItem<Item> FARM_EGG = food("farm_egg", 2, 0.3f);
    /** 粪肥——心情好的成年动物偶尔掉落。 */
    public static final DeferredItem<Item> MANURE = ITEMS.register("manure",
        () -> new Item(new Item.Properties()));
    /**
     * Registered as CompostItem, so its use behaviour lives in that class rather than in plain
     * Item.
     */
    public static final DeferredItem<Item> COMPOST = ITEMS.register("compost",
        () -> new CompostItem(new Item.Properties()));

    /**
     * Copies oak plank properties, turns off occlusion, and overrides hardness and resistance to
     * 1.5.
     */
    public static final DeferredBlock<FeedTroughBlock> FEED_TROUGH = BLOCKS.register("feed_trough",
        () -> new FeedTroughBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion().strength(1.5f)));
    /**
     * The block item carries the same id as the block.
     */
    public static final DeferredItem<BlockItem> FEED_TROUGH_ITEM =
        ITEMS.registerSimpleBlockItem(FEED_TROUGH);

    /**
     * Copies all of vanilla farmland's properties.
     */
    public static final DeferredBlock<FertileFarmlandBlock> FERTILE_FARMLAND = BLOCKS.register("fertile_farmland",
        () -> new FertileFarmlandBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.FARMLAND)));
    public static final DeferredItem<BlockItem> FERTILE_FARMLAND_ITEM =
        ITEMS.registerSimpleBlockItem(FERTILE_FARMLAND);

    /**
     * The block entity type is valid only on the feed trough. The lambda defers FEED_TROUGH.get()
     * until registration runs, and build(null) supplies no data-fixer type.
     */
    public static final java.util.function.Supplier<BlockEntityType<FeedTroughBlock.Entity>> TROUGH_BE =
        BLOCK_ENTITIES.register("feed_trough", () ->
            BlockEntityType.Builder.of(FeedTroughBlock.Entity::new, FEED_TROUGH.get()).build(null));

    /**
     * The icon is a supplier, so the item is read only when the tab is displayed.
     */
    public static final DeferredHolder<net.minecraft.world.item.CreativeModeTab,
        net.minecraft.world.item.CreativeModeTab> TAB = ModItems.TABS.register("husbandry", () ->
        net.minecraft.world.item.CreativeModeTab.builder()
            .title(net.minecraft.network.chat.Component.translatable("itemGroup.ixralia.husbandry"))
            .icon(() -> FEED_TROUGH_ITEM.get().getDefaultInstance())
            .displayItems((params, output) -> {
                // Items appear in the tab in exactly this order.
                output.accept(FEED_TROUGH_ITEM.get());
                output.accept(FERTILE_FARMLAND_ITEM.get());
                output.accept(COMPOST.get());
                output.accept(MANURE.get());
                output.accept(FRESH_MILK.get());
                output.accept(GOAT_MILK.get());
                output.accept(TRUFFLE.get());
                output.accept(FARM_EGG.get());
            }).build());

    /**
     * Call once with the mod event bus so the blocks, items and block entity type register
     * together.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    private HusbandryItems() {}
}
