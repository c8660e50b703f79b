// Stand-in for FML's net.neoforged.fml.event.IModBusEvent (plain host stand-in for this build, not the real library).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
