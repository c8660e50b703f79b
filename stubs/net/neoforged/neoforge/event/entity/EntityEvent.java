// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
}
