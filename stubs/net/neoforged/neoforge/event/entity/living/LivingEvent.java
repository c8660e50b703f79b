// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    public static class LivingVisibilityEvent extends LivingEvent {}
}
