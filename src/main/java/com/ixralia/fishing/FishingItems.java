/*
 * Registers the fishing items under the "ixralia" namespace and builds the creative tab that lists
 * them. A static block first registers one food item per fish kind and keeps each holder in FISH.
 * The rod, bait and log fields then register in declaration order. The tab reads all these holders
 * lazily, only when it is displayed. register must be called with the mod event bus so the
 * deferred entries are actually created.
 */
package com.ixralia.fishing;

import com.ixralia.item.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 釣りアイテム群。魚 + 竿3段 + 餌 + 釣り図鑑。 */
public final class FishingItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    /**
     * Insertion order follows FishKind.values(), and the tab loop reuses it to list fish in that
     * order. FishingService.createCatch looks up the item for a caught kind here.
     */
    public static final Map<FishKind, DeferredItem<Item>> FISH = new LinkedHashMap<>();
    private static final List<DeferredItem<? extends Item>> TAB = new ArrayList<>();

    static {
        // 魚を種ごとに登録 (大きい種ほど満腹度が高く、レア度でアイテムのレアリティが決まる)
        for (FishKind k : FishKind.values()) {
            // Nutrition rises by one per 60 cm of maximum length, clamped to 1..8. For example,
            // maxCm 150 gives 1 + 2 = 3, while maxCm 600 gives 11 and is capped at 8.
            int nutrition = Math.max(1, Math.min(8, 1 + k.maxCm / 60));
            // Rarity 5 or more maps to EPIC, 4 to RARE, 3 to UNCOMMON and anything lower to
            // COMMON.
            Rarity rarity = k.rarity >= 5 ? Rarity.EPIC : k.rarity >= 4 ? Rarity.RARE
                    : k.rarity >= 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            // The supplier runs later, when the register fires, so it captures this iteration's
            // kind, rarity and nutrition. Every fish shares a saturation modifier of 0.3.
            DeferredItem<Item> it = ITEMS.register("fish_" + k.id, () -> new FishItem(k,
                    new Item.Properties().rarity(rarity).food(new FoodProperties.Builder()
                            .nutrition(nutrition).saturationModifier(0.3f).build())));
            FISH.put(k, it);
        }
    }

    /** 竿はティア昇順登録。 */
    public static final DeferredItem<RodItem> BAMBOO_ROD = ITEMS.register("bamboo_rod",
            () -> new RodItem(new Item.Properties().durability(120), 0, 0.85f));
    /**
     * FishingService reads the tier numbers 0, 1 and 2 as the rod tier when weighting rolls and
     * sizing catches.
     */
    public static final DeferredItem<RodItem> STEEL_ROD = ITEMS.register("steel_rod",
            () -> new RodItem(new Item.Properties().durability(320).rarity(Rarity.UNCOMMON), 1, 1.0f));
    public static final DeferredItem<RodItem> MASTER_ROD = ITEMS.register("master_rod",
            () -> new RodItem(new Item.Properties().durability(900).rarity(Rarity.RARE), 2, 1.2f));

    /** 餌種。 */
    public static final DeferredItem<BaitItem> WORM = ITEMS.register("worm",
            () -> new BaitItem(new Item.Properties(), BaitItem.Kind.WORM));
    public static final DeferredItem<BaitItem> DOUGH_BALL = ITEMS.register("dough_ball",
            () -> new BaitItem(new Item.Properties(), BaitItem.Kind.DOUGH));
    public static final DeferredItem<BaitItem> MEAT_CHUNK = ITEMS.register("meat_chunk",
            () -> new BaitItem(new Item.Properties(), BaitItem.Kind.MEAT));
    public static final DeferredItem<BaitItem> GLOW_BAIT = ITEMS.register("glow_bait",
            () -> new BaitItem(new Item.Properties(), BaitItem.Kind.GLOW));
    public static final DeferredItem<BaitItem> SHINY_LURE = ITEMS.register("shiny_lure",
            () -> new BaitItem(new Item.Properties().rarity(Rarity.UNCOMMON), BaitItem.Kind.SHINY));
    public static final DeferredItem<BaitItem> SWEET_BAIT = ITEMS.register("sweet_bait",
            () -> new BaitItem(new Item.Properties(), BaitItem.Kind.SWEET));

    public static final DeferredItem<FishingLogItem> FISHING_LOG = ITEMS.register("fishing_log",
            () -> new FishingLogItem(new Item.Properties().stacksTo(1)));

    /**
     * The icon supplier and the display callback call get() only when the tab is built, after
     * registration has filled the holders.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB_HOLDER = ModItems.TABS.register(
            "fishing", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.fishing"))
                    .icon(() -> MASTER_ROD.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        output.accept(FISHING_LOG.get());
                        // The log comes first, then rods, baits and fish, which fixes the order
                        // shown in the tab.
                        for (DeferredItem<RodItem> rod : List.of(BAMBOO_ROD, STEEL_ROD, MASTER_ROD)) {
                            output.accept(rod.get());
                        }
                        for (DeferredItem<BaitItem> bait : List.of(WORM, DOUGH_BALL, MEAT_CHUNK, GLOW_BAIT,
                                SHINY_LURE, SWEET_BAIT)) {
                            output.accept(bait.get());
                        }
                        for (DeferredItem<Item> fish : FISH.values()) {
                            output.accept(fish.get());
                        }
                    })
                    .build());

    /**
     * Without this call none of the holders above resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private FishingItems() {}
}
