// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ServerLevelAccessor (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    default void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
    }
}
