// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.SpawnPlacementType (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(LevelReader level, BlockPos pos, @Nullable EntityType<?> type);
}
