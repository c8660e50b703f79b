/*
 * Carries a PROJECTILE ability from the caster's eye in a straight, gravity-free line. shoot fills
 * in the owner, ability id, rank, range and origin. Each server tick looks the definition up again
 * by id and discards the shot if it is gone or the owner is not a server player. It emits the
 * trail and ends the flight once the shot passes its range; after 200 ticks it is discarded.
 * Entity hits are limited to the delivery's target filter. A hit or running out of range calls
 * impact, which applies the non-self actions through AbilityExecutor.applyActions and then
 * discards the shot.
 */
package com.ixralia.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tangible ability shot: travels along the look vector, sheds the delivery's particle
 * trail, and on impact (entity or block) applies the ability's actions — with a
 * delivery radius, to every valid target within the impact radius. The particle
 * trail is the visual.
 */
public class AbilityProjectile extends ThrowableProjectile {

    /**
     * These four fields are set only by shoot and are not saved.
     */
    private ResourceLocation abilityId;
    private int rank;
    private float maxDistance;
    private Vec3 origin;

    public AbilityProjectile(EntityType<? extends AbilityProjectile> type, Level level) {
        super(type, level);
    }

    /** Spawns a projectile for a PROJECTILE delivery, tagged with the ability id + rank. */
    public static void shoot(ServerPlayer caster, AbilityDefinition def, int rank,
                             AbilityDefinition.Delivery delivery) {
        AbilityProjectile p = new AbilityProjectile(ModEntities.ABILITY_PROJECTILE.get(),
                caster.level());
        p.setOwner(caster);
        // Reverse lookup of the definition's registry key. The id is what each tick uses to fetch
        // the definition again.
        p.abilityId = AbilityRules.abilities(caster.registryAccess()).getKey(def);
        p.rank = rank;
        p.maxDistance = delivery.range();
        p.origin = caster.getEyePosition();
        // Starts 0.1 below eye height.
        p.setPos(p.origin.x, p.origin.y - 0.1, p.origin.z);
        // speed is the length of the per-tick movement, since the look vector has unit length.
        Vec3 v = caster.getLookAngle().scale(delivery.speed());
        p.setDeltaMovement(v);
        caster.level().addFreshEntity(p);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing to sync: the particle trail is the whole projectile visual.
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity keeps the shot on the aimed line.
        return 0;
    }

    private Optional<AbilityDefinition> def() {
        if (abilityId == null) return Optional.empty();
        return AbilityRules.get(level().registryAccess(), abilityId);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        Optional<AbilityDefinition> def = def();
        if (def.isEmpty() || !(getOwner() instanceof ServerPlayer)) {
            discard();
            return;
        }
        // Tracer trail.
        def.get().delivery().ifPresent(d -> {
            var p = AbilityExecutor.particle(d.particle());
            if (p != null) ((ServerLevel) level()).sendParticles(p, getX(), getY(), getZ(),
                    3, 0.08, 0.08, 0.08, 0.005);
        });
        // Range is measured from the eye origin. Example: range 20 at speed 2 ends the flight
        // after about 10 ticks, with no direct target.
        if (origin != null && position().distanceTo(origin) > maxDistance) impact(null);
        // 200 ticks is 10 seconds at 20 ticks per second.
        if (tickCount > 200) discard(); // safety despawn
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Entities that fail the delivery's filter are not hit, so the shot flies through them.
        // Without an owning player or delivery, nothing can be hit.
        return super.canHitEntity(target) && getOwner() instanceof ServerPlayer owner
                && def().flatMap(AbilityDefinition::delivery)
                        .map(d -> Targeting.matches(owner, target, d.targets(), true))
                        .orElse(false);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // A hit on a non-living entity still ends the flight, but with no direct target.
        impact(result.getEntity() instanceof LivingEntity le ? le : null);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        impact(null);
    }

    private void impact(LivingEntity direct) {
        // After a hit this tick has already discarded the shot, the later range check in tick
        // returns here without applying twice.
        if (level().isClientSide() || isRemoved()) return;
        Optional<AbilityDefinition> def = def();
        if (def.isPresent() && def.get().delivery().isPresent()
                && getOwner() instanceof ServerPlayer owner) {
            var d = def.get().delivery().get();
            List<LivingEntity> targets = new ArrayList<>();
            if (direct != null) targets.add(direct);
            if (d.radius() > 0) {
                for (LivingEntity e : Targeting.around(owner, position(), d.radius(), d.targets())) {
                    // The direct target comes first. Radius targets are added only if not already
                    // listed, so nobody is hit twice.
                    if (!targets.contains(e)) targets.add(e);
                }
                AbilityExecutor.spawnParticles((ServerLevel) level(), d.particle(),
                        position(), 30, d.radius() / 2);
            }
            // Self actions were already applied when the ability was cast.
            List<AbilityDefinition.Action> actions = def.get().actions().stream()
                    .filter(a -> !a.onSelf()).toList();
            AbilityExecutor.applyActions(owner, actions, targets, rank, position());
        }
        // The shot is discarded even when the definition or delivery has gone missing.
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Ability data is not saved; a reloaded projectile has no ability and discards itself.
    }
}
