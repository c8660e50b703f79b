// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;

    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = tameAnimal.isTame() ? tameAnimal.getOwner() : null;
        // Skips the game's timestamp, sitting and wantsToAttack checks, so any remembered hurt mob
        // passes.
        return owner != null && owner.getLastHurtMob() != null;
    }

    @Override
    public void start() {
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) mob.setTarget(owner.getLastHurtMob());
    }
}
