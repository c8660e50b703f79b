// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.FishingHook (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

public class FishingHook extends Projectile {
}
