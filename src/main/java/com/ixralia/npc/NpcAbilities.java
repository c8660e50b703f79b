/*
 * Decides when a class-caster mob casts an ability, which one it casts, and on whom, then carries
 * the ability out. tick() checks the game time against the mob's next-cast time and an idle gate,
 * then gathers candidate ids and passes them to run(). The candidates come from the mob's class,
 * or from its learned abilities when it is a managed party ally. run() filters the definitions and
 * sorts them into heal, offensive and buff pools, picks one ability and a target by weighted
 * chance, then calls cast(). It records a per-ability cooldown and a global next-cast time in the
 * ClassCaster state. cast() turns the delivery shape into a target list with around(), draws
 * particles and applies each action through apply(). Every mob passed in is cast to ClassCaster,
 * so it must implement that interface.
 */
package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityExecutor;
import com.ixralia.ability.AbilityRules;
import com.ixralia.ability.TempModifiers;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.party.AllyMob;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.StatFormulas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ability casting AI for class-caster mobs, driven by {@link AbilityDefinition} data.
 */
public final class NpcAbilities {
    private NpcAbilities() {}

    /**
     * Plain mobs triple this in run(), waiting 150 ticks between casts instead of 50.
     */
    private static final int GLOBAL_COOLDOWN = 50; // ticks between casts
    /**
     * Mobs that are IxraliaMob instances get weaker hits, a capped reach, slower cooldowns and an
     * extra level gate on ultimates.
     */
    private static boolean plainMob(Mob m) { return m instanceof IxraliaMob; }
    /**
     * Falls back to level 1 when the mob has no MOB_DATA attachment; the value is only used to
     * gate ultimates.
     */
    private static int mobLevel(Mob m) { return m.hasData(ModAttachments.MOB_DATA) ? m.getData(ModAttachments.MOB_DATA).level() : 1; }
    // Mobs: weaker hits, short range, much longer cooldowns.
    private static final double MOB_DAMAGE = 0.30;
    /**
     * Caps the offensive reach of plain mobs, though run() still allows at least 3 blocks.
     */
    private static final double MOB_RANGE_CAP = 8.0;
    /**
     * For example, an 8-second cooldown becomes 8 × 20 × 2.2 = 352 ticks for a plain mob.
     */
    private static final double MOB_COOLDOWN_MULT = 2.2;

    /**
     * An empty class id means the mob is not a caster. With no target, only 10 of every 40 ticks
     * (tickCount % 40 below 10) get past the idle gate, and only if some player is within 96
     * blocks.
     */
    public static void tick(Mob npc) {
        if (!(npc.level() instanceof ServerLevel level)) return;
        if (classCaster(npc).getClassId().isEmpty() || !npc.isAlive()) return;
        long now = level.getGameTime();
        if (now < classCaster(npc).getNextCast()) return;

        // Cheap idle gate: only "notice" the world while in combat or when a
        // player is nearby to fight.
        if (npc.getTarget() == null && (npc.tickCount % 40 >= 10
                || level.getNearestPlayer(npc, 96) == null)) return;

        List<ResourceLocation> ids =
                AbilityRules.ofClass(level.registryAccess(), Ixralia.id(classCaster(npc).getClassId()));
        // Stays null for non-ally casters; run() treats null as the signal to apply the unlock and
        // ultimate gates and to derive rank from the NPC level.
        Map<ResourceLocation, Integer> learned = null;
        // Party allies use their own learned abilities and real ranks.
        if (npc instanceof AllyMob am && am.allyManaged()) {
            learned = am.ally().getAbilities();
            // The ally's learned set replaces the class list entirely, so abilities it has not
            // learned are never considered.
            ids = new ArrayList<>(learned.keySet());
        }
        // Returning here sets no cooldown, so the mob tries again on its next eligible tick.
        if (ids.isEmpty()) return;
        // Ids missing from the registry map to null, and run() skips them.
        run(npc, level, now, ids, learned, id -> AbilityRules.get(level.registryAccess(), id).orElse(null));
    }

    public static void run(Mob npc, ServerLevel level, long now, List<ResourceLocation> ids,
            Map<ResourceLocation, Integer> learned, Function<ResourceLocation, AbilityDefinition> defs) {
        LivingEntity enemy = npc.getTarget();
        // The ally scan runs on every call, even when the mob has no healing ability.
        LivingEntity hurtAlly = findHurtAlly(npc);

        List<AbilityDefinition> offensive = new ArrayList<>();
        List<AbilityDefinition> support = new ArrayList<>();
        List<AbilityDefinition> buffs = new ArrayList<>();
        List<ResourceLocation> offIds = new ArrayList<>();
        List<ResourceLocation> supIds = new ArrayList<>();
        List<ResourceLocation> buffIds = new ArrayList<>();
        // For example, NPC level 4 unlocks abilities with an unlockLevel up to 12; the minimum of
        // 1 keeps level 0 from locking everything.
        int unlocked = Math.max(1, classCaster(npc).getNpcLevel() * 3);
        for (ResourceLocation id : ids) {
            AbilityDefinition def = defs.apply(id);
            if (def == null || !def.isActive()) continue;
            // Learned abilities skip the unlock-level gate.
            if (learned == null && def.unlockLevel() > unlocked) continue;
            // Cooldowns hold absolute game times, so an id with no entry counts as 0 and is ready.
            if (classCaster(npc).cooldowns().getOrDefault(id, 0L) > now) continue;
            // Learned abilities skip this gate as well.
            if (learned == null && def.kind() == AbilityDefinition.Kind.ULTIMATE
                    && (classCaster(npc).getNpcLevel() < 12 || (plainMob(npc) && mobLevel(npc) < 40))) continue; // ultimates need NPC level 12+, plain mobs also mob level 40+

            // A heal action puts an ability in the support pool even if it also deals damage,
            // because the heal check comes first below.
            boolean heal = def.actions().stream().anyMatch(a -> a.type() == AbilityDefinition.ActionType.HEAL);
            boolean hostile = def.actions().stream().anyMatch(a -> switch (a.type()) {
                case DAMAGE, KNOCKBACK, PULL, LAUNCH, IGNITE, FREEZE, LIGHTNING, EXPLOSION, TAUNT -> true;
                case EFFECT -> !a.onSelf();
                default -> false;
            });
            // Any EFFECT action counts here, so an effect-only ability whose delivery cannot reach
            // enemies ends up among the buffs. An ability that matches none of the three pools is
            // dropped.
            boolean helpful = def.actions().stream().anyMatch(a ->
                    a.type() == AbilityDefinition.ActionType.EFFECT
                    || a.type() == AbilityDefinition.ActionType.TEMP_ATTRIBUTE
                    || a.type() == AbilityDefinition.ActionType.CLEANSE);
            // An ability with no delivery is never treated as enemy-targeting.
            boolean enemyTargets = def.delivery().map(d ->
                    d.targets() != AbilityDefinition.TargetFilter.ALLIES
                    && d.type() != AbilityDefinition.DeliveryType.SELF).orElse(false);

            if (heal) { support.add(def); supIds.add(id); }
            else if (enemyTargets && hostile) { offensive.add(def); offIds.add(id); }
            else if (helpful) { buffs.add(def); buffIds.add(id); }
        }

        AbilityDefinition chosen = null;
        ResourceLocation chosenId = null;
        LivingEntity target = null;
        // When some ally is below 70% health and a heal is ready, healing wins 2 times in 3;
        // otherwise the enemy branch is tried.
        if (hurtAlly != null && !support.isEmpty() && npc.getRandom().nextInt(3) > 0) {
            int i = npc.getRandom().nextInt(support.size());
            chosen = support.get(i); chosenId = supIds.get(i); target = hurtAlly;
        } else if (enemy != null && enemy.isAlive()) {
            // A self-buff is picked 1 time in 3 when the enemy is within 16 blocks; otherwise
            // offence is tried 3 times in 4.
            if (!buffs.isEmpty() && npc.distanceTo(enemy) < 16f && npc.getRandom().nextInt(3) == 0) {
                int i = npc.getRandom().nextInt(buffs.size());
                chosen = buffs.get(i); chosenId = buffIds.get(i); target = npc;
            } else if (!offensive.isEmpty() && npc.getRandom().nextInt(4) != 0) {
                // Try offensive abilities at random; use the first whose reach
                // covers the foe.
                List<Integer> order = new ArrayList<>();
                for (int i = 0; i < offensive.size(); i++) order.add(i);
                // Seeding a fresh Random from the mob's own generator keeps the shuffle's
                // randomness tied to the mob's RNG.
                Collections.shuffle(order, new Random(npc.getRandom().nextLong()));
                for (int i : order) {
                    AbilityDefinition d = offensive.get(i);
                    // Reach is the larger of range and radius, or 6 with no delivery. For example,
                    // a plain mob with range 20 is capped to 8, and a 1-block ability still works
                    // within 3 blocks.
                    double range = d.delivery().map(x -> Math.max(x.range(), x.radius())).orElse(6f);
                    if (plainMob(npc)) range = Math.min(range, MOB_RANGE_CAP);
                    if (npc.distanceTo(enemy) <= Math.max(3.0, range)) {
                        chosen = d; chosenId = offIds.get(i); target = enemy; break;
                    }
                }
            }
        }
        // When nothing fits, no cooldown is recorded, so the mob can try again on the next tick.
        if (chosen == null) return;

        // Allies use their learned rank, which defaults to 1. Others use 1 + npcLevel / 8, clamped
        // to maxRank; for example, level 17 gives rank 3.
        int rank = learned != null ? Math.max(1, learned.getOrDefault(chosenId, 1))
                : Math.max(1, Math.min(chosen.maxRank(), 1 + classCaster(npc).getNpcLevel() / 8));
        cast(npc, chosen, rank, target);
        double slow = plainMob(npc) ? MOB_COOLDOWN_MULT : 1.0;
        // cooldownAt gives seconds, and multiplying by 20 converts them to ticks.
        classCaster(npc).cooldowns().put(chosenId, now + Math.round(chosen.cooldownAt(rank) * 20 * slow));
        classCaster(npc).setNextCast(now + Math.round(GLOBAL_COOLDOWN * (plainMob(npc) ? 3 : 1)));
    }

    /**
     * The threshold starts at 70% and drops to each match's health fraction, so the result is the
     * ally within 10 blocks with the lowest fraction below 0.7. The caster itself counts, because
     * isAlly accepts self.
     */
    private static LivingEntity findHurtAlly(Mob npc) {
        LivingEntity best = null;
        float worst = 0.7f;
        for (LivingEntity e : npc.level().getEntitiesOfClass(LivingEntity.class, npc.getBoundingBox().inflate(10))) {
            if (!isAlly(npc, e)) continue;
            if (e.getHealth() < e.getMaxHealth() * worst) {
                worst = e.getHealth() / e.getMaxHealth();
                best = e;
            }
        }
        return best;
    }

    /**
     * Throws ClassCastException for any mob that does not implement ClassCaster.
     */
    private static ClassCaster classCaster(Mob m) { return (ClassCaster) m; }

    /**
     * The mob always counts as its own ally.
     */
    public static boolean isAlly(Mob npc, LivingEntity e) {
        return e == npc || classCaster(npc).isAllyOf(e);
    }

    /**
     * An entity must both not be an ally and be reported as an enemy, so ally status takes
     * precedence.
     */
    private static boolean isEnemy(Mob npc, LivingEntity e) {
        return e != npc && e.isAlive() && !isAlly(npc, e)
                && classCaster(npc).isEnemyOf(e);
    }

    // ---- Execution ----

    public static void cast(Mob caster, AbilityDefinition def, int rank, LivingEntity focus) {
        // Assumes a server-side caster; the cast fails for a client level.
        ServerLevel level = (ServerLevel) caster.level();
        // An ability without a delivery acts as a self-cast filtered to allies.
        AbilityDefinition.Delivery d = def.delivery().orElse(new AbilityDefinition.Delivery(
                AbilityDefinition.DeliveryType.SELF, 0, 0, 0, 0, AbilityDefinition.TargetFilter.ALLIES, Optional.empty()));
        List<LivingEntity> targets = new ArrayList<>();
        Vec3 center = caster.position();
        caster.getLookControl().setLookAt(focus, 30f, 30f);

        switch (d.type()) {
            case SELF -> targets.add(caster);
            case TARGET, PROJECTILE, DASH, BLINK -> {
                // With no focus, a targeted delivery falls back to the caster.
                if (focus == null) { targets.add(caster); break; }
                if (d.type() == AbilityDefinition.DeliveryType.DASH
                        || d.type() == AbilityDefinition.DeliveryType.BLINK) {
                    // The caster lands 1.4 blocks short of the focus along the line between them,
                    // at the focus's Y. For example, from (0,64,0) toward (10,64,0) it lands at
                    // (8.6,64,0).
                    Vec3 to = focus.position().subtract(caster.position()).normalize();
                    Vec3 dest = focus.position().subtract(to.scale(1.4));
                    // Particles mark the departure point, because they are spawned before the
                    // teleport.
                    AbilityExecutor.spawnParticles(level, d.particle(), caster.position(), 15, 0.4);
                    caster.teleportTo(dest.x, focus.getY(), dest.z);
                }
                targets.add(focus);
                center = focus.position();
                if (d.type() == AbilityDefinition.DeliveryType.PROJECTILE) {
                    AbilityExecutor.beam(level, d.particle(), caster.getEyePosition(), focus.getEyePosition());
                }
                // The splash excludes the focus, since it was already added.
                if (d.radius() > 0) targets.addAll(around(caster, center, d.radius(), d.targets(), focus));
            }
            // AREA is centred on the caster, with a minimum radius of 1.5.
            case AREA -> targets.addAll(around(caster, center, Math.max(1.5f, d.radius()), d.targets(), null));
            case CONE, LINE -> {
                Vec3 look = focus == null ? caster.getLookAngle()
                        : focus.position().subtract(caster.position()).normalize();
                // CONE and LINE are handled the same way, using range rather than radius (at least
                // 3). A dot product above 0.35 keeps entities within roughly 70 degrees of the aim
                // direction, and entities standing on the caster always pass.
                for (LivingEntity e : around(caster, caster.position(), Math.max(3.0f, d.range()), d.targets(), null)) {
                    Vec3 to = e.position().subtract(caster.position());
                    if (to.lengthSqr() < 0.001 || to.normalize().dot(look) > 0.35) targets.add(e);
                }
                if (focus != null) AbilityExecutor.beam(level, d.particle(), caster.getEyePosition(), focus.getEyePosition());
            }
            case TARGET_AREA -> {
                // TARGET_AREA centres on the focus, or on the caster when there is no focus.
                center = focus == null ? caster.position() : focus.position();
                targets.addAll(around(caster, center, Math.max(1.5f, d.radius()), d.targets(), null));
            }
        }

        if (d.particle().isPresent()) {
            switch (d.type()) {
                case SELF -> AbilityExecutor.spawnParticles(level, d.particle(),
                        caster.position().add(0, 1, 0), 20, 0.5);
                // The ring uses the raw radius, not the 1.5 minimum used for targeting.
                case AREA, TARGET_AREA -> AbilityExecutor.ring(level, d.particle(), center, d.radius());
                default -> targets.forEach(t -> AbilityExecutor.spawnParticles(level, d.particle(),
                        t.position().add(0, t.getBbHeight() / 2, 0), 12, 0.3));
            }
        }

        // Actions run in definition order. A sound plays once at the centre, and an onSelf action
        // hits the caster once however many targets there are.
        for (AbilityDefinition.Action a : def.actions()) {
            if (a.type() == AbilityDefinition.ActionType.SOUND) { sound(level, a, center); continue; }
            if (a.type() == AbilityDefinition.ActionType.SUMMON) continue; // summons are skipped
            if (a.onSelf()) { apply(caster, a, caster, rank); continue; }
            // The alive check skips targets killed by an earlier action in this same cast.
            for (LivingEntity t : targets) if (t.isAlive()) apply(caster, a, t, rank);
        }
    }

    private static List<LivingEntity> around(Mob caster, Vec3 center, double radius,
            AbilityDefinition.TargetFilter filter, LivingEntity exclude) {
        List<LivingEntity> out = new ArrayList<>();
        // The box query is coarse; the distance check below narrows it to a sphere.
        AABB box = new AABB(center, center).inflate(radius);
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (e == exclude || e.position().distanceToSqr(center) > radius * radius) continue;
            boolean ok = switch (filter) {
                case ALLIES -> isAlly(caster, e);
                case ENEMIES -> isEnemy(caster, e);
                case ALL -> e != caster;
            };
            if (ok) out.add(e);
        }
        // An ALLIES filter always includes the caster, even when it lies outside the radius.
        if (filter == AbilityDefinition.TargetFilter.ALLIES && !out.contains(caster)) out.add(caster);
        return out;
    }

    /**
     * Value × (1 + 0.08 × intelligence), floored at 0; for example, an intelligence of 5 gives a
     * factor of 1.4. Only DAMAGE and HEAL use this scaling.
     */
    private static float scaled(Mob caster, AbilityDefinition.Action a, int rank) {
        return Math.max(0, a.value(rank)
                * (1 + 0.08f * StatFormulas.autoIntelligence(classCaster(caster).getNpcLevel())));
    }

    private static void apply(Mob caster, AbilityDefinition.Action a, LivingEntity t, int rank) {
        ServerLevel level = (ServerLevel) caster.level();
        switch (a.type()) {
            case DAMAGE -> {
                DamageSource src = a.magic()
                        ? caster.damageSources().indirectMagic(caster, caster)
                        : caster.damageSources().mobAttack(caster);
                // Clearing invulnerability lets repeated DAMAGE actions in one cast all land.
                t.invulnerableTime = 0;
                // Plain mobs deal 30% of the scaled value, and other casters deal 70%.
                t.hurt(src, scaled(caster, a, rank) * (plainMob(caster) ? (float) MOB_DAMAGE : 0.7f));
            }
            case HEAL -> t.heal(scaled(caster, a, rank));
            case EFFECT -> a.id().flatMap(BuiltInRegistries.MOB_EFFECT::getHolder).ifPresent(h -> {
                // For example, amplifier 0, perRank 0.5 and rank 3 give floor(1.0) = 1.
                int amp = a.amplifier() + (int) Math.floor(a.perRank() * (rank - 1));
                t.addEffect(new MobEffectInstance(h, Math.max(1, a.duration()), Math.max(0, amp)), caster);
            });
            case KNOCKBACK, PULL -> {
                // Only the horizontal direction is used. When the two entities overlap, the
                // caster's look direction is used instead.
                Vec3 dir = t.position().subtract(caster.position()).multiply(1, 0, 1);
                if (dir.lengthSqr() < 1.0E-4) dir = caster.getLookAngle().multiply(1, 0, 1);
                // PULL negates the strength so the push points toward the caster; the fixed 0.25
                // upward push applies either way.
                dir = dir.normalize().scale(a.type() == AbilityDefinition.ActionType.PULL ? -a.value(rank) : a.value(rank));
                t.push(dir.x, 0.25, dir.z);
                // Marks the entity as hurt so the changed velocity is sent out.
                t.hurtMarked = true;
            }
            case LAUNCH -> { t.push(0, a.value(rank), 0); t.hurtMarked = true; }
            case IGNITE -> t.igniteForSeconds(a.value(rank));
            // Keeps the larger value, so a new freeze never shortens one already in progress.
            case FREEZE -> t.setTicksFrozen(Math.max(t.getTicksFrozen(),
                    t.getTicksRequiredToFreeze() + a.duration()));
            case LIGHTNING -> {
                var bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(t.getX(), t.getY(), t.getZ());
                    // The bolt is visual only, so the bolt itself deals no damage and starts no
                    // fire.
                    bolt.setVisualOnly(true);
                    level.addFreshEntity(bolt);
                }
            }
            // Only particles and a sound are produced here; no blast or damage is applied.
            case EXPLOSION -> {
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                        t.getX(), t.getY() + 0.5, t.getZ(), 1, 0, 0, 0, 0);
                level.playSound(null, t.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 0.8f, 1.1f);
            }
            case CLEANSE -> {
                // The effects are collected into a list first so they are not removed while the
                // active-effect collection is being streamed.
                var bad = t.getActiveEffects().stream()
                        .filter(e -> e.getEffect().value().getCategory()
                                == MobEffectCategory.HARMFUL)
                        .map(MobEffectInstance::getEffect).toList();
                bad.forEach(t::removeEffect);
                t.clearFire();
                t.setTicksFrozen(0);
            }
            case TEMP_ATTRIBUTE -> a.id().flatMap(BuiltInRegistries.ATTRIBUTE::getHolder).ifPresent(h ->
                    TempModifiers.add(t, h, a.value(rank), a.operation(),
                            Math.max(1, a.duration())));
            // Only Mob targets can be taunted; they switch their target to the caster.
            case TAUNT -> { if (t instanceof Mob m) m.setTarget(caster); }
            // Spawns 8 particles per count, with at least 8.
            case PARTICLES -> AbilityExecutor.spawnParticles(level, a.id(),
                    t.position().add(0, t.getBbHeight() / 2, 0), Math.max(1, a.count()) * 8, 0.4);
            // Unreachable from cast(), which skips summons beforehand.
            case SUMMON -> {}
        }
    }

    /**
     * Plays at the cast centre under the hostile sound category, with volume and pitch both 1.
     */
    private static void sound(ServerLevel level, AbilityDefinition.Action a, Vec3 at) {
        a.id().map(BuiltInRegistries.SOUND_EVENT::get)
                .ifPresent(s -> level.playSound(null, at.x, at.y, at.z, s, SoundSource.HOSTILE, 1f, 1f));
    }

}
