// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.alchemy.Potions (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.alchemy;

public class Potions {
}
