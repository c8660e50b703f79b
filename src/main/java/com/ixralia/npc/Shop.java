package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.content.Content;
import com.ixralia.fishing.FishItem;
import com.ixralia.fishing.FishingItems;
import com.ixralia.husbandry.Husbandry;
import com.ixralia.husbandry.HusbandryItems;
import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.GearData;
import com.ixralia.loot.Gems;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.race.RacialTraits;
import com.ixralia.trinket.Trinkets;
import com.ixralia.world.RegionLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

/**
 * What merchants sell, by role, and what they pay for items. The baseline
 * stock built here is passed through {@link #FILTERS}, which may change the
 * list of {@link Offer}s before it is shown.
 */
public final class Shop {

    /** A ware for sale, with the reputation + player-level it needs and a price. */
    public record Offer(ItemStack stack, int basePrice, int minRep, int minLevel) {}
    /**
     * The short form gates at reputation -100 and level 1, the lowest gate used in this class. It
     * is lower than c's default of 0.
     */
    private static Offer o(Item item, int count, int price) { return new Offer(new ItemStack(item, count), price, -100, 1); }
    private static Offer o(Item item, int count, int price, int minRep, int minLevel) {
        return new Offer(new ItemStack(item, count), price, minRep, minLevel);
    }

    /** Hooks that may add to or alter the offers of a merchant, applied in order. */
    public static final List<BiFunction<TribeNpc, List<Offer>, List<Offer>>> FILTERS =
            new CopyOnWriteArrayList<>();

    /**
     * The baseline stock after every filter in FILTERS. This is the list shown to the player.
     */
    public static List<Offer> offers(TribeNpc npc) {
        List<Offer> list = baseOffers(npc);
        // Filters run in list order, and each gets the previous filter's result, so a later filter
        // sees and may undo an earlier one. The copy-on-write list lets hooks be added while
        // another thread iterates; an iteration in progress keeps its snapshot.
        for (var f : FILTERS) list = f.apply(npc, list);
        return list;
    }

    /** The builtin baseline stock for this merchant's trade. */
    private static List<Offer> baseOffers(TribeNpc npc) {
        // The zone level at the merchant's position sets the trinket level and the smithy's
        // material window.
        int zone = RegionLayout.levelAt(npc.getX(), npc.getZ());
        List<Offer> list = new ArrayList<>();
        switch (npc.getRole()) {
            case GENERAL -> {
                list.add(o(Items.BREAD, 8, 12));
                list.add(o(Items.COOKED_BEEF, 8, 28));
                list.add(o(Items.GOLDEN_CARROT, 8, 60));
                list.add(o(Items.TORCH, 16, 8));
                list.add(o(Items.ARROW, 32, 24));
                list.add(o(Items.SPECTRAL_ARROW, 16, 60, 10, 5));
                list.add(o(ModItems.MANA_POTION.get(), 1, 80));
                list.add(o(ModItems.XP_TOME.get(), 1, 500, 20, 5));
                // loot boxes: better rarities gated behind higher reputation and level
                for (Rarity r : new Rarity[]{Rarity.COMMON, Rarity.UNCOMMON, Rarity.RARE, Rarity.EPIC}) {
                    // Each step up in rarity raises price, reputation and level together. EPIC
                    // takes the default branch of all three switches.
                    list.add(o(ModItems.LOOT_BOXES.get(r).get(), 1,
                            switch (r) { case COMMON -> 60; case UNCOMMON -> 180; case RARE -> 650; default -> 2400; },
                            switch (r) { case COMMON -> -100; case UNCOMMON -> 0; case RARE -> 20; default -> 50; },
                            switch (r) { case COMMON -> 1; case UNCOMMON -> 5; case RARE -> 15; default -> 30; }));
                }
                // trinkets: a fixed stock per merchant (seeded by its UUID), priced by rarity
                RandomSource tr = RandomSource.create(npc.getUUID().getLeastSignificantBits());
                // Seeding from the merchant's UUID gives the same three trinkets on every call for
                // that merchant, at item level 5 plus the zone. Slot i is gated at reputation 5*i
                // and level 1+4*i, so slots need 0/1, 5/5 and 10/9.
                for (int i = 0; i < 3; i++) {
                    var t = Trinkets.random(tr, 5 + zone, 0f, Rarity.COMMON);
                    var tRar = t.get(ModComponents.GEAR.get()).rarity();
                    // The trinket price is four times its rarity's base value. A rarity of ordinal
                    // 2 costs 80 * 4 = 320.
                    list.add(new Offer(t, RARITY_VALUE[tRar.ordinal()] * 4, 5 * i, 1 + 4 * i));
                }
            }
            case BLACKSMITH -> {
                list.add(o(Items.COAL, 16, 20));
                list.add(o(Items.IRON_INGOT, 4, 40));
                list.add(o(Items.GOLD_INGOT, 4, 70));
                list.add(o(Items.DIAMOND, 1, 260, 20, 10));
                // custom ladder: base items for a window of eight material tiers,
                // shifted up the ladder by the zone level (not the whole ladder at once)
                var mats = new ArrayList<>(Materials.CUSTOM);
                // Ascending power, so the window below moves from weak toward strong tiers.
                mats.sort(Comparator.comparingDouble(m -> m.power));
                int window = 8;
                double q = Math.min(1.0, zone / 60.0);
                // The window slides with the zone and reaches the top at zone 60. With 20
                // materials and zone 30, q is 0.5 and from is round(0.5*12) = 6, so tiers 6 to 13
                // are sold. With eight or fewer materials, from is 0 and the whole ladder is sold.
                int from = (int) Math.round(q * Math.max(0, mats.size() - window));
                for (var m : mats.subList(from, Math.min(mats.size(), from + window))) {
                    // This is the same power^1.5 curve baseValue uses. Power 4 gives 15 * 8 = 120.
                    // Power below 1 is clamped, so the lowest price is 15.
                    int price = (int) Math.round(15 * Math.pow(Math.max(1f, m.power), 1.5));
                    // Materials of power 7 and above need reputation 20. Weaker ones use the -100
                    // gate.
                    list.add(o(ModItems.BASE_ITEM.get(m).get(), 1, price, m.power >= 7f ? 20 : -100, 1));
                }
                // reforge + ascension stones
                list.add(o(ModItems.REFORGE_STONE.get(), 1, 400, 20, 10));
                list.add(o(ModItems.ASCENSION_ORB.get(), 1, 2500, 50, 30));
                // the smithy kit: tools and workstations
                list.add(c("smith_hammer", 1, 160));
                list.add(c("whetstone", 1, 140));
                list.add(c("ore_crusher", 1, 300, 5, 3));
                list.add(c("forge_hearth", 1, 420, 10, 5));
                list.add(c("quench_barrel", 1, 260, 10, 5));
                list.add(c("forge_anvil", 1, 650, 15, 8));
                list.add(c("flux_powder", 8, 40, 10, 5));
                // gems of tier 1 and 2; tier 2 needs reputation 20
                for (int t = 1; t <= 2; t++) for (var k : Gems.Kind.values()) {
                    // Tier 1 gems cost 90 and are open at reputation 0. Tier 2 gems cost 320 and
                    // need reputation 20 and level 12.
                    list.add(new Offer(Gems.stack(k, t), t == 1 ? 90 : 320, t == 1 ? 0 : 20, t == 1 ? 1 : 12));
                }
            }
            case RANCHER -> {
                list.add(c("milking_pail", 1, 120));
                list.add(c("egg_basket", 1, 90));
                list.add(c("truffle_pick", 1, 140));
                list.add(c("wool_comb", 1, 110));
                list.add(c("butcher_knife", 1, 130));
                list.add(c("hay_rack", 1, 70));
                list.add(c("water_trough", 1, 90));
                list.add(c("nest_box", 1, 60));
                // the workstations
                list.add(c("grooming_post", 1, 180, 10, 5));
                list.add(c("feed_silo", 1, 260, 15, 10));
                list.add(c("stable_lantern", 1, 200, 15, 10));
                list.add(c("spinning_wheel", 1, 220, 5, 3));
                list.add(c("loom", 1, 260, 5, 3));
                list.add(c("butcher_block", 1, 200, 5, 3));
                list.add(c("tanning_rack", 1, 160, 5, 3));
                list.add(o(Items.WHEAT, 16, 12));
                list.add(o(Items.HAY_BLOCK, 4, 30));
                list.add(o(HusbandryItems.COMPOST.get(), 8, 20));
                list.add(o(Items.LEAD, 2, 40));
                list.add(o(Items.SADDLE, 1, 300, 20, 8));
            }
            case COOK -> {
                // the stations, by tier; the supplies; the dishes.
                for (String s : new String[]{"grain_mill", "mortar", "chopping_board", "whisk_bowl",
                        "butter_churn", "juicer"}) list.add(c(s, 1, 150));
                for (String s : new String[]{"cooking_pot", "skillet", "bake_oven", "cooling_rack"})
                    list.add(c(s, 1, 260, 5, 3));
                for (String s : new String[]{"cheese_cave", "fermenting_barrel", "kettle", "smokehouse"})
                    list.add(c(s, 1, 380, 15, 8));
                list.add(c("sea_salt", 8, 14));
                list.add(c("spice_mix", 4, 30));
                list.add(c("herb_blend", 4, 24));
                list.add(c("clean_water", 4, 8));
                list.add(c("olive_oil", 2, 40, 5, 3));
                list.add(c("vinegar", 2, 36, 5, 3));
                list.add(c("rustic_bread", 4, 18));
                list.add(c("hearty_beef_stew", 2, 90, 10, 5));
                list.add(c("coffee_cup", 2, 60, 10, 5));
                list.add(c("pizza_margherita", 2, 110, 15, 8));
                list.add(c("chocolate_cake", 2, 130, 20, 10));
            }
            case FISHER -> {
                // the full tackle ladder — rods, lines, hooks, baits, traps.
                list.add(c("reed_rod", 1, 40));
                list.add(c("ash_rod", 1, 90));
                list.add(c("ironwood_rod", 1, 240, 5, 3));
                list.add(c("coral_rod", 1, 360, 10, 8));
                list.add(c("carbon_rod", 1, 900, 20, 15));
                list.add(c("moonsilver_rod", 1, 1500, 30, 25));
                for (String s : new String[]{"plant_line", "braided_line", "wool_line"}) list.add(c(s, 1, 40));
                for (String s : new String[]{"silk_line", "glow_line", "steel_line"}) list.add(c(s, 1, 160, 10, 8));
                list.add(c("moon_line", 1, 600, 30, 25));
                for (String s : new String[]{"bone_hook", "iron_hook"}) list.add(c(s, 2, 30));
                for (String s : new String[]{"barbed_hook", "gold_hook", "deep_hook"}) list.add(c(s, 2, 120, 10, 8));
                list.add(c("crystal_hook", 2, 500, 30, 25));
                for (String s : new String[]{"cricket", "minnow_bait", "shrimp_bait", "fish_roe", "moth",
                        "cheese_bait", "leech", "krill"}) list.add(c(s, 8, 14, 0, 2));
                list.add(c("fish_trap", 1, 120));
                list.add(c("net_trap", 1, 320, 10, 8));
                list.add(c("crab_pot", 1, 240, 10, 5));
                list.add(c("worm_bin", 1, 150));
                list.add(c("bait_press", 1, 130));
                list.add(c("fish_basket", 1, 200, 10, 5));
                // the fishing-module rods, baits and log
                list.add(o(FishingItems.BAMBOO_ROD.get(), 1, 60));
                list.add(o(FishingItems.STEEL_ROD.get(), 1, 320, 10, 5));
                list.add(o(FishingItems.MASTER_ROD.get(), 1, 1800, 40, 25));
                list.add(o(FishingItems.WORM.get(), 8, 6));
                list.add(o(FishingItems.DOUGH_BALL.get(), 8, 8));
                list.add(o(FishingItems.SWEET_BAIT.get(), 8, 25));
                list.add(o(FishingItems.MEAT_CHUNK.get(), 8, 12));
                list.add(o(FishingItems.GLOW_BAIT.get(), 4, 40, 0, 5));
                list.add(o(FishingItems.SHINY_LURE.get(), 4, 60, 10, 5));
                list.add(o(FishingItems.FISHING_LOG.get(), 1, 100));
                list.add(o(Items.BUCKET, 1, 20));
            }
            case ALCHEMIST -> {
                list.add(o(ModItems.MANA_POTION.get(), 1, 80));
                list.add(o(ModItems.GREATER_MANA_POTION.get(), 1, 220, 20, 10));
                list.add(potion(Potions.HEALING, 120, 0, 1));
                list.add(potion(Potions.STRONG_HEALING, 320, 20, 10));
                list.add(potion(Potions.REGENERATION, 200, 0, 5));
                list.add(potion(Potions.SWIFTNESS, 160, 0, 5));
                list.add(potion(Potions.STRENGTH, 240, 20, 10));
                list.add(potion(Potions.FIRE_RESISTANCE, 160, 0, 5));
                list.add(o(ModItems.XP_TOME.get(), 1, 400, 20, 5));
                list.add(o(ModItems.GREATER_XP_TOME.get(), 1, 3500, 50, 25));
                list.add(o(ModItems.FORGET_SCROLL.get(), 1, 300, 0, 5));
            }
            case MASTER -> {
                // the master sells an emblem locked to the class it teaches,
                // and the sigil of its race.
                String taught = npc.getTeaches();
                // A master that teaches nothing sells no emblem.
                if (!taught.isEmpty()) {
                    var emblem = new ItemStack(ModItems.CLASS_EMBLEM.get());
                    emblem.set(ModComponents.CLASS_LOCK.get(), Ixralia.id(taught));
                    list.add(new Offer(emblem, 600, 20, 10));
                }
                var sigil = sigilOf(npc.getRace());
                // Races with no sigil in sigilOf get no sigil offer.
                if (sigil != null) list.add(o(sigil, 1, 3000, 50, 20));
                // rebirth and forget scrolls
                list.add(o(ModItems.REBIRTH_SCROLL.get(), 1, 2000, 20, 1));
                list.add(o(ModItems.FORGET_SCROLL.get(), 1, 300, 0, 5));
            }
        }
        return list;
    }

    private static Offer potion(Holder<Potion> potion, int price, int minRep, int minLevel) {
        ItemStack s = new ItemStack(Items.POTION);
        s.set(DataComponents.POTION_CONTENTS,
                new PotionContents(potion));
        return new Offer(s, price, minRep, minLevel);
    }

    /** Content item by id, with reputation/level gate. */
    private static Offer c(String id, int count, int price) { return c(id, count, price, 0, 1); }
    private static Offer c(String id, int count, int price, int minRep, int minLevel) {
        return o(Content.item(id), count, price, minRep, minLevel);
    }

    /** The class sigil a master of this race sells, or null if none. */
    public static Item sigilOf(String race) {
        return switch (race) {
            case "human" -> ModItems.COMMANDER_SIGIL.get();
            case "dwarf" -> ModItems.ARTIFICER_SIGIL.get();
            case "giant" -> ModItems.BERSERK_SIGIL.get();
            case "goblin" -> ModItems.THIEF_SIGIL.get();
            default -> null;
        };
    }


    /** What you pay the merchant for a ware: base price scaled by how they feel
     *  about you, then the Ruthless trait's 1.2x harshness. */
    public static int price(Offer offer, int rep, Player player) {
        float severity = RacialTraits.has(player, "ruthless") ? 1.2f : 1.0f;
        // The price never drops below 1. A base of 100 at a multiplier of 0.9 with Ruthless gives
        // round(108.0) = 108.
        return Math.max(1, Math.round(offer.basePrice() * Reputation.buyMultiplier(rep) * severity));
    }

    /**
     * Same as above without the player, so the Ruthless surcharge is not applied.
     */
    public static int price(Offer offer, int rep) {
        return Math.max(1, Math.round(offer.basePrice() * Reputation.buyMultiplier(rep)));
    }

    // Base value per gear rarity, indexed by the rarity's ordinal.
    private static final int[] RARITY_VALUE = {8, 25, 80, 250, 900, 3500, 12000, 40000};

    /** Base value of an item before your reputation applies. */
    public static long baseValue(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        GearData gear = stack.get(ModComponents.GEAR.get());
        // Gear is checked first, so a stack with GEAR data is priced by rarity even if its item
        // would match a later rule. For rarity value 80 at item level 25: 80 * 2.0 = 160 each.
        if (gear != null) { // loot gear + trinkets: rarity cost, nudged by item level
            long v = Math.round(RARITY_VALUE[gear.rarity().ordinal()] * (1.0 + gear.itemLevel() / 25.0));
            return v * stack.getCount();
        }
        // index the custom-ladder base items by material on first use
        if (MAT_BY_ITEM.isEmpty()) {
            for (var mm : Materials.CUSTOM) MAT_BY_ITEM.put(ModItems.BASE_ITEM.get(mm).get(), mm);
        }
        if (stack.getItem() instanceof FishItem fi) { // biggest + highest quality sells best
            Integer cm = stack.get(ModComponents.SIZE_CM.get());
            Integer q = stack.get(ModComponents.QUALITY.get());
            // With no size, the midpoint 0.5 is used. Max(1, ...) avoids dividing by zero when
            // minCm equals maxCm. The clamped size scales price from 0.6x to 1.5x, and quality
            // adds q/150. For a fish of price 10 at max size with quality 75, 10 * 1.5 * 1.5 =
            // 22.5, which rounds to 23.
            double size = cm == null ? 0.5
                    : (double) (cm - fi.kind.minCm) / Math.max(1, fi.kind.maxCm - fi.kind.minCm);
            return Math.round(fi.kind.price * (0.6 + 0.9 * Math.max(0, Math.min(1, size)))
                    * (1.0 + (q == null ? 0 : q) / 150.0)) * stack.getCount();
        }
        // Custom-ladder base gear is priced on the smithy's curve (power^1.5),
        // scaled by quality.
        Integer quality = stack.get(ModComponents.QUALITY.get());
        // Quality 40 is the break-even point at 1.0. Quality 0 gives 0.8 and quality 100 gives
        // 1.3. Missing quality counts as 1.0.
        double qf = quality == null ? 1.0 : 0.8 + quality / 200.0; // low quality sells for less
        Mat mat = MAT_BY_ITEM.get(stack.getItem());
        if (mat != null) return Math.round(15 * Math.pow(Math.max(1f, mat.power), 1.5) * qf) * stack.getCount();
        // Other known content goods: food by nutrition and quality, other goods a flat 8.
        var cdef = Content.defOf(stack.getItem());
        if (cdef != null) {
            // Food with nutrition 4 and no quality (taken as 50) sells for round(34 * 1.225) = 42
            // each.
            if (cdef.food()) return Math.round((6 + cdef.nutrition() * 7)
                    * (0.6 + (quality == null ? 50 : quality) / 80.0)) * stack.getCount();
            // This check comes before the flat rate, so durable content and lines and hooks sell
            // for nothing.
            if (cdef.durability() > 0 || cdef.kind().startsWith("line") || cdef.kind().startsWith("hook"))
                return 0L; // tools and tackle have no sell value
            return Math.round(8 * qf) * stack.getCount();
        }
        if (stack.getItem() instanceof Gems.GemItem g) {
            // Value more than doubles per tier: tier 1 is 60, tier 2 is 132 and tier 3 is 290.
            return Math.round(60.0 * Math.pow(2.2, g.tier - 1)) * stack.getCount();
        }
        // A farmed produce item sells by its quality.
        if (quality != null && stack.getItem() != null
                && Husbandry.isProduct(stack.getItem())) {
            // Quality 50 sells for round(16 + 45) = 61 each.
            return Math.round(16 + quality * 0.9) * stack.getCount();
        }
        return 0L;
    }

    /** What a merchant pays you for an item, by the item's own value. */
    public static long sellValue(ItemStack stack, int rep) {
        // The reputation fraction applies after baseValue, so anything valued 0 always sells for
        // 0.
        return Math.round(baseValue(stack) * Reputation.sellFraction(rep));
    }

    /** Filled lazily from Materials.CUSTOM. */
    private static final Map<Item, Mat> MAT_BY_ITEM =
            new IdentityHashMap<>();

    /**
     * Only static members; never instantiated.
     */
    private Shop() {}
}
