// Stand-in for FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (plain host stand-in for this build, not the real library).
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
