// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) { super(server); }
}
