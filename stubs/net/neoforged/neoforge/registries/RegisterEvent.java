// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class RegisterEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
