// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {}
}
