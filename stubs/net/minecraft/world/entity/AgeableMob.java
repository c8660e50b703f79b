// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.AgeableMob (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected int age;
    protected int forcedAge;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Nullable
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    public int getAge() { return age; }

    public void setAge(int age) {
        boolean wasBaby = isBaby();
        this.age = age;
        if (wasBaby != isBaby()) refreshDimensions();
    }

    // Ages by the given seconds (babies grow, adults' breeding cooldown shrinks).
    public void ageUp(int seconds, boolean forced) {
        int a = Math.min(0, getAge() + seconds * 20);
        if (forced) forcedAge += a - getAge();
        // Unlike the game, reaching age 0 here does not then set the age to forcedAge, so forced
        // growth is only recorded, never reapplied.
        setAge(a);
    }

    public void ageUp(int seconds) { ageUp(seconds, false); }

    @Override
    public boolean isBaby() { return age < 0; }

    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }

    public boolean canBreed() { return false; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive()) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", age);
        tag.putInt("ForcedAge", forcedAge);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAge(tag.getInt("Age"));
        forcedAge = tag.getInt("ForcedAge");
    }
}
