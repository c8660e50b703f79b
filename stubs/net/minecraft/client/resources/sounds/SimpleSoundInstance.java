// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SimpleSoundInstance (plain host stand-in for this build, not the real library).
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
