/*
 * Describes one class ability as an immutable record decoded from data by a Mojang Codec built
 * from nested codecs for delivery, actions, attribute modifiers and triggers. Most fields are
 * optional with codec defaults, so a minimal entry needs only class, kind and icon. Rank-based
 * numbers come from one linear formula, scaled(); cooldownAt adds a floor and chanceAt a ceiling
 * on top of it. Each enum decodes from a lowercase string id through StringRepresentable.fromEnum.
 */
package com.ixralia.ability;

import com.ixralia.rpg.Stat;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

/**
 * Una habilidad de clase, leída con {@link #CODEC}.
 * <ul>
 *   <li>{@link #delivery} — cómo llega: a uno mismo, al objetivo, en área, un cono/línea,
 *       un proyectil, un área en el objetivo, un dash o un blink.</li>
 *   <li>{@link #actions} — qué pasa al impactar.</li>
 *   <li>{@link #modifiers} — modificadores de atributo que escalan por rango.</li>
 *   <li>{@link #triggers} — reacciones a golpear, recibir daño, matar o quedar con poca vida.</li>
 * </ul>
 */
public record AbilityDefinition(ResourceLocation rpgClass, Kind kind, int unlockLevel, int maxRank,
        float manaCost, float cooldown, float cooldownPerRank, Holder<Item> icon,
        Optional<Delivery> delivery, List<Action> actions, List<RankedAttribute> modifiers,
        List<Trigger> triggers) {

    /**
     * Defaults when absent: unlock_level 1, max_rank 3, mana_cost, cooldown and cooldown_per_rank
     * 0, no delivery, and empty action, modifier and trigger lists. The icon is looked up by name
     * in the item registry, so an unknown item id makes decoding fail.
     */
    public static final Codec<AbilityDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("class").forGetter(AbilityDefinition::rpgClass),
            Kind.CODEC.fieldOf("kind").forGetter(AbilityDefinition::kind),
            Codec.INT.optionalFieldOf("unlock_level", 1).forGetter(AbilityDefinition::unlockLevel),
            Codec.INT.optionalFieldOf("max_rank", 3).forGetter(AbilityDefinition::maxRank),
            Codec.FLOAT.optionalFieldOf("mana_cost", 0F).forGetter(AbilityDefinition::manaCost),
            Codec.FLOAT.optionalFieldOf("cooldown", 0F).forGetter(AbilityDefinition::cooldown),
            Codec.FLOAT.optionalFieldOf("cooldown_per_rank", 0F).forGetter(AbilityDefinition::cooldownPerRank),
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("icon").forGetter(AbilityDefinition::icon),
            Delivery.CODEC.optionalFieldOf("delivery").forGetter(AbilityDefinition::delivery),
            Action.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(AbilityDefinition::actions),
            RankedAttribute.CODEC.listOf().optionalFieldOf("modifiers", List.of()).forGetter(AbilityDefinition::modifiers),
            Trigger.CODEC.listOf().optionalFieldOf("triggers", List.of()).forGetter(AbilityDefinition::triggers)
    ).apply(i, AbilityDefinition::new));

    /**
     * Both ACTIVE and ULTIMATE count as active; only PASSIVE returns false.
     */
    public boolean isActive() {
        return kind != Kind.PASSIVE;
    }

    /** Enfriamiento real en un rango concreto (nunca baja de 0,5). */
    public float cooldownAt(int rank) {
        // Rank 1 gives the base cooldown. Example: cooldown 10 and cooldownPerRank 2 give 10 − 2 ×
        // 2 = 6 at rank 3, but at rank 6 the result 10 − 10 = 0 is raised to 0.5. A negative
        // cooldownPerRank makes the cooldown grow with rank.
        return Math.max(0.5F, cooldown - cooldownPerRank * (rank - 1));
    }

    public static MutableComponent name(ResourceLocation id) {
        // Util.makeDescriptionId joins the prefix and id into a key of the form
        // ability.namespace.path, which is then shown through the language files.
        return Component.translatable(Util.makeDescriptionId("ability", id));
    }

    /** Valor base más un salto por cada rango por encima del primero. */
    public static float scaled(float amount, float perRank, int rank) {
        // No clamping and no check against maxRank. Example: amount 5, perRank 1.5 at rank 3 gives
        // 5 + 1.5 × 2 = 8; rank 1 returns amount unchanged, and rank 0 would subtract one step.
        return amount + perRank * (rank - 1);
    }

    public record RankedAttribute(Holder<Attribute> attribute, float amount, float perRank,
                                  AttributeModifier.Operation operation) {
        /**
         * Only attribute and amount are required; per_rank defaults to 0, making the modifier
         * constant across ranks, and operation defaults to ADD_VALUE. Unlike Action, this record
         * has no value(rank) helper, so the per-rank pair is kept raw.
         */
        public static final Codec<RankedAttribute> CODEC = RecordCodecBuilder.create(i -> i.group(
                Attribute.CODEC.fieldOf("attribute").forGetter(RankedAttribute::attribute),
                Codec.FLOAT.fieldOf("amount").forGetter(RankedAttribute::amount),
                Codec.FLOAT.optionalFieldOf("per_rank", 0F).forGetter(RankedAttribute::perRank),
                AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE)
                        .forGetter(RankedAttribute::operation)
        ).apply(i, RankedAttribute::new));
    }

    public enum Kind implements StringRepresentable {
        PASSIVE("passive"), ACTIVE("active"), ULTIMATE("ultimate");

        /**
         * Decoding matches the string against each constant's id, so data must use exactly
         * "passive", "active" or "ultimate".
         */
        public static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);
        private final String id;

        Kind(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    // ==================== actions ====================

    public enum ActionType implements StringRepresentable {
        DAMAGE("damage"), HEAL("heal"), EFFECT("effect"),
        KNOCKBACK("knockback"), PULL("pull"), LAUNCH("launch"),
        IGNITE("ignite"), FREEZE("freeze"), LIGHTNING("lightning"), EXPLOSION("explosion"),
        RESTORE_MANA("restore_mana"), CLEANSE("cleanse"), TEMP_ATTRIBUTE("temp_attribute"),
        SUMMON("summon"), TAUNT("taunt"), TELEPORT_BEHIND("teleport_behind"),
        GIVE_ITEM("give_item"), PARTICLES("particles"), SOUND("sound"),
        VFX("vfx");

        /**
         * Decodes from the snake_case ids above; a string not in this list fails to decode.
         */
        public static final Codec<ActionType> CODEC = StringRepresentable.fromEnum(ActionType::values);
        private final String id;

        ActionType(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    /**
     * Una acción sobre un blanco, con los campos que use su {@link ActionType}.
     * El valor por rango: value(rank) = amount + perRank × (rank − 1).
     */
    public record Action(ActionType type, float amount, float perRank, Optional<Stat> scaling, boolean magic,
                         Optional<ResourceLocation> id, int duration, int amplifier,
                         AttributeModifier.Operation operation, int count, float chance, boolean onSelf,
                         Optional<String> shape) {

        /** Acción sin forma ({@code shape} vacía). */
        public Action(ActionType type, float amount, float perRank, Optional<Stat> scaling, boolean magic,
                      Optional<ResourceLocation> id, int duration, int amplifier,
                      AttributeModifier.Operation operation, int count, float chance, boolean onSelf) {
            // Leaves shape empty and passes every other argument through unchanged.
            this(type, amount, perRank, scaling, magic, id, duration, amplifier, operation, count, chance,
                    onSelf, Optional.empty());
        }

        /**
         * Only type is required. Defaults are amount, per_rank, duration and amplifier 0, magic
         * and on_self false, operation ADD_VALUE, count 1 and chance 1, so an action with no
         * chance field always applies at that step.
         */
        public static final Codec<Action> CODEC = RecordCodecBuilder.create(i -> i.group(
                ActionType.CODEC.fieldOf("type").forGetter(Action::type),
                Codec.FLOAT.optionalFieldOf("amount", 0F).forGetter(Action::amount),
                Codec.FLOAT.optionalFieldOf("per_rank", 0F).forGetter(Action::perRank),
                Stat.CODEC.optionalFieldOf("scaling").forGetter(Action::scaling),
                Codec.BOOL.optionalFieldOf("magic", false).forGetter(Action::magic),
                ResourceLocation.CODEC.optionalFieldOf("id").forGetter(Action::id),
                Codec.INT.optionalFieldOf("duration", 0).forGetter(Action::duration),
                Codec.INT.optionalFieldOf("amplifier", 0).forGetter(Action::amplifier),
                AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE)
                        .forGetter(Action::operation),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Action::count),
                Codec.FLOAT.optionalFieldOf("chance", 1F).forGetter(Action::chance),
                Codec.BOOL.optionalFieldOf("on_self", false).forGetter(Action::onSelf),
                Codec.STRING.optionalFieldOf("shape").forGetter(Action::shape)
        ).apply(i, Action::new));

        public float value(int rank) {
            // Uses the same formula as scaled(). Example: amount 4, per_rank 2 at rank 3 gives 4 +
            // 2 × 2 = 8.
            return scaled(amount, perRank, rank);
        }
    }

    // ==================== delivery ====================

    public enum DeliveryType implements StringRepresentable {
        /**
         * Decodes from these lowercase ids; "target_area" is the only one with an underscore.
         */
        SELF("self"), TARGET("target"), AREA("area"), CONE("cone"), LINE("line"),
        PROJECTILE("projectile"), TARGET_AREA("target_area"), DASH("dash"), BLINK("blink");

        /**
         * Shared by the type field of Delivery; the string must match an id exactly.
         */
        public static final Codec<DeliveryType> CODEC = StringRepresentable.fromEnum(DeliveryType::values);
        private final String id;

        DeliveryType(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    /**
     * Used only as Delivery's targets field, which defaults to ENEMIES.
     */
    public enum TargetFilter implements StringRepresentable {
        ENEMIES("enemies"), ALLIES("allies"), ALL("all");

        public static final Codec<TargetFilter> CODEC = StringRepresentable.fromEnum(TargetFilter::values);
        private final String id;

        TargetFilter(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    /**
     * Cómo llega la habilidad. Parámetros: rango {@code range}, tamaño de área {@code radius},
     * amplitud del cono {@code angle}, velocidad de proyectil {@code speed}, partícula visual
     * {@code particle}.
     */
    public record Delivery(DeliveryType type, float range, float radius, float angle, float speed,
                           TargetFilter targets, Optional<ResourceLocation> particle) {
        /**
         * Only type is required. Absent fields default to range 8, radius 0, angle 60, speed 1.5,
         * targets ENEMIES and no particle.
         */
        public static final Codec<Delivery> CODEC = RecordCodecBuilder.create(i -> i.group(
                DeliveryType.CODEC.fieldOf("type").forGetter(Delivery::type),
                Codec.FLOAT.optionalFieldOf("range", 8F).forGetter(Delivery::range),
                Codec.FLOAT.optionalFieldOf("radius", 0F).forGetter(Delivery::radius),
                Codec.FLOAT.optionalFieldOf("angle", 60F).forGetter(Delivery::angle),
                Codec.FLOAT.optionalFieldOf("speed", 1.5F).forGetter(Delivery::speed),
                TargetFilter.CODEC.optionalFieldOf("targets", TargetFilter.ENEMIES).forGetter(Delivery::targets),
                ResourceLocation.CODEC.optionalFieldOf("particle").forGetter(Delivery::particle)
        ).apply(i, Delivery::new));
    }

    // ==================== triggers ====================

    public enum TriggerType implements StringRepresentable {
        /**
         * The four events a Trigger can react to, decoded from the lowercase ids shown.
         */
        HIT("hit"), HURT("hurt"), KILL("kill"), LOW_HEALTH("low_health");

        public static final Codec<TriggerType> CODEC = StringRepresentable.fromEnum(TriggerType::values);
        private final String id;

        TriggerType(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    /** Reacción automática por disparador; la probabilidad escala por rango (como mucho 1). */
    public record Trigger(TriggerType on, float chance, float chancePerRank, float cooldown,
                          List<Action> actions) {
        /**
         * Unlike the top-level actions list, actions here uses fieldOf, so a trigger without an
         * actions field fails to decode. Chance defaults to 1 and chance_per_rank and cooldown to
         * 0.
         */
        public static final Codec<Trigger> CODEC = RecordCodecBuilder.create(i -> i.group(
                TriggerType.CODEC.fieldOf("on").forGetter(Trigger::on),
                Codec.FLOAT.optionalFieldOf("chance", 1F).forGetter(Trigger::chance),
                Codec.FLOAT.optionalFieldOf("chance_per_rank", 0F).forGetter(Trigger::chancePerRank),
                Codec.FLOAT.optionalFieldOf("cooldown", 0F).forGetter(Trigger::cooldown),
                Action.CODEC.listOf().fieldOf("actions").forGetter(Trigger::actions)
        ).apply(i, Trigger::new));

        public float chanceAt(int rank) {
            // Caps only the top of the range. Example: chance 0.2 and chancePerRank 0.1 give 0.6
            // at rank 5, while at rank 10 the value 1.1 is cut to 1. A negative chancePerRank can
            // push the result below 0.
            return Math.min(1F, scaled(chance, chancePerRank, rank));
        }
    }
}
