// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
