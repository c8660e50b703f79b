// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.PlayerTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.tick;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    public static class Post extends PlayerTickEvent {}
    public static class Pre extends PlayerTickEvent {}
}
