// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.OwnableEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable UUID getOwnerUUID();

    net.minecraft.world.level.Level level();

    @Nullable
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        return id == null ? null : level().getPlayerByUUID(id);
    }
}
