// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.DustParticleOptions (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final float MIN_SCALE = 0.01f, MAX_SCALE = 4f;
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    public Vector3f getColor() { return color; }
    public float getScale() { return scale; }
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
}
