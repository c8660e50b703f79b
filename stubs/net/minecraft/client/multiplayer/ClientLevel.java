// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The client's view of a level: a plain client-side Level.
public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
        this.chunkSource = new ClientChunkCache(this);
    }

    public ClientChunkCache getChunkSource() { return chunkSource; }
}
