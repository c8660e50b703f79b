// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.goat.Goat (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal.goat;

public class Goat extends net.minecraft.world.entity.animal.Animal {
}
