/*
 * Declares registry keys for race, class and talent tree definitions. When the new-registry event
 * fires, it registers them and the unique-item registry as data-pack registries. race and rpgClass
 * look an id up in a player's registry access.
 */
package com.ixralia.rpg;

import com.ixralia.Ixralia;
import com.ixralia.loot.UniqueDefinition;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/** Data-driven registries for race, class and talent tree definitions, synced to clients. */
@EventBusSubscriber(modid = "ixralia")
public final class RpgRegistries {
    public static final ResourceKey<Registry<RaceDefinition>> RACE =
        ResourceKey.createRegistryKey(Ixralia.id("race"));
    public static final ResourceKey<Registry<ClassDefinition>> CLASS =
        ResourceKey.createRegistryKey(Ixralia.id("class"));

    public static final ResourceKey<Registry<TalentTree>> TALENTS =
        ResourceKey.createRegistryKey(Ixralia.id("talents"));

    @SubscribeEvent
    public static void register(DataPackRegistryEvent.NewRegistry event) {
        // The third argument is the network codec. Passing one makes the registry sync to clients,
        // here in the same format as the data files.
        event.dataPackRegistry(RACE, RaceDefinition.CODEC, RaceDefinition.CODEC);
        event.dataPackRegistry(CLASS, ClassDefinition.CODEC, ClassDefinition.CODEC);
        event.dataPackRegistry(TALENTS, TalentTree.CODEC, TalentTree.CODEC);
        event.dataPackRegistry(UniqueDefinition.REGISTRY, UniqueDefinition.CODEC, UniqueDefinition.CODEC);
    }

    public static Optional<RaceDefinition> race(RegistryAccess access, ResourceLocation id) {
        // Empty when this access has no such registry or the id has no entry. Callers in
        // RpgBonuses treat empty as no bonus.
        return access.registry(RACE).flatMap(r -> r.getOptional(id));
    }

    public static Optional<ClassDefinition> rpgClass(RegistryAccess access, ResourceLocation id) {
        return access.registry(CLASS).flatMap(r -> r.getOptional(id));
    }

    private RpgRegistries() {
    }
}
