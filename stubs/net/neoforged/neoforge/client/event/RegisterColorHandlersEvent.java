// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterColorHandlersEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

public abstract class RegisterColorHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {}
}
