package com.ixralia.rpg;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/**
 * Static validation and queries for the race/class split.
 */
public final class ClassRules {

    private ClassRules() {}

    public static Registry<RaceDefinition> races(RegistryAccess access) {
        return access.registryOrThrow(RpgRegistries.RACE);
    }

    public static Registry<ClassDefinition> classes(RegistryAccess access) {
        return access.registryOrThrow(RpgRegistries.CLASS);
    }

    /** Playable races, ids sorted for a stable UI order. */
    public static List<ResourceLocation> playableRaces(RegistryAccess access) {
        Registry<RaceDefinition> races = races(access);
        // Every id comes from the registry's own key set, so get(id) finds an entry. The ids are
        // sorted by namespace, then path.
        return races.keySet().stream()
                .filter(id -> races.get(id).playable())
                .sorted()
                .toList();
    }

    /** True if both exist and neither side forbids the pairing. */
    public static boolean isCompatible(RegistryAccess access, ResourceLocation race, ResourceLocation rpgClass) {
        RaceDefinition raceDef = races(access).get(race);
        ClassDefinition classDef = classes(access).get(rpgClass);
        if (raceDef == null || classDef == null) return false;
        // The check runs both ways. A ban on either side blocks the pair, even if the other side
        // lists nothing.
        return !raceDef.forbiddenClasses().contains(rpgClass)
                && !classDef.forbiddenRaces().contains(race);
    }

    /**
     * Base classes offered at creation for the picked race (or all base classes
     * when no race is picked yet).
     */
    public static List<ResourceLocation> startingClasses(RegistryAccess access, Optional<ResourceLocation> race) {
        Registry<ClassDefinition> classes = classes(access);
        // With no race picked there is no compatibility filter, so every BASE class is offered.
        return classes.keySet().stream()
                .filter(id -> classes.get(id).tier() == ClassTier.BASE)
                .filter(id -> race.isEmpty() || isCompatible(access, race.get(), id))
                .sorted()
                .toList();
    }

    /** Playable races that can take the given class: the class-first direction. */
    public static List<ResourceLocation> racesFor(RegistryAccess access, ResourceLocation rpgClass) {
        return playableRaces(access).stream()
                .filter(race -> isCompatible(access, race, rpgClass))
                .toList();
    }

    /** Advanced subclasses of the current class compatible with the race (before level gating). */
    public static List<ResourceLocation> subclassesOf(RegistryAccess access, PlayerRpgData data) {
        // An empty list is returned while either side is unset. This also guards the
        // getRace().get() call below.
        if (data.getRace().isEmpty() || data.getRpgClass().isEmpty()) return List.of();
        ResourceLocation current = data.getRpgClass().get();
        Registry<ClassDefinition> classes = classes(access);
        return classes.keySet().stream()
                .filter(id -> {
                    ClassDefinition def = classes.get(id);
                    // Only direct children of the current class qualify. BASE and SPECIAL classes
                    // never appear, even when their parent matches.
                    return def.tier() == ClassTier.ADVANCED
                            && def.parent().filter(current::equals).isPresent();
                })
                .filter(id -> isCompatible(access, data.getRace().get(), id))
                .sorted()
                .toList();
    }

    /** Subclasses the player is currently allowed to evolve into. */
    public static List<ResourceLocation> evolutions(RegistryAccess access, PlayerRpgData data) {
        Registry<ClassDefinition> classes = classes(access);
        // The level check is inclusive. A subclass with unlock level 10 is offered from level 10
        // on.
        return subclassesOf(access, data).stream()
                .filter(id -> data.getLevel() >= classes.get(id).unlockLevel())
                .toList();
    }

    /**
     * The race's affinity for the current class: the larger of the value for
     * the class itself and for its parent. Returns 0 when no race or class is set.
     */
    public static float affinity(RegistryAccess access, PlayerRpgData data) {
        if (data.getRace().isEmpty() || data.getRpgClass().isEmpty()) return 0f;
        RaceDefinition race = races(access).get(data.getRace().get());
        ClassDefinition cls = classes(access).get(data.getRpgClass().get());
        if (race == null || cls == null) return 0f;
        // A missing entry counts as 0. For example, 0.2 for the class and 0.5 for its parent gives
        // 0.5. A negative value only comes through when the other side also has an entry, because
        // a missing side gives 0 and wins the max.
        float own = race.classAffinity().getOrDefault(data.getRpgClass().get(), 0f);
        float parent = cls.parent().map(p -> race.classAffinity().getOrDefault(p, 0f)).orElse(0f);
        return Math.max(own, parent);
    }
}
