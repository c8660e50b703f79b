// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
