/*
 * Server-side handlers drive the tiers and affixes stored in each mob's MOB_DATA attachment. The
 * tick handler works every 10 ticks on attached mobs. It first rescales when the persistent
 * "ixralia_rescale" flag is set, then draws tier auras and regenerates, and only with a living
 * target does it summon minions and teleport. The damage handler applies the attacker's on-hit
 * affixes and the victim's thorns, and the death handler detonates explosive entities.
 */
package com.ixralia.mob;

import com.ixralia.rpg.ModAttachments;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Affix behaviors ticked on the server and the on-hit effects of affixed mobs. */
@EventBusSubscriber(modid = "ixralia")
public final class MobEvents {

    /**
     * Limit used by summon: once this many lower-level attached mobs are within 12 blocks, no
     * minions spawn.
     */
    private static final int MAX_MINIONS_NEAR = 6;

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // The later 40, 120 and 300 tick checks all divide evenly by 10, so this gate never blocks
        // them.
        if (mob.level().isClientSide() || !mob.hasData(ModAttachments.MOB_DATA) || mob.tickCount % 10 != 0) {
            return;
        }
        MobData d = mob.getData(ModAttachments.MOB_DATA);
        ServerLevel level = (ServerLevel) mob.level();

        if (mob.tickCount % 40 == 0 && mob.getPersistentData().getBoolean("ixralia_rescale")) {
            MobLeveling.rescale(level, mob);
            // Fetched again so the rest of the tick uses whatever data rescale stored, not the
            // stale copy.
            d = mob.getData(ModAttachments.MOB_DATA);
        }

        // Auras per tier.
        if (d.tier() != MobTier.NORMAL) {
            // Champions get four witch particles per pulse; any other non-normal tier gets two
            // crit particles.
            SimpleParticleType particle = d.tier() == MobTier.CHAMPION ? ParticleTypes.WITCH : ParticleTypes.CRIT;
            level.sendParticles(particle, mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                    d.tier() == MobTier.CHAMPION ? 4 : 2,
                    mob.getBbWidth() * 0.4, mob.getBbHeight() * 0.3, mob.getBbWidth() * 0.4, 0.02);
        }

        if (d.has(MobAffix.REGENERATING) && mob.getHealth() < mob.getMaxHealth()) {
            // Heals 2% of max health per pulse, which comes twice a second: a 40-health mob gains
            // 0.8 each pulse.
            mob.heal(mob.getMaxHealth() * 0.02F);
        }

        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }

        if (d.has(MobAffix.SUMMONER) && mob.tickCount % 300 == 0) {
            summon(level, mob, d);
        }
        // Squared distances: teleports every 120 ticks, only when the target is more than 6 and
        // less than 24 blocks away.
        if (d.has(MobAffix.TELEPORTING) && mob.tickCount % 120 == 0
                && mob.distanceToSqr(target) > 36 && mob.distanceToSqr(target) < 24 * 24) {
            // Two blocks behind the target, against its look direction; multiply zeroes the Y
            // part, and the target's own Y is used instead.
            Vec3 behind = target.position().subtract(target.getLookAngle().multiply(2, 0, 2));
            level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1, mob.getZ(), 20, 0.3, 0.6, 0.3, 0.1);
            mob.teleportTo(behind.x, target.getY(), behind.z);
            level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1, mob.getZ(), 20, 0.3, 0.6, 0.3, 0.1);
        }
    }

    private static void summon(ServerLevel level, Mob mob, MobData d) {
        // Counts other attached mobs within 12 blocks whose level is below max(2, summoner level):
        // a level-10 summoner counts its level-4 minions, and a summoner of level 1 or 2 counts
        // level-1 mobs.
        int near = level.getEntitiesOfClass(Mob.class, new AABB(mob.blockPosition()).inflate(12),
                other -> other != mob && other.hasData(ModAttachments.MOB_DATA)
                        && other.getData(ModAttachments.MOB_DATA).level() < Math.max(2, d.level())).size();
        if (near >= MAX_MINIONS_NEAR) {
            return;
        }
        EntityType<?> type = mob.getType();
        for (int i = 0; i < 2; i++) {
            Entity e = type.create(level);
            if (e instanceof Mob minion) {
                minion.moveTo(mob.getX() + (level.random.nextDouble() - 0.5) * 3.0, mob.getY(),
                        mob.getZ() + (level.random.nextDouble() - 0.5) * 3.0, level.random.nextFloat() * 360, 0);
                minion.finalizeSpawn(level, level.getCurrentDifficultyAt(minion.blockPosition()),
                        MobSpawnType.MOB_SUMMONED, null);
                // Minions are six levels lower with a floor of 1, so level 10 gives 4 and level 3
                // gives 1; they share the summoner's party and carry no affixes.
                MobData md = new MobData(Math.max(1, d.level() - 6), MobTier.NORMAL, List.of(), d.party(), false);
                minion.setData(ModAttachments.MOB_DATA, md);
                // Attributes come first, so setHealth fills the new max health rather than the one
                // from before scaling.
                MobLeveling.applyAttributes(minion, md);
                minion.setHealth(minion.getMaxHealth());
                MobLeveling.name(minion, md);
                minion.setTarget(mob.getTarget());
                level.addFreshEntity(minion);
            }
        }
        level.sendParticles(ParticleTypes.POOF, mob.getX(), mob.getY() + 1, mob.getZ(), 15, 0.5, 0.5, 0.5, 0.05);
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) {
            return;
        }
        // Mob attacking: vampiric / flaming / frozen / poison on hit.
        if (event.getSource().getEntity() instanceof Mob attacker && attacker.hasData(ModAttachments.MOB_DATA)) {
            MobData d = attacker.getData(ModAttachments.MOB_DATA);
            if (d.has(MobAffix.VAMPIRIC)) {
                // getNewDamage is the amount after reductions, so 10 damage dealt heals 3.5.
                attacker.heal(event.getNewDamage() * 0.35F);
            }
            if (d.has(MobAffix.FLAMING)) {
                victim.igniteForSeconds(4);
            }
            if (d.has(MobAffix.FROZEN)) {
                // Amplifier 2 gives Slowness III for 3 seconds; the poison below gives Poison II
                // for 4 seconds.
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
            }
            if (d.has(MobAffix.POISONOUS)) {
                victim.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 1));
            }
        }
        // Mob taking damage: thorns reflect.
        if (victim instanceof Mob mob && mob.hasData(ModAttachments.MOB_DATA)
                && mob.getData(ModAttachments.MOB_DATA).has(MobAffix.THORNS)
                && event.getSource().getEntity() instanceof LivingEntity livingAttacker
                && event.getSource().getDirectEntity() == livingAttacker) {
            // Only direct hits reflect, because the source entity must equal the direct entity; a
            // 10-damage hit reflects 2, and anything under 5 reflects the floor of 1.
            livingAttacker.hurt(mob.damageSources().thorns(mob), Math.max(1, event.getNewDamage() * 0.2F));
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        if (e.level().isClientSide() || !e.hasData(ModAttachments.MOB_DATA)) {
            return;
        }
        // Only the attachment is checked, so any living entity carrying it can explode, not only a
        // Mob; the blast has radius 2.5 and is centered half a block up.
        if (e.getData(ModAttachments.MOB_DATA).has(MobAffix.EXPLOSIVE)) {
            ServerLevel level = (ServerLevel) e.level();
            // Non-destructive (block-safe): damages entities, leaves terrain.
            level.explode(e, e.getX(), e.getY() + 0.5, e.getZ(), 2.5F,
                    Level.ExplosionInteraction.NONE);
        }
    }

    private MobEvents() {
    }
}
