// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

// The host passes the map it keeps (entity type -> placement) and reads it afterwards.
public class RegisterSpawnPlacementsEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public record Placement<T extends Entity>(@Nullable SpawnPlacementType placementType, @Nullable Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate) {}

    private final Map<EntityType<?>, Placement<?>> placements;

    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, Placement<?>> placements) { this.placements = placements; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, @Nullable SpawnPlacementType placementType, @Nullable Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> old = (Placement<T>) placements.get(entityType);
        if (old == null || operation == Operation.REPLACE) {
            placements.put(entityType, new Placement<>(placementType, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> a = old.predicate();
        SpawnPlacements.SpawnPredicate<T> combined = operation == Operation.AND
                ? (t, l, r, p, rnd) -> a.test(t, l, r, p, rnd) && predicate.test(t, l, r, p, rnd)
                : (t, l, r, p, rnd) -> a.test(t, l, r, p, rnd) || predicate.test(t, l, r, p, rnd);
        placements.put(entityType, new Placement<>(old.placementType(), old.heightmap(), combined));
    }

    public enum Operation { OR, AND, REPLACE }
}
