package com.ixralia.boss;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registra los tipos de jefe — en datos, para no repetir el cuerpo.
 *  {@link BossEntity} es una clase, las categorías salen del roster. */
public final class ModBosses {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");

    /** kind → tipo. Todas las categorías de una pasada sobre el roster. */
    public static final Map<BossKind, Supplier<EntityType<? extends Entity>>> TYPES =
            new LinkedHashMap<>();

    static {
        // Touching ModBosses loads the whole roster. LinkedHashMap keeps the roster order.
        for (BossKind k : BossKind.values()) {
            TYPES.put(k, ENTITY_TYPES.register(k.id, () -> build(k)));
        }
    }

    /**
     * Called from the deferred supplier at registration time, not during class init. That is why
     * KIND_BY_TYPE, declared below the static block, is already initialized here.
     */
    private static EntityType<?> build(BossKind k) {
        EntityType<BossEntity> type = EntityType.Builder.of(BossEntity::new, MobCategory.MONSTER)
                .sized(k.width, k.height)
                .clientTrackingRange(12)
                .fireImmune()
                .build(k.id);
        KIND_BY_TYPE.put(type, k);
        return type;
    }

    /** tipo → su categoría. Un tipo sin entrada es un error de registro. */
    private static final Map<EntityType<?>, BossKind> KIND_BY_TYPE = new HashMap<>();

    /**
     * Only filled once registration has built the types. Calling this earlier throws.
     */
    public static BossKind kindOf(EntityType<?> type) {
        BossKind k = KIND_BY_TYPE.get(type);
        if (k == null) throw new IllegalStateException("Tipo de jefe sin clase: " + type);
        return k;
    }

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(ModBosses::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent e) {
        for (BossKind k : BossKind.values()) {
            // The cast holds because build always creates EntityType<BossEntity>.
            e.put((EntityType<? extends LivingEntity>) TYPES.get(k).get(), BossEntity.attributes(k).build());
        }
    }

    private ModBosses() {}
}
