// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundSource (plain host stand-in for this build, not the real library).
package net.minecraft.sounds;

public enum SoundSource {
    ;
}
