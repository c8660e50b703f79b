/*
 * Builds two fixed tables of gear powers, mythic and cosmic, each mapping an id to an ability
 * trigger. Both are filled once in the static initializer through small private builders that
 * supply a default for every action field the tables leave out. get looks an id up in the mythic
 * table first and falls back to the cosmic one, so a shared id would resolve to the mythic entry.
 * random picks one key uniformly from whichever table it is handed, and insertion order makes each
 * draw map to a fixed id.
 */
package com.ixralia.loot;

import com.ixralia.ability.AbilityDefinition;
import com.ixralia.rpg.Stat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Item powers for gear. Each is an {@link AbilityDefinition.Trigger} (on hit, hurt, kill or low
 * health, with its own chance and cooldown) built from the ability engine's existing actions.
 */
public final class GearPowers {

    /**
     * Insertion-ordered so that the index random draws always lands on the same id; the order of
     * the put calls below decides which index gives which power.
     */
    public static final Map<String, AbilityDefinition.Trigger> MYTHIC = new LinkedHashMap<>();
    public static final Map<String, AbilityDefinition.Trigger> COSMIC = new LinkedHashMap<>();

    static {
        // Mythic powers.
        MYTHIC.put("inferno", hit(0.12, 0f,
                dmg(6f, true), act(AbilityDefinition.ActionType.IGNITE, 4f), fx("flame")));
        // The freeze action carries its length in the duration argument, 80 ticks, matching the
        // slowness effect; at the game's 20 ticks per second that is four seconds.
        MYTHIC.put("frostbite", hit(0.12, 0f,
                act(AbilityDefinition.ActionType.FREEZE, 0f, 80), effect("slowness", 80, 2), fx("snowflake")));
        MYTHIC.put("vampiric", hit(0.15, 0f,
                self(act(AbilityDefinition.ActionType.HEAL, 4f)), fx("damage_indicator")));
        MYTHIC.put("thunderstrike", hit(0.08, 2f,
                dmg(10f, true), act(AbilityDefinition.ActionType.LIGHTNING, 0f)));
        MYTHIC.put("guardian", trig(AbilityDefinition.TriggerType.HURT, 0.15, 10f,
                self(effect("absorption", 100, 1)), self(effect("resistance", 60, 0))));
        // The chance is set to the maximum of 1.0, which leaves the cooldown of 40 as the only
        // value that spaces out repeated firings.
        MYTHIC.put("bloodrage", trig(AbilityDefinition.TriggerType.LOW_HEALTH, 1.0, 40f,
                self(effect("strength", 160, 1)), self(effect("regeneration", 100, 1))));
        MYTHIC.put("windwalker", trig(AbilityDefinition.TriggerType.HURT, 0.12, 8f,
                self(effect("speed", 80, 1)), self(effect("jump_boost", 80, 1))));
        MYTHIC.put("plaguebearer", hit(0.12, 0f,
                effect("poison", 100, 1), effect("weakness", 100, 0), fx("witch")));
        MYTHIC.put("executioner", trig(AbilityDefinition.TriggerType.KILL, 1.0, 0f,
                self(act(AbilityDefinition.ActionType.HEAL, 3f)), self(effect("strength", 100, 0))));

        // Cosmic powers.
        COSMIC.put("starfall", hit(0.08, 2f,
                dmg(25f, true), act(AbilityDefinition.ActionType.EXPLOSION, 0f), fx("end_rod")));
        // List.of in trig keeps the actions in the order written, so here the two effects come
        // before the damage in the list.
        COSMIC.put("void_touch", hit(0.10, 0f,
                effect("wither", 120, 1), effect("darkness", 80, 0), dmg(10f, true), fx("reverse_portal")));
        COSMIC.put("black_hole", hit(0.06, 3f,
                act(AbilityDefinition.ActionType.PULL, 1.5f), effect("levitation", 40, 0),
                dmg(15f, true), fx("portal")));
        COSMIC.put("time_warp", trig(AbilityDefinition.TriggerType.HURT, 0.15, 15f,
                self(effect("speed", 100, 2)), self(effect("resistance", 100, 1)),
                self(effect("regeneration", 100, 1))));
        COSMIC.put("supernova_heart", trig(AbilityDefinition.TriggerType.LOW_HEALTH, 1.0, 60f,
                self(act(AbilityDefinition.ActionType.HEAL, 12f)), self(effect("absorption", 200, 3)),
                self(act(AbilityDefinition.ActionType.EXPLOSION, 0f))));
        COSMIC.put("astral_soul", trig(AbilityDefinition.TriggerType.KILL, 0.5, 5f,
                self(act(AbilityDefinition.ActionType.RESTORE_MANA, 25f)),
                self(act(AbilityDefinition.ActionType.HEAL, 5f))));
    }

    /**
     * Returns empty when neither table has the id, and also for null, since LinkedHashMap.get
     * accepts a null key and finds nothing.
     */
    public static Optional<AbilityDefinition.Trigger> get(String id) {
        var t = MYTHIC.get(id);
        return Optional.ofNullable(t != null ? t : COSMIC.get(id));
    }

    /**
     * Copies the key set into a list so it can be indexed. The pool must not be empty, because
     * nextInt needs a positive bound. Example: the cosmic table has six keys, so a draw of 2 gives
     * "black_hole".
     */
    public static String random(Map<String, AbilityDefinition.Trigger> pool, RandomSource r) {
        List<String> keys = List.copyOf(pool.keySet());
        return keys.get(r.nextInt(keys.size()));
    }

    // ----- tiny builders, so the tables above read like the effects they are -----

    private static AbilityDefinition.Trigger hit(double chance, float cd, AbilityDefinition.Action... a) {
        // Shorthand for the most common case in the tables, a trigger that fires on hit.
        return trig(AbilityDefinition.TriggerType.HIT, chance, cd, a);
    }

    private static AbilityDefinition.Trigger trig(AbilityDefinition.TriggerType on, double chance, float cd,
            AbilityDefinition.Action... a) {
        // The chance is narrowed from double to float so the tables can use plain literals such as
        // 0.12. The third constructor argument is 0 for every trigger built here, and the action
        // list is unmodifiable.
        return new AbilityDefinition.Trigger(on, (float) chance, 0f, cd, List.of(a));
    }

    private static AbilityDefinition.Action act(AbilityDefinition.ActionType type, float amount) {
        // Actions with no length of their own pass a duration of 0.
        return act(type, amount, 0);
    }

    private static AbilityDefinition.Action act(AbilityDefinition.ActionType type, float amount, int duration) {
        // Shared defaults: zero perRank, no scaling stat, not magic, no resource id, amplifier 0,
        // additive operation, count 1, chance 1 and the final flag false. self is the only builder
        // that sets that flag.
        return new AbilityDefinition.Action(type, amount, 0f, Optional.empty(), false,
                Optional.empty(), duration, 0, AttributeModifier.Operation.ADD_VALUE, 1, 1f, false);
    }

    private static AbilityDefinition.Action dmg(float amount, boolean magic) {
        // Damage scales with intelligence when magic is true and with strength otherwise; every
        // damage entry in the tables passes true.
        return new AbilityDefinition.Action(AbilityDefinition.ActionType.DAMAGE, amount, 0f,
                Optional.of(magic ? Stat.INTELLIGENCE : Stat.STRENGTH), magic, Optional.empty(), 0, 0,
                AttributeModifier.Operation.ADD_VALUE, 1, 1f, false);
    }

    private static AbilityDefinition.Action effect(String id, int ticks, int amplifier) {
        // The id is resolved in the default namespace, so "slowness" becomes minecraft:slowness;
        // ticks fill the duration, and the amplifier is passed through unchanged.
        return new AbilityDefinition.Action(AbilityDefinition.ActionType.EFFECT, 0f, 0f, Optional.empty(),
                false, Optional.of(ResourceLocation.withDefaultNamespace(id)), ticks, amplifier,
                AttributeModifier.Operation.ADD_VALUE, 1, 1f, false);
    }

    private static AbilityDefinition.Action fx(String particle) {
        // Particle actions reuse the id field for the particle type and use a count of 2 instead
        // of 1.
        return new AbilityDefinition.Action(AbilityDefinition.ActionType.PARTICLES, 0f, 0f,
                Optional.empty(), false, Optional.of(ResourceLocation.withDefaultNamespace(particle)),
                0, 0, AttributeModifier.Operation.ADD_VALUE, 2, 1f, false);
    }

    private static AbilityDefinition.Action self(AbilityDefinition.Action a) {
        // Rebuilds the action with every accessor value copied and changes only the final flag to
        // true, leaving the action passed in as it was.
        return new AbilityDefinition.Action(a.type(), a.amount(), a.perRank(), a.scaling(), a.magic(),
                a.id(), a.duration(), a.amplifier(), a.operation(), a.count(), a.chance(), true);
    }

    /**
     * Holds only static tables and builders, so no instances are made.
     */
    private GearPowers() {
    }
}
