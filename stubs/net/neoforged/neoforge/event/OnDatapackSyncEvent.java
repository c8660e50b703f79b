// Stand-in for NeoForge's net.neoforged.neoforge.event.OnDatapackSyncEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

public class OnDatapackSyncEvent extends net.neoforged.bus.api.Event {
}
