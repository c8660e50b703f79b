// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntitySelector (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> ENTITY_STILL_ALIVE = Entity::isAlive;
    public static final Predicate<Entity> LIVING_ENTITY_STILL_ALIVE = e -> e.isAlive() && e instanceof LivingEntity;
    public static final Predicate<Entity> NO_SPECTATORS = e -> !e.isSpectator();
    public static final Predicate<Entity> NO_CREATIVE_OR_SPECTATOR = e -> !(e instanceof net.minecraft.world.entity.player.Player p && (p.isSpectator() || p.isCreative()));

    private EntitySelector() {}
}
