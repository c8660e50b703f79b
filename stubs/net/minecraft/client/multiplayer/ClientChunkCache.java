// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientChunkCache (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

// The client's chunk view: it sees what its level has.
public class ClientChunkCache {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) { this.level = level; }

    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }
}
