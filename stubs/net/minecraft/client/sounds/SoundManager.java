// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager (plain host stand-in for this build, not the real library).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

// Nothing is heard; played sounds are kept so a host or test can read them back.
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) { played.add(sound); }

    public List<SoundInstance> getPlayed() { return played; }
}
