/*
 * Decides whom a player's ability may hit and collects targets by shape. isAlly, isAreaEnemy and
 * isDirectEnemy draw the friend/foe line, and matches applies a TargetFilter with the area or
 * direct rule. around, line, lookTarget and cone gather living entities by sphere, ray, nearest
 * hit and cone. clipEnd stops rays at the first colliding block, and lookPoint turns a look into a
 * world position.
 */
package com.ixralia.ability;

import com.ixralia.ability.AbilityDefinition.TargetFilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 目标搜索 + 技能释放的敌我判定。
 * 任何玩家、主人为施法者的驯服生物与召唤物都算盟友，技能不会误伤他们。
 */
public final class Targeting {

    private Targeting() {}

    /** 盟友：自己、任何玩家、主人为施法者的驯服生物或召唤物。 */
    public static boolean isAlly(ServerPlayer caster, Entity e) {
        if (e == caster || e instanceof Player) return true;
        // Tamed or other ownable mobs count only when this caster owns them; other players' pets
        // are not allies.
        if (e instanceof OwnableEntity o && caster.getUUID().equals(o.getOwnerUUID())) return true;
        var owner = Summons.ownerOf(e);
        return owner != null && owner.equals(caster.getUUID());
    }

    /** 范围技能的敌人：存活、非盔甲架、非盟友，且是敌对生物(Enemy)或正以施法者的盟友为目标的 Mob。 */
    public static boolean isAreaEnemy(ServerPlayer caster, Entity e) {
        if (!(e instanceof LivingEntity le) || !le.isAlive() || e instanceof net.minecraft.world.entity.decoration.ArmorStand) return false;
        if (isAlly(caster, e)) return false;
        if (e instanceof net.minecraft.world.entity.monster.Enemy) return true;
        // A non-hostile mob counts only while targeting the caster, a player, or one of the
        // caster's pets or summons. For example, an idle cow is skipped by area effects but is hit
        // directly.
        return e instanceof net.minecraft.world.entity.Mob m && m.getTarget() != null && isAlly(caster, m.getTarget());
    }

    /** 直接命中的敌人：除盔甲架与盟友外的任何存活生物（含中立生物）。 */
    public static boolean isDirectEnemy(ServerPlayer caster, Entity e) {
        return e instanceof LivingEntity le && le.isAlive()
                && !(e instanceof net.minecraft.world.entity.decoration.ArmorStand)
                && !isAlly(caster, e);
    }

    /** @param direct 是否为直接命中（决定 ENEMIES 采用 isDirectEnemy 还是 isAreaEnemy） */
    public static boolean matches(ServerPlayer caster, Entity e, TargetFilter filter, boolean direct) {
        if (!(e instanceof LivingEntity le) || !le.isAlive()) return false;
        return switch (filter) {
            case ALLIES -> isAlly(caster, e);
            case ENEMIES -> direct ? isDirectEnemy(caster, e) : isAreaEnemy(caster, e);
            // ALL still excludes the caster and armor stands, but includes players and the
            // caster's own summons.
            case ALL -> e != caster && !(e instanceof net.minecraft.world.entity.decoration.ArmorStand);
        };
    }

    /** 以 center 为中心、半径 radius（球形）内的目标；ALLIES 时施法者在范围内也计入。 */
    public static List<LivingEntity> around(ServerPlayer caster, Vec3 center, double radius, TargetFilter filter) {
        // The box is only a coarse query; the squared-distance test then trims it to a sphere
        // measured from each entity's feet position.
        AABB box = new AABB(center, center).inflate(radius);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (e.position().distanceToSqr(center) <= radius * radius && matches(caster, e, filter, false)) out.add(e);
        }
        // The contains check means the caster, who passes isAlly when inside the box, is never
        // added twice.
        if (filter == TargetFilter.ALLIES && !out.contains(caster)
                && caster.position().distanceToSqr(center) <= radius * radius) {
            out.add(caster);
        }
        return out;
    }

    /** 沿视线 range 格内（遇碰撞方块截断）路径上的目标。 */
    public static List<LivingEntity> line(ServerPlayer caster, double range, TargetFilter filter) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = clipEnd(caster, range);
        // Each candidate's hitbox, widened by 0.6, must cross the eye-to-end segment. The ray
        // stops at walls but passes through entities, so every one along it is hit.
        AABB box = new AABB(start, end).inflate(1.0);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (matches(caster, e, filter, true) && e.getBoundingBox().inflate(0.6).clip(start, end).isPresent()) out.add(e);
        }
        return out;
    }

    /** 视线 range 格内首个命中的目标；无命中 null。 */
    public static LivingEntity lookTarget(ServerPlayer caster, double range, TargetFilter filter) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = clipEnd(caster, range);
        AABB box = caster.getBoundingBox().expandTowards(end.subtract(start)).inflate(1.0);
        // Picks the closest matching entity along the ray within range squared; because the ray
        // ends at clipEnd, targets behind a wall are not returned.
        var hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                caster, start, end, box, e -> matches(caster, e, filter, true), range * range);
        return hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;
    }

    /** 视线落点：命中的活体位置，否则方块命中点或 range 终点。 */
    public static Vec3 lookPoint(ServerPlayer caster, double range) {
        // Uses ALL, so allies and players also end the look point.
        var hit = lookTarget(caster, range, TargetFilter.ALL);
        if (hit != null) return hit.position();
        return clipEnd(caster, range);
    }

    /** 沿视线 range 格内首个碰撞方块的命中点（无则 range 终点）。 */
    public static Vec3 clipEnd(ServerPlayer caster, double range) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = start.add(caster.getLookAngle().scale(range));
        BlockHitResult hit = caster.level().clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** 视线前方 range 格内、张角 angleDeg 度的扇形内目标（紧贴眼睛的也计入）。 */
    public static List<LivingEntity> cone(ServerPlayer caster, double range, double angleDeg, TargetFilter filter) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        // The cosine of half the angle is the threshold; e.g. 90 degrees gives cos 45° ≈ 0.707, so
        // targets within 45 degrees of the look direction pass.
        double cos = Math.cos(Math.toRadians(angleDeg / 2.0));
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : around(caster, eye, range, filter)) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // Near-zero offsets are accepted outright, which also avoids normalizing a zero
            // vector. Candidates come from around, so range is spherical and the area enemy rule
            // applies.
            if (to.lengthSqr() < 1.0e-4 || to.normalize().dot(look) >= cos) out.add(e);
        }
        return out;
    }
}
