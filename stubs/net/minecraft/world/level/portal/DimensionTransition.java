// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.portal.DimensionTransition (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.portal;

public record DimensionTransition(net.minecraft.server.level.ServerLevel newLevel, net.minecraft.world.phys.Vec3 pos, net.minecraft.world.phys.Vec3 speed, float yRot, float xRot) {
}
