// Stand-in for FML's net.neoforged.fml.event.config.ModConfigEvent (plain host stand-in for this build, not the real library).
package net.neoforged.fml.event.config;

public abstract class ModConfigEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
