// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Monster (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.monster;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob implements Enemy {
}
