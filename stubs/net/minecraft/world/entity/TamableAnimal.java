// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.TamableAnimal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements OwnableEntity {
}
