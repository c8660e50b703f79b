// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerLifecycleEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.server;

public abstract class ServerLifecycleEvent extends net.neoforged.bus.api.Event {
}
