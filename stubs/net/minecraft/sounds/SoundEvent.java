// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvent (plain host stand-in for this build, not the real library).
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) { this.location = location; this.range = range; this.newSystem = newSystem; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16f, false); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }

    public ResourceLocation getLocation() { return location; }
    public Optional<Float> fixedRange() { return newSystem ? Optional.of(range) : Optional.empty(); }
    public float getRange(float volume) { return newSystem ? range : volume > 1f ? 16f * volume : 16f; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
