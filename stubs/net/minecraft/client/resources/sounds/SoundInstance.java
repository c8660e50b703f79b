// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SoundInstance (plain host stand-in for this build, not the real library).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    float getVolume();

    float getPitch();
}
