// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Rabbit (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal;

public class Rabbit extends Animal {
}
