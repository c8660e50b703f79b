// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.ProjectileUtil (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // The nearest entity (within maxDistSqr of start) whose box the segment start..end crosses.
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = bb.clip(start, end);
            if (bb.contains(start)) {
                if (best >= 0) { found = e; foundAt = clip.orElse(start); best = 0; }
            } else if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                // Minecraft also special-cases an entity riding the same root vehicle as the
                // shooter here; this stub applies no such check.
                if (d < best || best == 0 && found == null) { found = e; foundAt = clip.get(); best = d; }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        for (Entity e : level.getEntities(projectile, box, filter)) {
            Optional<Vec3> clip = e.getBoundingBox().inflate(0.3).clip(start, end);
            if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                if (d < best) { found = e; best = d; }
            }
        }
        return found == null ? null : new EntityHitResult(found);
    }
}
