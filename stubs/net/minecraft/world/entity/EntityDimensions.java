// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityDimensions (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
}
