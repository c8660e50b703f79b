// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.FollowOwnerGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private final double speedModifier;
    private final float startDistance, stopDistance;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = tamable.getOwner();
        // The game also refuses when the pet is leashed or riding.
        return owner != null && !owner.isSpectator() && !tamable.isOrderedToSit()
                && tamable.distanceToSqr(owner) >= (double) (startDistance * startDistance);
    }
}
