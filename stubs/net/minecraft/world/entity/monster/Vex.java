// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Vex (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0); }

    private boolean hasLimitedLife;
    private int limitedLifeTicks;

    public void setLimitedLife(int ticks) {
        hasLimitedLife = true;
        limitedLifeTicks = ticks;
    }

    /**
     * The real Vex turns off block collision and gravity around super.tick(); this stub does
     * neither.
     */
    @Override
    public void tick() {
        super.tick();
        if (hasLimitedLife && --limitedLifeTicks <= 0 && isAlive()) {
            limitedLifeTicks = 20;
            hurt(damageSources().starve(), 1.0f);
        }
    }
}
