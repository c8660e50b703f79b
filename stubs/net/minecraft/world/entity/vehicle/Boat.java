// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.vehicle.Boat (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.vehicle;

public class Boat extends net.minecraft.world.entity.Entity {
}
