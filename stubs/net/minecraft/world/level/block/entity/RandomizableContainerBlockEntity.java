// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.entity;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity implements net.minecraft.world.RandomizableContainer {
}
