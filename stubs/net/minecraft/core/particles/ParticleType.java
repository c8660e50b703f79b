// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
