// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
