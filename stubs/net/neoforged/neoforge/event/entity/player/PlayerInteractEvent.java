// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerInteractEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerInteractEvent extends PlayerEvent {
    public static class EntityInteract extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {}
    public static class RightClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {}
}
