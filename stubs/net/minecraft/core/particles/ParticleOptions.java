// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleOptions (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
