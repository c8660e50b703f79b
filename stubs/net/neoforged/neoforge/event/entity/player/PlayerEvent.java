// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    public static class ItemCraftedEvent extends PlayerEvent {}
    public static class ItemSmeltedEvent extends PlayerEvent {}
    public static class PlayerLoggedInEvent extends PlayerEvent {}
    public static class PlayerLoggedOutEvent extends PlayerEvent {}
    public static class PlayerRespawnEvent extends PlayerEvent {}
    public static class PlayerChangedDimensionEvent extends PlayerEvent {}
    public static class Clone extends PlayerEvent {}
}
