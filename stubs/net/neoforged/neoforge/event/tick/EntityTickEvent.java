// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.EntityTickEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;

public abstract class EntityTickEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    protected EntityTickEvent(Entity entity) { super(entity); }

    public static class Post extends EntityTickEvent {
        public Post(Entity entity) { super(entity); }
    }

    public static class Pre extends EntityTickEvent implements net.neoforged.bus.api.ICancellableEvent {
        public Pre(Entity entity) { super(entity); }
    }
}
