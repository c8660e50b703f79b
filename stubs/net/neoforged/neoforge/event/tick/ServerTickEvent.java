// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.ServerTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.tick;

public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
    public static class Post extends ServerTickEvent {}
    public static class Pre extends ServerTickEvent {}
}
