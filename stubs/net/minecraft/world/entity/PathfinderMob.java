// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.PathfinderMob (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    public float getWalkTargetValue(BlockPos pos, LevelReader level) { return 0f; }

    public float getWalkTargetValue(BlockPos pos) { return getWalkTargetValue(pos, level()); }

    public boolean isPathFinding() { return !getNavigation().isDone(); }
}
