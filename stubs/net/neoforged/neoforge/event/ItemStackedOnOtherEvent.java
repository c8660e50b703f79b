// Stand-in for NeoForge's net.neoforged.neoforge.event.ItemStackedOnOtherEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

public class ItemStackedOnOtherEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
