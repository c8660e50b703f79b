// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.HitResult (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract Type getType();
    public Vec3 getLocation() { return location; }
    public double distanceTo(net.minecraft.world.entity.Entity e) {
        double dx = location.x - e.getX(), dy = location.y - e.getY(), dz = location.z - e.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
