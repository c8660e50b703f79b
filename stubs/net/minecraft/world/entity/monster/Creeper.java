// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Creeper (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    private int swell, oldSwell;
    private final int maxSwell = 30;

    public int getSwellDir() { return swell > oldSwell ? 1 : -1; }

    public float getSwelling(float partialTick) { return (oldSwell + (swell - oldSwell) * partialTick) / (maxSwell - 2); }

    /**
     * The game only sets an ignited flag here. This stub instead raises swell to at least 1, and
     * no code here advances it.
     */
    public void ignite() { swell = Math.max(swell, 1); }
}
