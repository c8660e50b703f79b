// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.util.DefaultRandomPos (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int radius, int vertical) {
        RandomSource r = mob.getRandom();
        return mob.position().add(r.nextInt(2 * radius + 1) - radius, r.nextInt(2 * vertical + 1) - vertical, r.nextInt(2 * radius + 1) - radius);
    }

    // A random position up to radius away, on the side of the mob facing the target.
    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int radius, int vertical, Vec3 target, double maxAngle) {
        Vec3 dir = target.subtract(mob.position());
        double len = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        if (len < 1.0E-4) return getPos(mob, radius, vertical);
        double angle = Math.atan2(dir.z, dir.x) + (mob.getRandom().nextDouble() * 2 - 1) * maxAngle;
        double dist = Math.min(len, 1 + mob.getRandom().nextInt(radius));
        return mob.position().add(Math.cos(angle) * dist, mob.getRandom().nextInt(2 * vertical + 1) - vertical, Math.sin(angle) * dist);
    }
}
