// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.DustColorTransitionOptions (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

public class DustColorTransitionOptions extends DustParticleOptions {
}
