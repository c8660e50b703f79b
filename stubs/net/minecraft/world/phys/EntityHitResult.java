// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.EntityHitResult (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
