// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.decoration.ArmorStand (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
