/*
 * Registers one entity type per MobKind through a deferred register filled in the static block,
 * picks the entity class from the kind's body, and keeps a reverse map from each built type back
 * to its kind. register must be called on the mod bus so the deferred entries, the attribute event
 * and the spawn-placement event all fire. The attribute and placement handlers resolve the
 * suppliers with get, so they rely on the types having been built by then.
 */
package com.ixralia.mob;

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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro de los tipos de entidad de cada {@link MobKind}, con sus atributos
 * y sus reglas de aparición.
 */
public final class ModMobs {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");

    /**
     * LinkedHashMap keeps MobKind declaration order when iterated.
     */
    public static final Map<MobKind, Supplier<EntityType<? extends Entity>>> TYPES = new LinkedHashMap<>();

    /** Clase de cada EntityType construido. */
    private static final Map<EntityType<?>, MobKind> KIND_BY_TYPE =
        new HashMap<>();

    static {
        // This runs at class load, so every kind has an entry before register hands ENTITY_TYPES
        // to the bus.
        for (MobKind kind : MobKind.values()) {
            Supplier<EntityType<? extends Entity>> type =
                ENTITY_TYPES.register(kind.id, () -> build(kind));
            TYPES.put(kind, type);
        }
    }

    private static EntityType<?> build(MobKind kind) {
        // Clase de entidad según el cuerpo.
        EntityType.EntityFactory factory = switch (kind.body) {
            case SPIDER -> IxraliaSpider::new;
            case CREEPER -> IxraliaCreeperMob::new;
            default -> IxraliaMob::new;
        };
        // Neutral kinds take the CREATURE category and all others MONSTER, which decides the spawn
        // pool and cap they count against.
        EntityType<?> type = EntityType.Builder.of(
                (EntityType.EntityFactory) factory,
                kind.neutral ? MobCategory.CREATURE : MobCategory.MONSTER)
            .sized(kind.width, kind.height)
            .clientTrackingRange(8)
            .build(kind.id);
        // build runs only when the registry resolves the supplier, so this map stays empty until
        // then and kindOf throws for every type before that point.
        KIND_BY_TYPE.put(type, kind);
        return type;
    }

    /** La {@link MobKind} de un EntityType de mob; falla si no es uno de los registrados aquí. */
    public static MobKind kindOf(net.minecraft.world.entity.EntityType<?> type) {
        MobKind k = KIND_BY_TYPE.get(type);
        // It throws instead of returning null, so callers get a kind or an exception and never
        // need a null check.
        if (k == null) throw new IllegalStateException("Tipo de mob sin clase: " + type);
        return k;
    }

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        MobEggs.register(modBus);
        modBus.addListener(ModMobs::attributes);
        modBus.addListener(ModMobs::spawnPlacements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        for (MobKind kind : MobKind.values()) {
            // This unchecked cast assumes every factory chosen in build creates a living entity.
            // The attribute builder is picked by the same body switch as the entity class.
            EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) TYPES.get(kind).get();
            AttributeSupplier.Builder attrs = switch (kind.body) {
                case SPIDER -> IxraliaSpider.attributes(kind);
                case CREEPER -> IxraliaCreeperMob.attributes(kind);
                default -> IxraliaMob.attributes(kind);
            };
            event.put(type, attrs.build());
        }
    }

    private static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        for (MobKind kind : MobKind.values()) {
            EntityType type = TYPES.get(kind).get();
            // Order matters: a kind marked both cave and flying gets the cave rule. With a sea
            // level of 63, a cave kind spawns only below Y 55, out of sight of the sky, on a solid
            // block, with air 4 and 8 blocks above.
            if (kind.cave) {
                // Cuevas: bajo el nivel del mar, sin cielo, suelo sólido y aire por encima.
                event.register(type, SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (t, level, reason, pos, random) ->
                        pos.getY() < level.getLevel().getSeaLevel() - 8
                        && !level.canSeeSky(pos)
                        && level.getBlockState(pos.below()).isSolidRender(level, pos.below())
                        && level.getBlockState(pos.above(4)).isAir()
                        && level.getBlockState(pos.above(8)).isAir(),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            } else if (kind.flying) {
                // Voladores: sin restricción de colocación y con cualquier luz.
                event.register(type, SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING,
                    (t, level, reason, pos, random) ->
                        Monster.checkAnyLightMonsterSpawnRules(t, level, reason, pos, random),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            } else {
                // Ground kinds use the vanilla monster rule. REPLACE in every branch overrides any
                // placement registered earlier for the same type.
                event.register(type, SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (t, level, reason, pos, random) ->
                        Monster.checkMonsterSpawnRules(t, level, reason, pos, random),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            }
        }
    }

    private ModMobs() {
    }
}
