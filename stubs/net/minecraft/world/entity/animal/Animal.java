// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Animal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.animal;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }

    public void setInLove(@Nullable Player player) {
        // Sets the same 600 ticks as the game, but sends no heart particle event.
        inLove = 600;
        if (player != null) loveCause = player.getUUID();
    }

    public void setInLoveTime(int t) { inLove = t; }

    public int getInLoveTime() { return inLove; }

    public boolean isInLove() { return inLove > 0; }

    public void resetLove() { inLove = 0; }

    @Nullable
    public net.minecraft.server.level.ServerPlayer getLoveCause() {
        if (loveCause == null) return null;
        return level().getPlayerByUUID(loveCause) instanceof net.minecraft.server.level.ServerPlayer sp ? sp : null;
    }

    @Override
    public boolean canBreed() { return true; }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack)) {
            if (!level().isClientSide && getAge() == 0 && canFallInLove()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setInLove(player);
                return InteractionResult.SUCCESS;
            }
            if (isBaby()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                ageUp((int) (-getAge() / 20 * 0.1f), true);
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }

    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        BabyEntitySpawnEvent ev = new BabyEntitySpawnEvent(this, partner, baby);
        boolean canceled = NeoForge.EVENT_BUS.post(ev).isCanceled();
        baby = ev.getChild();
        if (canceled) {
            setAge(6000);
            partner.setAge(6000);
            resetLove();
            partner.resetLove();
            return;
        }
        if (baby == null) return;
        // Unlike the game, no experience orbs, breeding stats, advancement trigger or heart
        // particles follow the spawn.
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        baby.setBaby(true);
        baby.moveTo(getX(), getY(), getZ(), 0f, 0f);
        level.addFreshEntity(baby);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) inLove--;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("InLove", inLove);
        if (loveCause != null) tag.putUUID("LoveCause", loveCause);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.getInt("InLove");
        loveCause = tag.hasUUID("LoveCause") ? tag.getUUID("LoveCause") : null;
    }
}
