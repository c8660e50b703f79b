// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.PathNavigation (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

// Remembers the requested destination; no pathfinding runs in the stand-in.
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected BlockPos targetPos;
    protected double speedModifier;
    protected boolean canFloat, canOpenDoors, canPassDoors = true;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = BlockPos.containing(x, y, z);
        speedModifier = speed;
        // Always true here; the game returns false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }

    /**
     * Stays false until stop(), since tick never reaches the target.
     */
    public boolean isDone() { return targetPos == null; }

    public boolean isInProgress() { return !isDone(); }

    public void stop() { targetPos = null; }

    @Nullable
    public BlockPos getTargetPos() { return targetPos; }

    public void setSpeedModifier(double speed) { speedModifier = speed; }

    public void setCanFloat(boolean b) { canFloat = b; }

    public boolean canFloat() { return canFloat; }

    public void tick() {}
}
