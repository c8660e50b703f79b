/*
 * Builds tooltip lines for an ability definition at a chosen rank. The lines are: cost and
 * cooldown for active abilities, the delivery shape, one bullet per action, the attribute
 * modifiers, and a block for each trigger. Numbers come from the definition's rank-scaled values
 * and are printed through fmt, which the ability bar also uses for its countdown. An action with
 * nothing to show, or whose registry id does not resolve, produces null and is left out rather
 * than printed as a blank line.
 */
package com.ixralia.client;

import com.ixralia.ability.AbilityDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Descripción legible de una habilidad, derivada por entero de su ficha,
 *  sin estado que leer del jugador salvo el rango elegido. */
public final class AbilityText {
    /** Todas las líneas de una habilidad. {@code rank} es el rango que se
     *  describe — los números escalan con él. */
    public static List<Component> describe(AbilityDefinition def, int rank) {
        // Ranks below 1 are clamped to 1, so cooldownAt, scaled and value never see a zero or
        // negative rank.
        int r = Math.max(1, rank);
        List<Component> out = new ArrayList<>();
        if (def.isActive()) {
            out.add(Component.translatable("ixralia.ability.cost",
                    fmt(def.manaCost()), fmt(def.cooldownAt(r))).withStyle(ChatFormatting.AQUA));
        }
        def.delivery().ifPresent(d -> out.add(delivery(d).withStyle(ChatFormatting.GRAY)));
        for (AbilityDefinition.Action a : def.actions()) {
            Component line = action(a, r);
            if (line != null) out.add(line);
        }
        // Each modifier shows its amount already scaled to the rank, followed by its per-rank
        // step.
        for (AbilityDefinition.RankedAttribute m : def.modifiers()) {
            out.add(Component.literal("• ")
                    .append(attributeAmount(AbilityDefinition.scaled(m.amount(), m.perRank(), r),
                            m.perRank(), m.operation()))
                    .append(" ").append(Component.translatable(m.attribute().value().getDescriptionId()))
                    .withStyle(ChatFormatting.GREEN));
        }
        for (AbilityDefinition.Trigger t : def.triggers()) {
            out.addAll(describeTrigger(t, r));
        }
        return out;
    }

    /** Un disparador y sus efectos: una línea de cabeza con la probabilidad
     *  (y la espera, si la hay) seguida de cada efecto sangrado. */
    public static List<Component> describeTrigger(AbilityDefinition.Trigger t, int rank) {
        List<Component> out = new ArrayList<>();
        // The trigger chance is a fraction shown as a whole percent, so 0.25 becomes 25. The
        // trigger's serialized name selects the translation key.
        MutableComponent head = Component.translatable(
                "ixralia.ability.trigger." + t.on().getSerializedName(),
                Math.round(t.chanceAt(rank) * 100f));
        // The cooldown suffix is added only when the trigger has a positive cooldown.
        if (t.cooldown() > 0f) {
            head.append(Component.translatable("ixralia.ability.trigger_cooldown", fmt(t.cooldown())));
        }
        out.add(head.withStyle(ChatFormatting.GOLD));
        for (AbilityDefinition.Action a : t.actions()) {
            Component line = action(a, rank);
            // Each effect under a trigger is indented two spaces below the head line.
            if (line != null) out.add(Component.literal("  ").append(line));
        }
        return out;
    }

    private static MutableComponent delivery(AbilityDefinition.Delivery d) {
        MutableComponent c = switch (d.type()) {
            case SELF -> Component.translatable("ixralia.ability.delivery.self");
            case TARGET -> Component.translatable("ixralia.ability.delivery.target", fmt(d.range()));
            case AREA -> Component.translatable("ixralia.ability.delivery.area", fmt(d.radius()));
            case CONE -> Component.translatable("ixralia.ability.delivery.cone", fmt(d.range()));
            case LINE -> Component.translatable("ixralia.ability.delivery.line", fmt(d.range()));
            // A projectile with a positive radius uses the area wording with both range and
            // radius. Otherwise only the range is shown.
            case PROJECTILE -> d.radius() > 0
                    ? Component.translatable("ixralia.ability.delivery.projectile_area", fmt(d.range()), fmt(d.radius()))
                    : Component.translatable("ixralia.ability.delivery.projectile", fmt(d.range()));
            case TARGET_AREA -> Component.translatable("ixralia.ability.delivery.target_area",
                    fmt(d.radius()), fmt(d.range()));
            case DASH -> Component.translatable("ixralia.ability.delivery.dash", fmt(d.range()));
            case BLINK -> Component.translatable("ixralia.ability.delivery.blink", fmt(d.range()));
        };
        // The allies suffix is added to any non-self delivery that filters for ALLIES. A SELF
        // delivery never gets it.
        if (d.type() != AbilityDefinition.DeliveryType.SELF
                && d.targets() == AbilityDefinition.TargetFilter.ALLIES) {
            c.append(Component.translatable("ixralia.ability.allies"));
        }
        return c;
    }

    /** La línea de un efecto de impacto — o null si no merece una. */
    private static Component action(AbilityDefinition.Action a, int r) {
        MutableComponent c = switch (a.type()) {
            case DAMAGE -> Component.translatable(
                    a.magic() ? "ixralia.ability.action.damage_magic" : "ixralia.ability.action.damage",
                    valueWithRank(a, r));
            case HEAL -> Component.translatable("ixralia.ability.action.heal", valueWithRank(a, r));
            // The level shown is amplifier + floor(perRank × (r − 1)) + 1, because amplifiers
            // count from 0. For example, amplifier 0 with perRank 0.5 at rank 3 gives 0 + 1 + 1 =
            // II. Durations are stored in ticks and divided by 20 to show seconds.
            case EFFECT -> a.id()
                    .flatMap(BuiltInRegistries.MOB_EFFECT::getOptional)
                    .map(e -> Component.translatable("ixralia.ability.action.effect",
                            e.getDisplayName(),
                            roman(a.amplifier() + (int) Math.floor(a.perRank() * (r - 1)) + 1),
                            fmt(a.duration() / 20f)))
                    .orElse(null);
            case KNOCKBACK -> Component.translatable("ixralia.ability.action.knockback");
            case PULL -> Component.translatable("ixralia.ability.action.pull");
            case LAUNCH -> Component.translatable("ixralia.ability.action.launch");
            case IGNITE -> Component.translatable("ixralia.ability.action.ignite", fmt(a.value(r)));
            case FREEZE -> Component.translatable("ixralia.ability.action.freeze", fmt(a.duration() / 20f));
            case LIGHTNING -> Component.translatable("ixralia.ability.action.lightning");
            case EXPLOSION -> Component.translatable("ixralia.ability.action.explosion");
            case RESTORE_MANA -> Component.translatable("ixralia.ability.action.restore_mana",
                    valueWithRank(a, r));
            case CLEANSE -> Component.translatable("ixralia.ability.action.cleanse");
            case TEMP_ATTRIBUTE -> a.id()
                    .flatMap(BuiltInRegistries.ATTRIBUTE::getOptional)
                    .map(attr -> Component.translatable("ixralia.ability.action.temp_attribute",
                            attributeAmount(a.value(r), a.perRank(), a.operation()),
                            Component.translatable(attr.getDescriptionId()),
                            fmt(a.duration() / 20f)))
                    .orElse(null);
            case SUMMON -> a.id()
                    .flatMap(BuiltInRegistries.ENTITY_TYPE::getOptional)
                    .map(t -> Component.translatable("ixralia.ability.action.summon",
                            a.count(), t.getDescription(), fmt(a.duration() / 20f)))
                    .orElse(null);
            case TAUNT -> Component.translatable("ixralia.ability.action.taunt");
            case TELEPORT_BEHIND -> Component.translatable("ixralia.ability.action.teleport_behind");
            case GIVE_ITEM -> a.id()
                    .flatMap(BuiltInRegistries.ITEM::getOptional)
                    .map(i -> Component.translatable("ixralia.ability.action.give_item",
                            Math.round(a.chance() * 100f), i.getDescription()))
                    .orElse(null);
            // These types are cosmetic, so they return null and get no line.
            case PARTICLES, SOUND, VFX -> null;    // adorno, no hecho que contar
        };
        if (c == null) return null;
        // The scaling note is appended before the on-self prefix is put in front, so the prefix
        // comes ahead of the whole line, scaling note included.
        if (a.scaling().isPresent()) {
            c.append(Component.translatable("ixralia.ability.scaling", a.scaling().get().displayName())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        if (a.onSelf()) {
            c = Component.translatable("ixralia.ability.on_self").append(c);
        }
        // The colour depends on the action type: damage is red, heal is green, and every other
        // type is white.
        return Component.literal("• ").append(c).withStyle(
                a.type() == AbilityDefinition.ActionType.DAMAGE ? ChatFormatting.RED
                        : a.type() == AbilityDefinition.ActionType.HEAL ? ChatFormatting.GREEN
                        : ChatFormatting.WHITE);
    }

    /** Un número que crece con el rango se enseña con su progresión: "+2/r". */
    private static String valueWithRank(AbilityDefinition.Action a, int r) {
        // For example, a value of 10 with perRank 2 prints "10 (+2/r)". A negative step gets no
        // plus and keeps the minus sign that fmt prints.
        String v = fmt(a.value(r));
        if (a.perRank() != 0f) {
            v += " (" + (a.perRank() > 0 ? "+" : "") + fmt(a.perRank()) + "/r)";
        }
        return v;
    }

    /** Un modificador en su lenguaje: toda operación que no sea ADD_VALUE
     *  se enseña en porcentaje. */
    private static String attributeAmount(float value, float perRank, AttributeModifier.Operation op) {
        // Non-additive operations are multiplied by 100 and rounded, so 0.15 becomes "+15%".
        // ADD_VALUE 3 stays "+3". Zero counts as non-negative and gets a plus sign.
        boolean pct = op != AttributeModifier.Operation.ADD_VALUE;
        String v = pct ? Math.round(value * 100f) + "%" : fmt(value);
        String s = (value >= 0 ? "+" : "") + v;
        if (perRank != 0f) {
            String pr = pct ? Math.round(perRank * 100f) + "%" : fmt(perRank);
            s += " (" + (perRank > 0 ? "+" : "") + pr + "/r)";
        }
        return s;
    }

    /** Sin decimales cuando el número es entero — "7", no "7.0". */
    static String fmt(float v) {
        // Whole values print as an int, so 7.0 prints "7". Anything else gets one decimal through
        // String.format, which uses the default locale's decimal separator, so 2.5 may print as
        // "2.5" or "2,5".
        return v == Math.rint(v) ? String.valueOf((int) v) : String.format("%.1f", v);
    }

    /**
     * Only 1 to 5 become numerals. Any other level, including 0 or negatives, prints as plain
     * digits.
     */
    private static String roman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(n);
        };
    }

    private AbilityText() {}
}
