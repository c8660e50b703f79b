/*
 * Adds a datapack registry under the ABILITY key, whose entries are decoded with
 * AbilityDefinition.CODEC. Passing the same codec as the network codec also syncs the entries to
 * clients. Other classes reach ability definitions through this key.
 */
package com.ixralia.ability;

import com.ixralia.Ixralia;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/** Registers the data-driven abilities registry (datapacks, synced to clients). */
@EventBusSubscriber(modid = "ixralia")
public final class AbilityRegistry {

    public static final ResourceKey<Registry<AbilityDefinition>> ABILITY =
            ResourceKey.createRegistryKey(Ixralia.id("ability"));

    @SubscribeEvent
    public static void register(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(ABILITY, AbilityDefinition.CODEC, AbilityDefinition.CODEC);
    }

    private AbilityRegistry() {}
}
