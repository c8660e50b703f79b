// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLevelStageEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.event;

public class RenderLevelStageEvent extends net.neoforged.bus.api.Event {
    public static class Stage {}
}
