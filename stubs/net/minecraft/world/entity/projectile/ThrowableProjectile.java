// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.ThrowableProjectile (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    // Moves along the delta movement, hitting the first block or entity on the way.
    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
        if (entityHit != null) hit = entityHit;
        // Calls onHit directly, without the deflection the real projectile applies through
        // hitTargetOrDeflectSelf.
        if (hit.getType() != HitResult.Type.MISS && !isRemoved()) onHit(hit);
        if (isRemoved()) return;
        setPos(to.x, to.y, to.z);
        double drag = isInWater() ? 0.8 : 0.99;
        setDeltaMovement(motion.scale(drag).subtract(0, getGravity(), 0));
    }
}
