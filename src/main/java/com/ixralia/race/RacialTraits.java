/*
 * Returns the trait names of a player's race, which are its optional passive and drawback. The set
 * is memoised per race id, so the registry is queried only on the first lookup after clearCache.
 */
package com.ixralia.race;

import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgRegistries;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Lookup cacheado de traits raciales. La query a registries se memoiza por
 * RaceId hasta que se llama a {@link #clearCache()}.
 */
public final class RacialTraits {

    private static final Map<ResourceLocation, Set<String>> CACHE = new ConcurrentHashMap<>();

    private RacialTraits() {}

    public static void clearCache() {
        CACHE.clear();
    }

    public static Set<String> of(Player player) {
        ResourceLocation raceId = player.getData(ModAttachments.RPG_DATA).getRace().orElse(null);
        // Players without a race get an empty set, and that set is not cached.
        if (raceId == null) return Set.of();
        // Uses the registry access of whichever player asks first. A race missing from the
        // registry caches an empty set until clearCache.
        return CACHE.computeIfAbsent(raceId, id -> {
            Set<String> out = new HashSet<>(2);
            RpgRegistries.race(player.registryAccess(), id).ifPresent(r -> {
                r.passive().ifPresent(out::add);
                r.drawback().ifPresent(out::add);
            });
            return Set.copyOf(out);
        });
    }

    public static boolean has(Player player, String trait) {
        return of(player).contains(trait);
    }

    /** La definición de la raza; no cacheada. */
    public static Optional<RaceDefinition> race(Player player) {
        return player.getData(ModAttachments.RPG_DATA).getRace()
                .flatMap(id -> RpgRegistries.race(player.registryAccess(), id));
    }
}
