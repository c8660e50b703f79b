// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Wolf (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return net.minecraft.world.entity.Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0); }

    @Override
    public boolean isFood(ItemStack stack) { return stack.has(net.minecraft.core.component.DataComponents.FOOD); }

    @Override
    @Nullable
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.WOLF.create(level); }

    @Override
    protected void applyTamingSideEffects() {
        var h = getAttribute(Attributes.MAX_HEALTH);
        if (h != null) h.setBaseValue(isTame() ? 40.0 : 8.0);
        // Fills health even when untamed; the game sets health to 40 only in the tamed case.
        setHealth(getMaxHealth());
    }
}
