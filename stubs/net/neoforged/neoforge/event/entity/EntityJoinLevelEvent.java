// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityJoinLevelEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
