package com.ixralia.loot;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityDefinition;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Un objeto único, entrada del registro de datapack {@code ixralia:unique}
 * (sincronizado: el tooltip del cliente lee sus poderes).
 *
 * @param item     objeto base
 * @param parts    materiales de cabeza, mango y guarda si el objeto es una herramienta modular
 * @param minLevel nivel de objeto mínimo para que salga
 * @param affixes  propiedades fijas
 * @param triggers poderes propios, cada uno con su disparador
 */
public record UniqueDefinition(Holder<Item> item, List<String> parts, int minLevel,
                               List<GearData.Affix> affixes, List<AbilityDefinition.Trigger> triggers) {

    public static final ResourceKey<Registry<UniqueDefinition>> REGISTRY =
            ResourceKey.createRegistryKey(Ixralia.id("unique"));

    public static final Codec<UniqueDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("item").forGetter(UniqueDefinition::item),
            Codec.STRING.listOf().optionalFieldOf("parts", List.of()).forGetter(UniqueDefinition::parts),
            Codec.INT.optionalFieldOf("min_level", 1).forGetter(UniqueDefinition::minLevel),
            GearData.Affix.CODEC.listOf().optionalFieldOf("affixes", List.of()).forGetter(UniqueDefinition::affixes),
            AbilityDefinition.Trigger.CODEC.listOf().optionalFieldOf("triggers", List.of())
                    .forGetter(UniqueDefinition::triggers)
    ).apply(i, UniqueDefinition::new));

    /** Nombre traducible ({@code unique.<namespace>.<id>}). */
    public static MutableComponent name(ResourceLocation id) {
        return Component.translatable(Util.makeDescriptionId("unique", id));
    }

    /** Frase de ambientación ({@code unique.<namespace>.<id>.lore}). */
    public static MutableComponent lore(ResourceLocation id) {
        return Component.translatable(Util.makeDescriptionId("unique", id) + ".lore");
    }
}
