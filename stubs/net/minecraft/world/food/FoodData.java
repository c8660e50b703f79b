// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodData (plain host stand-in for this build, not the real library).
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5f;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    public FoodData() {}

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(foodLevel + nutrition, 20));
        saturationLevel = Math.max(0f, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    // Exhaustion burns saturation then food; full food heals, empty food starves.
    public void tick(Player player) {
        Difficulty difficulty = player.level().getDifficulty();
        lastFoodLevel = foodLevel;
        if (exhaustionLevel > 4f) {
            exhaustionLevel -= 4f;
            if (saturationLevel > 0f) saturationLevel = Math.max(saturationLevel - 1f, 0f);
            else if (difficulty != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Minecraft runs both healing branches only when the naturalRegeneration game rule is on;
        // this stub checks no game rule.
        if (saturationLevel > 0f && player.isHurt() && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6f);
                player.heal(f / 6f);
                addExhaustion(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1f);
                addExhaustion(6f);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.getHealth() > 10f || difficulty == Difficulty.HARD || player.getHealth() > 1f && difficulty == Difficulty.NORMAL) {
                    player.hurt(player.damageSources().starve(), 1f);
                }
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }

    public int getFoodLevel() { return foodLevel; }

    public int getLastFoodLevel() { return lastFoodLevel; }

    public boolean needsFood() { return foodLevel < 20; }

    public void addExhaustion(float e) { exhaustionLevel = Math.min(exhaustionLevel + e, 40f); }

    public float getExhaustionLevel() { return exhaustionLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setFoodLevel(int f) { foodLevel = f; }

    public void setSaturation(float s) { saturationLevel = s; }

    public void setExhaustion(float e) { exhaustionLevel = e; }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel")) {
            foodLevel = tag.getInt("foodLevel");
            tickTimer = tag.getInt("foodTickTimer");
            saturationLevel = tag.getFloat("foodSaturationLevel");
            exhaustionLevel = tag.getFloat("foodExhaustionLevel");
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putInt("foodTickTimer", tickTimer);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }
}
