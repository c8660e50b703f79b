// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
