// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.horse.Llama (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal.horse;

public class Llama extends AbstractHorse {
}
