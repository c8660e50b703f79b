// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDamageEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingDamageEvent extends LivingEvent {
    public static class Post extends LivingDamageEvent {}
}
