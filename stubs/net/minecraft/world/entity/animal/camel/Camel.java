// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.camel.Camel (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal.camel;

public class Camel extends net.minecraft.world.entity.animal.horse.AbstractHorse {
}
