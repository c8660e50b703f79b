// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffectCategory (plain host stand-in for this build, not the real library).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL;
}
