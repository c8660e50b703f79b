// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.EntityTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.tick;

public abstract class EntityTickEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    public static class Post extends EntityTickEvent {}
    public static class Pre extends EntityTickEvent implements net.neoforged.bus.api.ICancellableEvent {}
}
