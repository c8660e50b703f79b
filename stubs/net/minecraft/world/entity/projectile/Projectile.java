// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.Projectile (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
