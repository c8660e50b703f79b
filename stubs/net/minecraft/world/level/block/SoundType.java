// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

/** Block sound group (only volume and pitch are kept: nothing is heard in this stand-in). */
public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0f, 1.0f);
    public static final SoundType GRAVEL = new SoundType(1.0f, 1.0f);
    public static final SoundType GRASS = new SoundType(1.0f, 1.0f);
    public static final SoundType STONE = new SoundType(1.0f, 1.0f);
    public static final SoundType METAL = new SoundType(1.0f, 1.5f);
    public static final SoundType GLASS = new SoundType(1.0f, 1.0f);
    public static final SoundType WOOL = new SoundType(1.0f, 1.0f);
    public static final SoundType SAND = new SoundType(1.0f, 1.0f);
    public static final SoundType AMETHYST = new SoundType(1.0f, 1.0f);

    private final float volume;
    private final float pitch;

    private SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }
}
