// Stand-in for NeoForge's net.neoforged.neoforge.event.RegisterCommandsEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
