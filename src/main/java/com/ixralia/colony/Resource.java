/*
 * Twelve colony resource categories, each tied to a representative item and a perItem count.
 * ofItem sorts any stack into a category through ordered checks, where the first match wins: wood,
 * cloth, stone, the single-item metals and gems, knowledge, medicine, arms and finally food.
 * isFood and foodValue decide which edible items a colony accepts and how much each is worth.
 */
package com.ixralia.colony;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Categories of a colony's stock, each represented by a Minecraft item
 * (one unit of e.g. {@code wood} is a log).
 */
public enum Resource {
    /**
     * Every entry uses a perItem of 1.
     */
    WOOD("wood", Items.OAK_LOG, 1), STONE("stone", Items.COBBLESTONE, 1),
    IRON("iron", Items.IRON_INGOT, 1), COAL("coal", Items.COAL, 1),
    GOLD("gold", Items.GOLD_INGOT, 1), FOOD("food", Items.BREAD, 1),
    LEATHER("leather", Items.LEATHER, 1), CLOTH("cloth", Items.WHITE_WOOL, 1),
    GEMS("gems", Items.EMERALD, 1), MEDICINE("medicine", Items.GLISTERING_MELON_SLICE, 1),
    KNOWLEDGE("knowledge", Items.BOOK, 1), ARMS("arms", Items.IRON_SWORD, 1);

    public final String id;
    /** The item that represents this resource. */
    public final Item item;
    public final int perItem;

    Resource(String id, Item item, int perItem) {
        this.id = id;
        this.item = item;
        this.perItem = perItem;
    }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.resource." + id);
    }

    /**
     * Exact, case-sensitive id match; returns null when nothing matches.
     */
    public static Resource byId(String id) {
        for (Resource r : values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Maps a stack to its resource category, or null if the colony has no use for it. */
    public static Resource ofItem(ItemStack stack) {
        var i = stack.getItem();
        // Both logs and planks count as wood, checked by tag so every wood type matches.
        if (stack.is(ItemTags.LOGS) || stack.is(ItemTags.PLANKS)) {
            return WOOD;
        }
        if (stack.is(ItemTags.WOOL)) {
            return CLOTH;
        }
        if (i == Items.COBBLESTONE || i == Items.STONE
                || i == Items.COBBLED_DEEPSLATE
                || i == Items.ANDESITE || i == Items.DIORITE
                || i == Items.GRANITE
                || i == Items.STONE_BRICKS) {
            return STONE;
        }
        if (i == Items.IRON_INGOT) {
            return IRON;
        }
        if (i == Items.COAL || i == Items.CHARCOAL) {
            return COAL;
        }
        if (i == Items.GOLD_INGOT) {
            return GOLD;
        }
        if (i == Items.LEATHER) {
            return LEATHER;
        }
        if (i == Items.EMERALD || i == Items.DIAMOND
                || i == Items.LAPIS_LAZULI
                || i == Items.AMETHYST_SHARD) {
            return GEMS;
        }
        if (i == Items.BOOK || i == Items.PAPER
                || i == Items.ENCHANTED_BOOK) {
            return KNOWLEDGE;
        }
        if (i == Items.GLISTERING_MELON_SLICE) {
            return MEDICINE;
        }
        // Only unstackable items qualify, so a stackable item that carries one of these tags is
        // not counted as arms.
        if (stack.getMaxStackSize() == 1 && (stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.HEAD_ARMOR)
                || stack.is(ItemTags.CHEST_ARMOR)
                || stack.is(ItemTags.LEG_ARMOR)
                || stack.is(ItemTags.FOOT_ARMOR)
                || i == Items.BOW
                || i == Items.CROSSBOW
                || i == Items.SHIELD)) {
            return ARMS;
        }
        // Food is checked last, so any item matched above never falls into FOOD.
        if (isFood(stack)) {
            return FOOD;
        }
        // Any other stack, such as dirt, has no category.
        return null;
    }

    /** What counts as edible for a village — the risky and the precious stay in
     * the player's hands. */
    public static boolean isFood(ItemStack stack) {
        // Requires the FOOD data component and excludes the items listed in inedible.
        return stack.has(DataComponents.FOOD) && !inedible(stack.getItem());
    }

    /**
     * Harmful, effect-bearing or valuable edibles that the colony refuses.
     */
    private static boolean inedible(Item i) {
        return i == Items.ROTTEN_FLESH
                || i == Items.POISONOUS_POTATO
                || i == Items.SPIDER_EYE
                || i == Items.PUFFERFISH
                || i == Items.CHORUS_FRUIT
                || i == Items.SUSPICIOUS_STEW
                || i == Items.GOLDEN_APPLE
                || i == Items.ENCHANTED_GOLDEN_APPLE
                || i == Items.GOLDEN_CARROT
                || i == Items.HONEY_BOTTLE
                || i == Items.MILK_BUCKET
                || i == Items.OMINOUS_BOTTLE;
    }

    /** Nutrition plus twice the saturation; 0 for items without food properties. */
    public static double foodValue(ItemStack stack) {
        var f = stack.get(DataComponents.FOOD);
        // A food with nutrition 4 and saturation 2.4 scores 4 + 4.8 = 8.8.
        return f == null ? 0 : f.nutrition() + f.saturation() * 2f;
    }
}
