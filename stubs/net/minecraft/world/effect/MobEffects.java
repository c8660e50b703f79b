// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffects (plain host stand-in for this build, not the real library).
package net.minecraft.world.effect;

import java.util.function.BiPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    private static final AttributeModifier.Operation TOTAL = AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;

    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", effect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", effect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, TOTAL));
    public static final Holder<MobEffect> DIG_SPEED = register("haste", effect(MobEffectCategory.BENEFICIAL, 0xD9C043)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.haste"), 0.1, TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", effect(MobEffectCategory.BENEFICIAL, 0xFFC700)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> JUMP = register("jump_boost", effect(MobEffectCategory.BENEFICIAL, 0xFDFF84)
            .addAttributeModifier(Attributes.SAFE_FALL_DISTANCE, id("effect.jump_boost"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", ticking(MobEffectCategory.BENEFICIAL, 0xCD5CAB,
            (e, a) -> { if (e.getHealth() < e.getMaxHealth()) e.heal(1f); return true; }, 50));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", effect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", effect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", effect(MobEffectCategory.BENEFICIAL, 0x98DAC0));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", effect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", effect(MobEffectCategory.BENEFICIAL, 0xC2FF66));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", effect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", ticking(MobEffectCategory.HARMFUL, 0x87A363,
            (e, a) -> { if (e.getHealth() > 1f) e.hurt(e.damageSources().magic(), 1f); return true; }, 25));
    public static final Holder<MobEffect> WITHER = register("wither", ticking(MobEffectCategory.HARMFUL, 0x736156,
            (e, a) -> { e.hurt(e.damageSources().wither(), 1f); return true; }, 40));
    public static final Holder<MobEffect> SATURATION = register("saturation", ticking(MobEffectCategory.BENEFICIAL, 0xF82423,
            (e, a) -> {
                // Unlike the game, which feeds the player only on the server side, this also feeds
                // it on the client side.
                if (e instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().eat(a + 1, 1.0f);
                return true;
            }, 1));
    public static final Holder<MobEffect> GLOWING = register("glowing", effect(MobEffectCategory.NEUTRAL, 0x94A061));
    public static final Holder<MobEffect> LEVITATION = register("levitation", effect(MobEffectCategory.HARMFUL, 0xCEFFFF));
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", effect(MobEffectCategory.BENEFICIAL, 0x88A3BE));
    public static final Holder<MobEffect> DARKNESS = register("darkness", effect(MobEffectCategory.HARMFUL, 0x292721));

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }

    private static MobEffect effect(MobEffectCategory category, int color) { return new MobEffect(category, color) {}; }

    // An effect that acts every (interval >> amplifier) ticks.
    private static MobEffect ticking(MobEffectCategory category, int color, BiPredicate<LivingEntity, Integer> action, int interval) {
        return new MobEffect(category, color) {
            @Override
            public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
                int i = interval >> amplifier;
                return i <= 0 || duration % i == 0;
            }

            @Override
            public boolean applyEffectTick(LivingEntity entity, int amplifier) { return action.test(entity, amplifier); }
        };
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }
}
