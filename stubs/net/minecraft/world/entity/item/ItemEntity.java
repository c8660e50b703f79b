// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
