// Stand-in for NeoForge's net.neoforged.neoforge.registries.DataPackRegistryEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public abstract class DataPackRegistryEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public static class NewRegistry extends DataPackRegistryEvent {}
}
