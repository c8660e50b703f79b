package com.ixralia.npc;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registri entity NPC. Satu tipe entity, {@link TribeNpc}.
 */
public final class ModNpcs {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");

    /** Entity NPC suku dengan id "tribe_npc". */
    public static final Supplier<EntityType<TribeNpc>> TRIBE_NPC =
            ENTITY_TYPES.register("tribe_npc", () -> EntityType.Builder.of(TribeNpc::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("tribe_npc"));

    /** Mendaftarkan entity dan memasang atributnya lewat acara bus mod. */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener((EntityAttributeCreationEvent e) -> e.put(TRIBE_NPC.get(), TribeNpc.createAttributes().build()));
    }

    private ModNpcs() {}
}
