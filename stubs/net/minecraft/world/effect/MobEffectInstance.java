// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffectInstance (plain host stand-in for this build, not the real library).
package net.minecraft.world.effect;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    @Override public int compareTo(MobEffectInstance o) { return 0; }
}
