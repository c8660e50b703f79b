package com.ixralia.colony;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Tipos de edificio de la colonia: id, oficio de sus trabajadores (null = nadie trabaja
 * allí), nivel máximo, icono, categoría y el nivel de ayuntamiento con que se desbloquea.
 * El tope de edificios por nivel de ayuntamiento está en {@link Colonies#limit}.
 */
public enum BuildingType {
    TOWN_HALL("town_hall", null, Items.BELL, Category.CIVIC, 0),
    BUILDER("builder", Job.BUILDER, Items.SCAFFOLDING, Category.CIVIC, 1),
    LUMBER("lumber", Job.LUMBERJACK, Items.OAK_LOG, Category.RESOURCE, 1),
    MINE("mine", Job.MINER, Items.IRON_PICKAXE, Category.RESOURCE, 1),
    FISHERY("fishery", Job.FISHER, Items.FISHING_ROD, Category.FOOD, 1),
    HUNTER("hunter", Job.HUNTER, Items.BOW, Category.FOOD, 1),
    SMITHY("smithy", Job.SMITH, Items.ANVIL, Category.CRAFT, 2),
    BAKERY("bakery", Job.BAKER, Items.BREAD, Category.FOOD, 2),
    WEAVER("weaver", Job.WEAVER, Items.LOOM, Category.CRAFT, 2),
    ALCHEMY("alchemy", Job.ALCHEMIST, Items.BREWING_STAND, Category.CRAFT, 3),
    LIBRARY("library", Job.SCHOLAR, Items.BOOKSHELF, Category.SERVICE, 2),
    HOSPITAL("hospital", Job.HEALER, Items.GLISTERING_MELON_SLICE, Category.SERVICE, 3),
    TEMPLE("temple", Job.PRIEST, Items.CANDLE, Category.SERVICE, 3),
    BARRACKS("barracks", Job.CAPTAIN, Items.IRON_SWORD, Category.MILITARY, 2),
    WATCHTOWER("watchtower", Job.GUARD, Items.SPYGLASS, Category.MILITARY, 2),
    WAREHOUSE("warehouse", Job.COURIER, Items.CHEST, Category.CIVIC, 1),
    TAVERN("tavern", Job.INNKEEPER, Items.BARREL, Category.SERVICE, 2),
    STABLE("stable", Job.STABLEMASTER, Items.SADDLE, Category.RESOURCE, 2),
    EMBASSY("embassy", Job.DIPLOMAT, Items.WHITE_BANNER, Category.SERVICE, 3),
    SAWMILL("sawmill", Job.CARPENTER, Items.OAK_PLANKS, Category.CRAFT, 2),
    MASONRY("masonry", Job.MASON, Items.STONE_BRICKS, Category.CRAFT, 2),
    COOKERY("cookery", Job.COOK, Items.SMOKER, Category.FOOD, 2),
    GLASSWORKS("glassworks", Job.GLASSBLOWER, Items.GLASS, Category.CRAFT, 3),
    SHEPHERD("shepherd", Job.SHEPHERD, Items.WHITE_WOOL, Category.FOOD, 2),
    COWHAND("cowhand", Job.COWHAND, Items.MILK_BUCKET, Category.FOOD, 2),
    POULTRY("poultry", Job.POULTRYMAN, Items.EGG, Category.FOOD, 2),
    RESIDENCE("residence", null, Items.RED_BED, Category.CIVIC, 1),
    FARM("farm", Job.FARMER, Items.WHEAT, Category.FOOD, 1),
    MARKET("market", Job.MERCHANT, Items.EMERALD, Category.SERVICE, 2);

    /** Para qué sirve; los de comida rinden más con la investigación agrícola. */
    public enum Category { CIVIC, FOOD, RESOURCE, CRAFT, SERVICE, MILITARY }

    public final String id;
    /** Oficio de quien trabaja aquí, o null si no hay puestos. */
    public final Job job;
    public final int maxLevel = 5;
    public final Item icon;
    public final Category category;
    /** Nivel de ayuntamiento que pide el nivel 1. */
    private final int hall;

    BuildingType(String id, Job job, Item icon, Category category, int hall) {
        this.id = id;
        this.job = job;
        this.icon = icon;
        this.category = category;
        this.hall = hall;
    }

    /** Por id; null si no existe. */
    public static BuildingType byId(String id) {
        for (BuildingType t : values()) if (t.id.equals(id)) return t;
        return null;
    }

    /** Camas de una residencia del nivel dado. */
    public static int bedsOf(int level) {
        return level <= 0 ? 0 : 2 + level;
    }

    /** Puestos de trabajo: 1, y uno más cada dos niveles (1, 1, 2, 2, 3). */
    public int workers(int level) {
        return job == null || level <= 0 ? 0 : 1 + (level - 1) / 2;
    }

    /**
     * Nivel de ayuntamiento necesario para llegar a {@code level}: el ayuntamiento sube
     * de uno en uno; el resto pide su nivel de desbloqueo y nunca superar al ayuntamiento.
     */
    public int hallLevelNeeded(int level) {
        if (this == TOWN_HALL) return level - 1;
        return Math.min(5, Math.max(hall, level));
    }

    /** El ayuntamiento y el almacén guardan las existencias de la colonia. */
    public boolean isStorage() {
        return this == TOWN_HALL || this == WAREHOUSE;
    }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.building." + id);
    }

    public MutableComponent description() {
        return Component.translatable("ixralia.building." + id + ".desc");
    }
}
