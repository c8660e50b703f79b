/*
 * Lists citizen occupations, each holding the string id used for translation keys and lookup, plus
 * the item given as its tool.
 */
package com.ixralia.colony;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Oficios de los vecinos. */
public enum Job {
    /**
     * UNEMPLOYED and MAYOR carry Items.AIR as their tool; UNEMPLOYED is also what byId falls back
     * to.
     */
    UNEMPLOYED("unemployed", Items.AIR),
    MAYOR("mayor", Items.AIR),
    BUILDER("builder", Items.IRON_AXE),
    FARMER("farmer", Items.IRON_HOE),
    LUMBERJACK("lumberjack", Items.IRON_AXE),
    MINER("miner", Items.IRON_PICKAXE),
    FISHER("fisher", Items.FISHING_ROD),
    HUNTER("hunter", Items.BOW),
    SMITH("smith", Items.IRON_SHOVEL),
    BAKER("baker", Items.BREAD),
    WEAVER("weaver", Items.SHEARS),
    ALCHEMIST("alchemist", Items.POTION),
    MERCHANT("merchant", Items.EMERALD),
    SCHOLAR("scholar", Items.BOOK),
    HEALER("healer", Items.GLISTERING_MELON_SLICE),
    PRIEST("priest", Items.AMETHYST_SHARD),
    CAPTAIN("captain", Items.IRON_SWORD),
    SOLDIER("soldier", Items.IRON_SWORD),
    GUARD("guard", Items.CROSSBOW),
    COURIER("courier", Items.CHEST),
    INNKEEPER("innkeeper", Items.HONEY_BOTTLE),
    STABLEMASTER("stablemaster", Items.WHEAT),
    DIPLOMAT("diplomat", Items.PAPER),
    CARPENTER("carpenter", Items.IRON_AXE),
    MASON("mason", Items.IRON_PICKAXE),
    COOK("cook", Items.COOKED_BEEF),
    SHEPHERD("shepherd", Items.SHEARS),
    COWHAND("cowhand", Items.BUCKET),
    POULTRYMAN("poultryman", Items.EGG),
    GLASSBLOWER("glassblower", Items.GLASS_BOTTLE);

    /**
     * The id forms the key "ixralia.job.<id>" and is matched by byId, so it must stay unique
     * because the first match wins.
     */
    public final String id;
    /** Herramienta propia del oficio. */
    public final Item tool;

    Job(String id, Item tool) { this.id = id; this.tool = tool; }

    /**
     * Only these three jobs count as military; Diplomacy.armyStrength counts SOLDIER alone.
     */
    public boolean isMilitary() { return this == SOLDIER || this == GUARD || this == CAPTAIN; }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.job." + id);
    }

    /**
     * Linear scan over the constants; an unknown or null id falls through to UNEMPLOYED, since
     * equals(null) is false.
     */
    public static Job byId(String id) {
        for (Job j : values()) if (j.id.equals(id)) return j;
        return UNEMPLOYED;
    }
}
