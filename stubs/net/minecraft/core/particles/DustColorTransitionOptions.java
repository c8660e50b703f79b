// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.DustColorTransitionOptions (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustColorTransitionOptions extends DustParticleOptions {
    private final Vector3f toColor;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        super(fromColor, scale);
        this.toColor = toColor;
    }

    public Vector3f getFromColor() { return getColor(); }
    public Vector3f getToColor() { return toColor; }
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
