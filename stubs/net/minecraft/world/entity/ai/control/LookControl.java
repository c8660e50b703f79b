// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.control.LookControl (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

// Keeps the wanted look target; nothing turns the mob.
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected boolean lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 v) { setLookAt(v.x, v.y, v.z); }

    public void setLookAt(Entity e) { setLookAt(e.getX(), e.getEyeY(), e.getZ()); }

    public void setLookAt(Entity e, float yMax, float xMax) { setLookAt(e); }

    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10f, 40f); }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = true;
    }

    public boolean isLookingAtTarget() { return lookAtCooldown; }

    public double getWantedX() { return wantedX; }

    public double getWantedY() { return wantedY; }

    public double getWantedZ() { return wantedZ; }

    public void tick() {}
}
