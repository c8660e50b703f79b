// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.SimpleParticleType (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
