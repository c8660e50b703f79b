// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.horse.AbstractHorse (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private boolean tamed;
    @Nullable private UUID owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    private boolean saddled;

    public boolean isTamed() { return tamed; }

    public boolean isSaddled() { return saddled; }

    /**
     * The game puts the saddle in inventory slot 0 and plays a sound when source is non-null. This
     * stub writes it to the body slot and ignores source.
     */
    public void equipSaddle(net.minecraft.world.item.ItemStack saddle, @Nullable net.minecraft.sounds.SoundSource source) {
        saddled = true;
        setItemSlot(net.minecraft.world.entity.EquipmentSlot.BODY, saddle);
    }

    public void setTamed(boolean b) { tamed = b; }

    @Override
    @Nullable
    public UUID getOwnerUUID() { return owner; }

    public void setOwnerUUID(@Nullable UUID id) { owner = id; }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT) || stack.is(Items.APPLE); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Tame", tamed);
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tamed = tag.getBoolean("Tame");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
