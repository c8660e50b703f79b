package com.ixralia.rpg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/**
 * A character race: base stat bonuses, attribute modifiers, mob effects,
 * class affinities, a class blacklist, reputation toward other races,
 * a passive and a drawback.
 *
 * @param playable      players may pick it
 * @param color         display colour
 * @param stats         flat stat points in each racial stat
 * @param attributes    attribute bonuses of this race
 * @param effects       mob effects of this race
 * @param classAffinity class id → affinity value
 * @param passive       passive id
 */
public record RaceDefinition(
        boolean playable,
        int color,
        Map<Stat, Integer> stats,
        List<AttributeBonus> attributes,
        List<Holder<MobEffect>> effects,
        Map<ResourceLocation, Float> classAffinity,
        List<ResourceLocation> forbiddenClasses,
        Map<ResourceLocation, Integer> reputation,
        Optional<String> passive,
        Optional<String> drawback) {

    /**
     * Every field is optional. A race is playable by default and coloured 0xFFFFFF. Effects are
     * looked up by their mob effect registry name.
     */
    public static final Codec<RaceDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("playable", true).forGetter(RaceDefinition::playable),
            RpgCodecs.COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(RaceDefinition::color),
            RpgCodecs.STATS.optionalFieldOf("stats", java.util.Map.of()).forGetter(RaceDefinition::stats),
            AttributeBonus.CODEC.listOf().optionalFieldOf("attributes", java.util.List.of()).forGetter(RaceDefinition::attributes),
            BuiltInRegistries.MOB_EFFECT.holderByNameCodec().listOf().optionalFieldOf("effects", java.util.List.of()).forGetter(RaceDefinition::effects),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.FLOAT).optionalFieldOf("class_affinity", java.util.Map.of()).forGetter(RaceDefinition::classAffinity),
            ResourceLocation.CODEC.listOf().optionalFieldOf("forbidden_classes", java.util.List.of()).forGetter(RaceDefinition::forbiddenClasses),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("reputation", java.util.Map.of()).forGetter(RaceDefinition::reputation),
            Codec.STRING.optionalFieldOf("passive").forGetter(RaceDefinition::passive),
            Codec.STRING.optionalFieldOf("drawback").forGetter(RaceDefinition::drawback)
    ).apply(instance, RaceDefinition::new));

    /**
     * A stat absent from the map counts as 0.
     */
    public int stat(Stat stat) {
        return stats.getOrDefault(stat, 0);
    }

    /** Translatable display name ({@code race.<namespace>.<id>}). */
    public static MutableComponent name(ResourceLocation id) {
        // For example, the id ixralia:elf gives the key race.ixralia.elf.
        return Component.translatable(Util.makeDescriptionId("race", id));
    }

    /** Translatable description ({@code race.<namespace>.<id>.desc}). */
    public static MutableComponent description(ResourceLocation id) {
        // Same key as name with ".desc" appended, for example race.ixralia.elf.desc.
        return Component.translatable(Util.makeDescriptionId("race", id) + ".desc");
    }
}
