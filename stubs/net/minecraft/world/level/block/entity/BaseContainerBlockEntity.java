// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.BaseContainerBlockEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.entity;

public abstract class BaseContainerBlockEntity extends BlockEntity implements net.minecraft.world.Container, net.minecraft.world.MenuProvider, net.minecraft.world.Nameable {
}
