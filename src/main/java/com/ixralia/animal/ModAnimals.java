/*
 * Registers one entity type per catalogue entry through a deferred register. It keeps the
 * kind-to-type suppliers in TYPES and the built-type-to-kind map KIND_BY_TYPE that entity
 * constructors read, and it hooks attribute and spawn placement registration onto the mod bus.
 * register must be called with the mod bus for the types to exist; each type's hitbox is the
 * family base size times the entry's scale.
 */
package com.ixralia.animal;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Las entidades de animales como entidades vanilla extendidas (extienden
 * Cow/Pig/... y se registran como EntityType). Así toman su AI, goals y cría
 * vanilla. Cada ficha de animals.json crea su tipo con su clase real
 * (Animals.java). La escala de la ficha multiplica el tamaño base de su familia.
 */
public final class ModAnimals {

    private ModAnimals() {}

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");

    /**
     * Insertion-ordered, so iteration follows the catalogue order; the suppliers only return a
     * type after the registry has run build.
     */
    public static final Map<AnimalKind, Supplier<EntityType<? extends Entity>>> TYPES = new LinkedHashMap<>();

    static {
        // build runs later inside the supplier, so KIND_BY_TYPE, declared below this block, is
        // already initialized when it is filled.
        for (AnimalKind k : AnimalKind.values())
            TYPES.put(k, ENTITY_TYPES.register(k.id, () -> build(k)));
    }

    // tipo -> su ficha (las entidades la buscan al construirse).
    private static final Map<EntityType<?>, AnimalKind> KIND_BY_TYPE = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityType<?> build(AnimalKind k) {
        // Cada ficha a su clase vanilla.
        EntityType.EntityFactory factory = switch (k.family) {
            case COW -> Animals.AnimalCow::new;
            case PIG -> Animals.AnimalPig::new;
            case CHICKEN -> Animals.AnimalChicken::new;
            case GOAT -> Animals.AnimalGoat::new;
            case RABBIT -> Animals.AnimalRabbit::new;
            case WOLF -> Animals.AnimalWolf::new;
            case OCELOT -> Animals.AnimalOcelot::new;
            case BEAR -> Animals.AnimalBear::new;
            case PARROT -> Animals.AnimalParrot::new;
        };
        EntityType.Builder<?> builder = EntityType.Builder.of(factory,
                k.family == AnimalKind.Family.WOLF ? MobCategory.CREATURE : MobCategory.CREATURE);
        float[] dims = switch (k.family) {
            case COW -> new float[]{0.9f, 1.4f};
            case PIG -> new float[]{0.9f, 0.9f};
            case CHICKEN -> new float[]{0.4f, 0.7f};
            case GOAT -> new float[]{0.9f, 1.3f};
            case RABBIT -> new float[]{0.4f, 0.5f};
            case WOLF -> new float[]{0.6f, 0.85f};
            case OCELOT -> new float[]{0.6f, 0.7f};
            case BEAR -> new float[]{1.4f, 1.4f};
            case PARROT -> new float[]{0.5f, 0.9f};
        };
        // For a COW entry with scale 1.5 the box is 0.9 × 1.5 = 1.35 wide and 1.4 × 1.5 = 2.1
        // tall.
        EntityType<?> type = builder
                .sized(dims[0] * k.scale, dims[1] * k.scale)
                .clientTrackingRange(10)
                .build(k.id);
        // Must happen before any entity of this type is constructed, because each constructor
        // calls kindOf with its type.
        KIND_BY_TYPE.put(type, k);
        return type;
    }

    /**
     * Fails loudly for a type that was never built here instead of handing entities a null kind.
     */
    public static AnimalKind kindOf(EntityType<?> type) {
        AnimalKind k = KIND_BY_TYPE.get(type);
        if (k == null) throw new IllegalStateException("Tipo de animal sin ficha: " + type);
        return k;
    }

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(ModAnimals::attributes);
        modBus.addListener(ModAnimals::spawnPlacements);
    }

    /**
     * Calls get on each supplier, so it relies on the types having been registered before this
     * event fires.
     */
    private static void attributes(EntityAttributeCreationEvent e) {
        for (AnimalKind k : AnimalKind.values())
            e.put((EntityType<? extends LivingEntity>) TYPES.get(k).get(), Animals.attributes(k).build());
    }

    // Spawn en el suelo, sobre un bloque válido y con luz mayor que 8.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void spawnPlacements(RegisterSpawnPlacementsEvent e) {
        for (AnimalKind k : AnimalKind.values()) {
            EntityType type = TYPES.get(k).get();
            // REPLACE replaces any placement already registered for the type; a spawn also needs
            // the block below to accept this type and a raw brightness of at least 9 at the spawn
            // position.
            e.register(type, SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (t, lvl, reason, pos, random) -> lvl.getBlockState(pos.below()).isValidSpawn(lvl, pos.below(), t)
                            && lvl.getRawBrightness(pos, 0) > 8,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }
}
