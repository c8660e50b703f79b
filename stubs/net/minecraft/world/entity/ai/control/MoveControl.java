// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.control.MoveControl (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

// Keeps the wanted position; nothing moves the mob.
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return hasWanted; }

    public double getSpeedModifier() { return speedModifier; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public double getWantedX() { return wantedX; }

    public double getWantedY() { return wantedY; }

    public double getWantedZ() { return wantedZ; }

    public void tick() {}
}
