// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemFishedEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.player;

public class ItemFishedEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
}
