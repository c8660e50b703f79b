package com.ixralia.rpg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * A class as a datapack entry.
 *
 * <p>Classes form a tree: a base class may evolve into one or several
 * {@link ClassTier#ADVANCED} subclasses whose parent it is, once the level
 * requirement is met.
 *
 * @param tier             Tiering.
 * @param parent           Parent class this one specializes at evolution.
 * @param unlockLevel      RPG level required to become this class / evolve.
 * @param unlockItem       Optional item tied to unlocking it.
 * @param color            Theme RGB color.
 * @param stats            Stat values granted by this class.
 * @param attributes       Constant vanilla attribute modifiers.
 * @param forbiddenRaces   Races who cannot take this class.
 */
public record ClassDefinition(ClassTier tier,
                              Optional<ResourceLocation> parent,
                              int unlockLevel,
                              Optional<ResourceLocation> unlockItem,
                              int color,
                              Map<Stat, Integer> stats,
                              List<AttributeBonus> attributes,
                              List<ResourceLocation> forbiddenRaces) {

    /**
     * Every field is optional in the datapack JSON. An absent field decodes to BASE tier, no
     * parent, unlock level 1, white (0xFFFFFF), and empty stats, attributes and forbidden races.
     * The fields are passed to the constructor by position, so their order here must match the
     * record components.
     */
    public static final Codec<ClassDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ClassTier.CODEC.optionalFieldOf("tier", ClassTier.BASE).forGetter(ClassDefinition::tier),
            ResourceLocation.CODEC.optionalFieldOf("parent").forGetter(ClassDefinition::parent),
            Codec.INT.optionalFieldOf("unlock_level", 1).forGetter(ClassDefinition::unlockLevel),
            ResourceLocation.CODEC.optionalFieldOf("unlock_item").forGetter(ClassDefinition::unlockItem),
            RpgCodecs.COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(ClassDefinition::color),
            RpgCodecs.STATS.optionalFieldOf("stats", Map.of()).forGetter(ClassDefinition::stats),
            AttributeBonus.CODEC.listOf().optionalFieldOf("attributes", List.of())
                    .forGetter(ClassDefinition::attributes),
            ResourceLocation.CODEC.listOf().optionalFieldOf("forbidden_races", List.of())
                    .forGetter(ClassDefinition::forbiddenRaces)
    ).apply(instance, ClassDefinition::new));

    /**
     * A stat the class does not list counts as 0, so an entry only needs its nonzero stats.
     */
    public int stat(Stat stat) {
        return stats.getOrDefault(stat, 0);
    }

    /**
     * The translation key comes from the class id. For example, "ixralia:mage" gives
     * "class.ixralia.mage".
     */
    public static MutableComponent name(ResourceLocation id) {
        return Component.translatable(Util.makeDescriptionId("class", id));
    }

    /**
     * This is the name key with ".desc" appended. For example, "ixralia:mage" gives
     * "class.ixralia.mage.desc".
     */
    public static MutableComponent description(ResourceLocation id) {
        return Component.translatable(Util.makeDescriptionId("class", id) + ".desc");
    }
}
