// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static class Builder<T extends Entity> {}
    public interface EntityFactory<T extends Entity> {}
}
