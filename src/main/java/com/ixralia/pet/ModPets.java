/*
 * Registers one entity type per pet species, the egg and collar items, and a "pets" creative tab,
 * all under the "ixralia" namespace. The static block queues a supplier per PetKind in TYPES. When
 * the deferred register later runs each supplier, build creates the type and records it in
 * KIND_BY_TYPE. PetEntity's constructor resolves its species from that map through kindOf.
 * register must be given the mod event bus so both registers fire and every species type gets its
 * attributes.
 */
package com.ixralia.pet;

import com.ixralia.item.ModItems;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Tipos de entidad logicos de las mascotas + items relacionados. */
public final class ModPets {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ixralia");

    /** One EntityType per pet species. */
    public static final Map<PetKind, Supplier<EntityType<PetEntity>>> TYPES = new LinkedHashMap<>();
    /**
     * Keyed by the built EntityType instance and filled only inside build, so kindOf fails for any
     * type whose supplier has not run yet.
     */
    private static final Map<EntityType<?>, PetKind> KIND_BY_TYPE = new HashMap<>();

    static {
        for (PetKind k : PetKind.values()) {
            // Each kind's geoId is also its registry path, so two kinds sharing a geoId would
            // collide in ENTITY_TYPES.
            TYPES.put(k, ENTITY_TYPES.register(k.geoId(), () -> build(k)));
        }
    }

    private static EntityType<PetEntity> build(PetKind k) {
        EntityType<PetEntity> type = EntityType.Builder.of(PetEntity::new, MobCategory.CREATURE)
                .sized(k.width, k.height).clientTrackingRange(10).build(k.geoId());
        // Recorded before returning so any PetEntity constructed from this type can already look
        // up its species.
        KIND_BY_TYPE.put(type, k);
        return type;
    }

    /** Species of a pet entity type. Throws if the type isn't a pet. */
    public static PetKind kindOf(EntityType<?> type) {
        PetKind k = KIND_BY_TYPE.get(type);
        if (k == null) throw new IllegalStateException("Tipo de mascota sin especie: " + type);
        return k;
    }

    public static final DeferredItem<AncientEggItem> ANCIENT_EGG = ITEMS.register("ancient_egg",
            () -> new AncientEggItem(new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

    public static final DeferredItem<PetCollarItem> COLLAR = ITEMS.register("pet_collar",
            () -> new PetCollarItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
        ITEMS.register(bus);
        // attributes reads TYPES through get(), so it depends on the entity suppliers having been
        // resolved by the time the attribute event fires.
        bus.addListener(ModPets::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent e) {
        for (PetKind k : PetKind.values()) {
            // Every PetKind gets its own attribute set, since max health and movement speed vary
            // by kind.
            e.put(TYPES.get(k).get(), PetEntity.attributes(k).build());
        }
    }

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            ModItems.TABS.register("pets", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.pets"))
                    .icon(() -> new ItemStack(ANCIENT_EGG.get()))
                    .displayItems((p, out) -> { out.accept(ANCIENT_EGG.get()); out.accept(COLLAR.get()); })
                    .build());

    private ModPets() {}
}
