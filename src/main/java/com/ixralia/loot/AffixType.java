package com.ixralia.loot;

import com.ixralia.rpg.Stat;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Tipos de propiedad del equipo (affixes), también rasgos de material, gemas y
 * especiales de mascotas y trinkets. {@code min..max} es el rango de tirada antes de
 * escalar por nivel de objeto y rareza; los porcentuales valen 0.05 = 5 %.
 *
 * <ul>
 *   <li>{@link Kind#STAT}: puntos de {@link Stat}.</li>
 *   <li>{@link Kind#ATTRIBUTE}: un modificador de atributo vanilla en el objeto.</li>
 *   <li>{@link Kind#SPECIAL}: un número propio que suma {@link GearStats#special}.</li>
 * </ul>
 */
public enum AffixType implements StringRepresentable {
    STRENGTH("strength", Stat.STRENGTH, 1f, 3f),
    DEXTERITY("dexterity", Stat.DEXTERITY, 1f, 3f),
    INTELLIGENCE("intelligence", Stat.INTELLIGENCE, 1f, 3f),
    VITALITY("vitality", Stat.VITALITY, 1f, 3f),
    WISDOM("wisdom", Stat.WISDOM, 1f, 3f),
    HEALTH("health", Kind.ATTRIBUTE, 1f, 3f, false, true, false),
    ATTACK("attack", Kind.ATTRIBUTE, 0.5f, 1.5f, false, false, true),
    CRIT_CHANCE("crit_chance", Kind.SPECIAL, 0.01f, 0.03f, true, false, true),
    SPELL_POWER("spell_power", Kind.SPECIAL, 0.02f, 0.05f, true, true, true),
    LIFESTEAL("lifesteal", Kind.SPECIAL, 0.005f, 0.015f, true, false, true),
    BURNING("burning", Kind.SPECIAL, 0.02f, 0.05f, true, false, true),
    COOLDOWN("cooldown", Kind.SPECIAL, 0.01f, 0.03f, true, true, true),
    MAX_MANA("max_mana", Kind.SPECIAL, 3f, 8f, false, true, false),
    MANA_REGEN("mana_regen", Kind.SPECIAL, 0.1f, 0.3f, false, true, false),
    XP_BONUS("xp_bonus", Kind.SPECIAL, 0.02f, 0.05f, true, true, true),
    // Solo rasgos de material de herramienta: no salen en tiradas.
    MINING("mining", Kind.SPECIAL, 0.05f, 0.15f, true, false, false),
    DURABILITY("durability", Kind.SPECIAL, 0.05f, 0.15f, true, false, false);

    public static final Codec<AffixType> CODEC = StringRepresentable.fromEnum(AffixType::values);

    /** Tope de un porcentual tirado. */
    public static final float PERCENT_CAP = 0.60f;

    public enum Kind { STAT, ATTRIBUTE, SPECIAL }

    private final String id;
    public final Kind kind;
    /** La stat que sube (solo {@link Kind#STAT}). */
    public final Stat stat;
    public final float min;
    public final float max;
    public final boolean percent;
    public final AttributeModifier.Operation operation = AttributeModifier.Operation.ADD_VALUE;
    private final boolean onArmor;
    private final boolean onWeapon;

    AffixType(String id, Stat stat, float min, float max) {
        this(id, Kind.STAT, stat, min, max, false, true, true);
    }

    AffixType(String id, Kind kind, float min, float max, boolean percent, boolean onArmor, boolean onWeapon) {
        this(id, kind, null, min, max, percent, onArmor, onWeapon);
    }

    AffixType(String id, Kind kind, Stat stat, float min, float max, boolean percent,
              boolean onArmor, boolean onWeapon) {
        this.id = id;
        this.kind = kind;
        this.stat = stat;
        this.min = min;
        this.max = max;
        this.percent = percent;
        this.onArmor = onArmor;
        this.onWeapon = onWeapon;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /** El atributo vanilla de un tipo {@link Kind#ATTRIBUTE}; null en los demás. */
    public Holder<Attribute> attribute() {
        return switch (this) {
            case HEALTH -> Attributes.MAX_HEALTH;
            case ATTACK -> Attributes.ATTACK_DAMAGE;
            default -> null;
        };
    }

    /** ¿Puede salir en una tirada de armadura ({@code true}) o de arma ({@code false})? */
    public boolean fits(boolean armor) {
        return armor ? onArmor : onWeapon;
    }

    /** Valor final de una tirada: las stats son enteras y al menos 1; los porcentuales, con tope. */
    public float normalize(float value) {
        if (kind == Kind.STAT) return Math.max(1, Math.round(value));
        if (percent) return Math.min(value, PERCENT_CAP);
        return value;
    }

    /** Adjetivo del nombre generado ("Espada <adjetivo>"). */
    public Component adjective() {
        return Component.translatable("ixralia.affix." + id + ".adjective");
    }

    /** Sufijo del nombre generado ("... <sufijo>"). */
    public Component suffix() {
        return Component.translatable("ixralia.affix." + id + ".suffix");
    }

    /** Línea de tooltip: "+5 Fuerza", "+3.7% Crítico". */
    public MutableComponent describe(float value) {
        String num = percent ? format(value * 100f) + "%" : format(value);
        return Component.literal((value >= 0 ? "+" : "") + num + " ")
                .append(Component.translatable("ixralia.affix." + id));
    }

    private static String format(float v) {
        float r = Math.round(v * 10f) / 10f;
        return r == Math.rint(r) ? String.valueOf((int) r) : String.valueOf(r);
    }
}
