/*
 * Describes one set material and turns its single power value into every derived stat. These cover
 * loot level, tier, tool head durability, mining speed, attack bonus and harvest tag, plus armor
 * defense per slot, toughness, knockback resistance and durability factor. Kind decides the raw
 * item name and whether armor exists.
 */
package com.ixralia.item;

import com.ixralia.loot.AffixType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.level.block.Block;

/** Definición de un material de conjunto. */
public final class Mat {
    public enum Kind {METAL, GEM, ALLOY, VANILLA}

    public final String id;
    public final Kind kind;
    public final int color;
    /** Potencia del material; de ella salen todas las estadísticas derivadas. */
    public final float power;
    public final String ore;

    /** Rasgos naturales del material (afijo → valor). */
    public final Map<AffixType, Float> traits;
    /** Ítems vanilla que pertenecen a esta familia. */
    public final List<String> vanillaItems;

    public final boolean hasArmor;

    public Mat(String id, Kind kind, int color, float power, String ore,
               Map<AffixType, Float> traits, List<String> vanillaItems) {
        this.id = id;
        this.kind = kind;
        this.color = color;
        this.power = power;
        this.ore = ore;
        this.traits = traits;
        this.vanillaItems = vanillaItems;
        // hasArmor is true exactly when isCustom is, so vanilla materials get no armor.
        this.hasArmor = kind != Kind.VANILLA;
    }

    public boolean isCustom() {
        return kind != Kind.VANILLA;
    }

    /** Path del ítem "material crudo" (metales: `<id>_ingot`; piedras: el propio id). */
    public String itemName() {
        // A GEM uses its id as is, and every other kind appends "_ingot", so "x" becomes
        // "x_ingot".
        return kind == Kind.GEM ? id : id + "_ingot";
    }

    public int lootLevel() {
        // For power 4: 4 × 6.5 = 26.
        return Math.round(power * 6.5f);
    }

    public int tier() {
        // Upper bounds are checked in order. For example, power 4 is tier 3, and anything from 13
        // up is tier 8.
        return power < 1.5f ? 1 : power < 3f ? 2 : power < 5f ? 3 : power < 7f ? 4
                : power < 9f ? 5 : power < 11f ? 6 : power < 13f ? 7 : 8;
    }

    // ---- partes de herramienta ------------------------------------------------

    public int headDurability() {
        // Grows 1.5× per power point. For power 4: 70 × 5.0625 = 354.375, which rounds to 354.
        return Math.max(20, Math.round(70f * (float) Math.pow(1.5, power)));
    }

    /** Velocidad de minería de la cabeza. */
    public float miningSpeed() {
        // For power 4: 2 + 3.6 = 5.6.
        return 2f + power * 0.9f;
    }

    /** Bonus de ataque base. */
    public float attackBonus() {
        // For power 4: 4 × 0.62 = 2.48.
        return power * 0.62f;
    }

    /**
     * The first matching threshold wins. Power 4 returns the diamond tag, so the tool harvests
     * like a diamond one.
     */
    public TagKey<Block> incorrectBlocks() {
        if (power < 1f) return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        if (power < 2.2f) return BlockTags.INCORRECT_FOR_STONE_TOOL;
        if (power < 3.6f) return BlockTags.INCORRECT_FOR_IRON_TOOL;
        if (power < 5.5f) return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
        return BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
    }

    // ---- armadura -------------------------------------------------------------

    private float totalDefense() {
        // The 30 cap is reached once power exceeds about 10.77.
        return Math.min(30f, 2f + 2.6f * power);
    }

    /**
     * The slot shares are 14/26/40/20 % of the total, and each slot gets at least 1. For power 4
     * the total is 12.4, giving boots 2, leggings 3, chestplate 5 and helmet 2.
     */
    public Map<ArmorItem.Type, Integer> armorDefense() {
        float total = totalDefense();
        Map<ArmorItem.Type, Integer> m = new EnumMap<>(ArmorItem.Type.class);
        m.put(ArmorItem.Type.BOOTS, Math.max(1, Math.round(total * 0.14f)));
        m.put(ArmorItem.Type.LEGGINGS, Math.max(1, Math.round(total * 0.26f)));
        m.put(ArmorItem.Type.CHESTPLATE, Math.max(1, Math.round(total * 0.40f)));
        m.put(ArmorItem.Type.HELMET, Math.max(1, Math.round(total * 0.20f)));
        m.put(ArmorItem.Type.BODY, m.get(ArmorItem.Type.CHESTPLATE)); // armadura de bestia: igual al pecho
        return m;
    }

    /** Dureza: crece a partir de potencia 3, con tope 10. */
    public float armorToughness() {
        // For power 5 this gives 0.9, and the 10 cap needs a power above about 25.2.
        return Math.min(10f, Math.max(0f, (power - 3f) * 0.45f));
    }

    public float armorKnockbackResistance() {
        // Zero up to power 5, reaching the 0.1 cap at about power 13.33.
        return Math.min(0.1f, Math.max(0f, (power - 5f) * 0.012f));
    }

    public int armorDurabilityFactor() {
        // For power 4: 8 + 16 = 24.
        return Math.round(8f + power * 4f);
    }
}
