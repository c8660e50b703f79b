// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.FloatGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    /**
     * The real goal also needs the water height above the jump threshold.
     */
    @Override
    public boolean canUse() { return mob.isInWater() || mob.isInLava(); }
}
