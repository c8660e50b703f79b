// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Zombie (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0); }

    private boolean baby;

    @Override
    public boolean isBaby() { return baby; }

    /**
     * The real Zombie syncs this flag to clients and adds a baby speed boost.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
        refreshDimensions();
    }
}
