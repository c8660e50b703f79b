// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Abilities (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05f;
    private float walkingSpeed = 0.1f;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float s) { flyingSpeed = s; }

    public float getWalkingSpeed() { return walkingSpeed; }

    public void setWalkingSpeed(float s) { walkingSpeed = s; }

    public void addSaveData(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.putBoolean("invulnerable", invulnerable);
        a.putBoolean("flying", flying);
        a.putBoolean("mayfly", mayfly);
        a.putBoolean("instabuild", instabuild);
        a.putBoolean("mayBuild", mayBuild);
        a.putFloat("flySpeed", flyingSpeed);
        a.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", a);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities")) return;
        CompoundTag a = tag.getCompound("abilities");
        invulnerable = a.getBoolean("invulnerable");
        flying = a.getBoolean("flying");
        mayfly = a.getBoolean("mayfly");
        instabuild = a.getBoolean("instabuild");
        // The game keeps the current values when mayBuild or the speeds are absent. Here a missing
        // key reads as false or 0.
        mayBuild = a.getBoolean("mayBuild");
        flyingSpeed = a.getFloat("flySpeed");
        walkingSpeed = a.getFloat("walkSpeed");
    }
}
