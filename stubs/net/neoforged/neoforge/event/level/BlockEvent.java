// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.level;

public abstract class BlockEvent extends net.neoforged.bus.api.Event {
    public static class BlockToolModificationEvent extends BlockEvent implements net.neoforged.bus.api.ICancellableEvent {}
    public static class BreakEvent extends BlockEvent implements net.neoforged.bus.api.ICancellableEvent {}
    public static class EntityPlaceEvent extends BlockEvent implements net.neoforged.bus.api.ICancellableEvent {}
}
