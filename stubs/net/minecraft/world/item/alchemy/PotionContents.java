// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.alchemy.PotionContents (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.alchemy;

public record PotionContents(java.util.Optional<net.minecraft.core.Holder<Potion>> potion, java.util.Optional<Integer> customColor, java.util.List<net.minecraft.world.effect.MobEffectInstance> customEffects) {
}
