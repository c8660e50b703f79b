// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.RandomStrollGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /**
     * Rolls 1-in-interval only; Minecraft halves the interval and also needs a random position to
     * reach.
     */
    @Override
    public boolean canUse() { return !mob.isVehicle() && mob.getRandom().nextInt(interval) == 0; }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }
}
