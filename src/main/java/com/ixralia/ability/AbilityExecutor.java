/*
 * Casts the ability bound to a player's slot. cast checks the slot, learned rank, usability,
 * cooldown and mana in that order, then runs execute, charges mana, stores the cooldown end and
 * sends cooldown and mana payloads. execute collects targets for the delivery shape through
 * Targeting, moves the caster for dash and blink, and draws the delivery particles. It then passes
 * everything to applyActions, which holds the applying flag while it sends each action to apply,
 * playSound or playVfx. Projectile deliveries hand their target actions to AbilityProjectile,
 * which calls applyActions on impact.
 */
package com.ixralia.ability;

import com.ixralia.IxraliaConfig;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearStats;
import com.ixralia.network.CooldownPayload;
import com.ixralia.network.SyncManaPayload;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.StatFormulas;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Server-side ability engine: cast validation, target acquisition, particles and
 * action effects. Values come from the ability definition, scaled at runtime by the
 * rank, the caster's stats, level and gear.
 */
public final class AbilityExecutor {

    /** Outcome of a cast attempt. */
    public enum CastResult { OK, EMPTY_SLOT, NOT_LEARNED, COOLDOWN, NO_MANA }

    /** Per-point bonus from a caster stat when an action scales (tuning knob). */
    public static final float SCALING_PER_POINT = 0.03F;
    /** Per caster level bonus to damage/heal payloads (a soft power curve). */
    public static final float LEVEL_SCALING = 0.05F;
    /** Upper bound for gear cooldown reduction. */
    public static final float MAX_COOLDOWN_REDUCTION = 0.4F;

    /** True while ability actions are being applied. */
    private static boolean applying;

    /**
     * Reads the flag that applyActions holds for the length of its action loop. Nested calls leave
     * it true until the outermost call ends.
     */
    public static boolean isApplying() { return applying; }

    private AbilityExecutor() {}

    /**
     * Returns the first failed check as its result. Mana is taken only after execute has run, and
     * a free creative cast skips both the mana check and the charge but still starts the cooldown.
     */
    public static CastResult cast(ServerPlayer player, int slot) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        ResourceLocation id = data.getSlot(slot);
        if (id == null) return CastResult.EMPTY_SLOT;

        Optional<AbilityDefinition> opt = AbilityRules.get(player.registryAccess(), id);
        int rank = data.getAbilityRank(id);
        // A missing definition, rank 0, a non-active ability or a failed usability rule all report
        // NOT_LEARNED.
        if (opt.isEmpty() || rank <= 0 || !opt.get().isActive()
                || !AbilityRules.isUsable(player.registryAccess(), data, id)) {
            return CastResult.NOT_LEARNED;
        }
        AbilityDefinition def = opt.get();
        // Cooldowns are stored as absolute game-time tick values, so a cast is ready once the
        // current tick reaches the stored end.
        long now = player.serverLevel().getGameTime();
        if (data.getCooldownEnd(id) > now) return CastResult.COOLDOWN;

        // Casts are free only when the player is in instabuild mode and the config flag is also
        // on.
        boolean free = player.getAbilities().instabuild && IxraliaConfig.CREATIVE_FREE_CASTS.get();
        if (!free && data.getMana() < def.manaCost()) return CastResult.NO_MANA;

        execute(player, def, rank);
        if (!free) data.setMana(data.getMana() - def.manaCost());
        // Gear cooldown reduction (capped at 40%) shortens the rank's base cooldown.
        float cdr = Math.min(0.40F, GearStats.of(player).special(AffixType.COOLDOWN));
        // The rank's cooldown times 20 gives ticks, shortened by gear reduction. Example: 8 → 8 *
        // 20 * (1 - 0.25) = 120 ticks. Gear at 0.6 is held to 0.4, giving 96 ticks.
        int cdTicks = Math.round(def.cooldownAt(rank) * 20 * (1F - cdr));
        data.setCooldownEnd(id, now + cdTicks);
        // The client gets the tick length, not the absolute end. Mana is synced after the charge
        // above.
        CooldownPayload.send(player, id, cdTicks);
        SyncManaPayload.send(player);
        return CastResult.OK;
    }

    /** Acquires targets by delivery type, spawns the delivery particles and applies the actions. */
    public static void execute(ServerPlayer caster, AbilityDefinition def, int rank) {
        // With no delivery, the cast acts as SELF with zero range and radius, an ALLIES filter and
        // no particle.
        var d = def.delivery().orElse(new AbilityDefinition.Delivery(
                AbilityDefinition.DeliveryType.SELF, 0, 0, 0, 0,
                AbilityDefinition.TargetFilter.ALLIES, Optional.empty()));

        ServerLevel level = caster.serverLevel();
        List<LivingEntity> targets = new ArrayList<>();
        // center starts at the caster. TARGET, TARGET_AREA and BLINK move it, and it is later used
        // for the ring, sound and vfx actions.
        Vec3 center = caster.position();

        switch (d.type()) {
            case SELF -> targets.add(caster);
            case TARGET -> {
                LivingEntity t = Targeting.lookTarget(caster, d.range(), d.targets());
                // When nothing is in sight, an ally-targeting ability falls back to the caster.
                // Any other filter leaves the list empty, so per-target actions hit nothing.
                if (t != null) { targets.add(t); center = t.position(); }
                else if (d.targets() == AbilityDefinition.TargetFilter.ALLIES) targets.add(caster);
            }
            // AREA is centred on the caster, because center has not been moved yet.
            case AREA -> targets.addAll(Targeting.around(caster, center, d.radius(), d.targets()));
            case CONE -> targets.addAll(Targeting.cone(caster, d.range(), d.angle(), d.targets()));
            case LINE -> targets.addAll(Targeting.line(caster, d.range(), d.targets()));
            case TARGET_AREA -> {
                // The area is centred on the point the caster looks at within range.
                center = Targeting.lookPoint(caster, d.range());
                targets.addAll(Targeting.around(caster, center, d.radius(), d.targets()));
            }
            case PROJECTILE -> {
                // Actions fire later on impact; a self-only action still applies now.
                AbilityProjectile.shoot(caster, def, rank, d);
                // Only self actions run here, with an empty target list. The projectile's impact
                // filters self actions out, so none run twice. The return skips the particle layer
                // below.
                applyActions(caster, def.actions().stream()
                        .filter(AbilityDefinition.Action::onSelf).toList(), List.of(), rank, center);
                return;
            }
            case DASH -> {
                targets.addAll(Targeting.line(caster, d.range(), d.targets()));
                Vec3 look = caster.getLookAngle();
                // Example: range 10 with a level look gives horizontal velocity 3 × the look
                // components and a vertical velocity of at least 0.2.
                caster.setDeltaMovement(look.x * d.range() * 0.3,
                        Math.max(0.2, look.y * d.range() * 0.2), look.z * d.range() * 0.3);
                // Marks the caster so the new velocity is sent to the client.
                caster.hurtMarked = true;
                // Clearing fall distance stops a dash or blink from causing fall damage on
                // landing.
                caster.fallDistance = 0;
            }
            case BLINK -> {
                Vec3 end = Targeting.clipEnd(caster, d.range());
                Vec3 back = caster.getLookAngle().scale(0.6);
                // The destination is pulled back 0.6 blocks along the look from the clip end, so
                // the caster lands short of whatever the ray hit.
                Vec3 dest = end.subtract(back);
                // Departure particles, then the move.
                spawnParticles(level, d.particle(), caster.position(), 20, 0.4);
                caster.teleportTo(dest.x, dest.y, dest.z);
                caster.fallDistance = 0;
                center = dest;
                // Targets are gathered after the teleport, around the destination.
                if (d.radius() > 0) targets.addAll(Targeting.around(caster, center, d.radius(), d.targets()));
            }
        }

        // Particle layer by delivery shape; custom dust uses the
        // "dust_RRGGBB[_RRGGBB2]" syntax (start/end colour).
        if (d.particle().isPresent()) {
            // PROJECTILE has already returned, so default here covers only TARGET. It puts
            // particles at each target's mid-height, including the caster in the ally fallback.
            switch (d.type()) {
                case SELF -> spawnParticles(level, d.particle(), caster.position().add(0, 1, 0), 25, 0.5);
                case AREA, TARGET_AREA -> ring(level, d.particle(), center, d.radius());
                case CONE, LINE, DASH -> beam(level, d.particle(), caster.getEyePosition(),
                        Targeting.clipEnd(caster, d.range()));
                case BLINK -> spawnParticles(level, d.particle(), center.add(0, 1, 0), 25, 0.5);
                default -> targets.forEach(t -> spawnParticles(level, d.particle(),
                        t.position().add(0, t.getBbHeight() / 2, 0), 15, 0.3));
            }
        }

        // Actions run after movement and particles, so blink and dash effects use the caster's new
        // position.
        applyActions(caster, def.actions(), targets, rank, center);
    }

    /** Applies actions to a target set, or to the caster for self actions. */
    public static void applyActions(ServerPlayer caster, List<AbilityDefinition.Action> actions,
                                    List<LivingEntity> targets, int rank, Vec3 center) {
        // Saves the previous value and restores it in finally. A nested call, or an exception
        // thrown by an action, then cannot leave the flag in the wrong state.
        boolean wasApplying = applying;
        applying = true;
        try {
            for (AbilityDefinition.Action a : actions) {
                switch (a.type()) {
                    // SUMMON, SOUND and VFX run once per action whatever the targets are. A summon
                    // count below 1 becomes 1.
                    case SUMMON -> a.id().ifPresent(id -> Summons.spawn(caster, id,
                            Math.max(1, a.count()), a.duration()));
                    case SOUND -> playSound(caster, a, center);
                    case VFX -> playVfx(caster, a, center);
                    default -> {
                        // Self actions go to the caster once and skip the targets. Others go to
                        // each target still alive, so a target killed by an earlier action in the
                        // list receives no later ones.
                        if (a.onSelf()) { apply(caster, a, caster, rank); continue; }
                        for (LivingEntity t : targets) if (t.isAlive()) apply(caster, a, t, rank);
                    }
                }
            }
        } finally {
            applying = wasApplying;
        }
    }

    /** Rank-scaled payload with the stat scaling factor folded in. */
    private static float scaled(ServerPlayer caster, AbilityDefinition.Action a, int rank) {
        // Example: value 10 with a scaling stat of 20 gives 10 * 1.6 = 16. Spell power 0.1 makes
        // it 17.6, and level 5 multiplies by 1.2 for 21.12. Level 1 adds nothing, and a negative
        // result is clamped to 0.
        float v = a.value(rank);
        if (a.scaling().isPresent()) {
            v *= 1F + SCALING_PER_POINT * RpgBonuses.totalStat(caster, a.scaling().get());
        }
        // Only DAMAGE and HEAL get spell power and the level curve. RESTORE_MANA, the only other
        // caller, gets stat scaling alone.
        if (a.type() == AbilityDefinition.ActionType.DAMAGE
                || a.type() == AbilityDefinition.ActionType.HEAL) {
            // Gear Spell Power boosts ability payloads; level adds a soft global curve.
            v *= 1F + GearStats.of(caster).special(AffixType.SPELL_POWER);
            v *= 1F + LEVEL_SCALING * (caster.getData(ModAttachments.RPG_DATA).getLevel() - 1);
        }
        return Math.max(0, v);
    }

    private static void apply(ServerPlayer caster, AbilityDefinition.Action a, LivingEntity t, int rank) {
        ServerLevel level = caster.serverLevel();
        switch (a.type()) {
            case DAMAGE -> {
                // Magic damage names the caster as both the direct and the indirect source.
                // Otherwise it counts as a player attack.
                DamageSource src = a.magic()
                        ? caster.damageSources().indirectMagic(caster, caster)
                        : caster.damageSources().playerAttack(caster);
                // Burst-friendly: reset invulnerability so multi-hit payloads all land.
                t.invulnerableTime = 0;
                t.hurt(src, scaled(caster, a, rank));
            }
            case HEAL       -> t.heal(scaled(caster, a, rank));
            // The amplifier is the base plus floor(perRank * (rank - 1)). Example: base 0, perRank
            // 0.5, rank 3 gives amplifier 1. The duration is at least 1 tick, and an unknown
            // effect id does nothing.
            case EFFECT     -> a.id().flatMap(id -> BuiltInRegistries.MOB_EFFECT.getHolder(id))
                    .ifPresent(h -> t.addEffect(new MobEffectInstance(h,
                            Math.max(1, a.duration()),
                            Math.max(0, a.amplifier() + (int) Math.floor(a.perRank() * (rank - 1)))), caster));
            case KNOCKBACK, PULL -> {
                // Horizontal direction from the caster to the target, with the vertical part
                // zeroed.
                Vec3 dir = t.position().subtract(caster.position()).multiply(1, 0, 1);
                // When the target stands on the caster, the flattened look direction is used
                // instead.
                if (dir.lengthSqr() < 1.0E-4) dir = caster.getLookAngle().multiply(1, 0, 1);
                // PULL negates the strength, so the push points toward the caster. Both kinds add
                // 0.25 upward.
                dir = dir.normalize().scale(a.type() == AbilityDefinition.ActionType.PULL
                        ? -a.value(rank) : a.value(rank));
                t.push(dir.x, 0.25, dir.z);
                t.hurtMarked = true;
            }
            case LAUNCH -> {
                t.push(0, a.value(rank), 0);
                t.hurtMarked = true;
            }
            // Burn seconds use the rank value without stat, gear or level scaling.
            case IGNITE     -> t.igniteForSeconds(a.value(rank));
            // Sets freezing past the freeze threshold by the action's duration, but never lowers a
            // higher existing freeze.
            case FREEZE     -> t.setTicksFrozen(Math.max(t.getTicksFrozen(),
                    t.getTicksRequiredToFreeze() + a.duration()));
            case LIGHTNING -> {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(t.getX(), t.getY(), t.getZ());
                    bolt.setVisualOnly(true); // visual + thunder, no fire/damage
                    level.addFreshEntity(bolt);
                }
            }
            // Particles and sound only; this action deals no damage and breaks no blocks.
            case EXPLOSION -> {
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, t.getX(), t.getY() + 0.5,
                        t.getZ(), 1, 0, 0, 0, 0);
                level.playSound(null, t.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.PLAYERS, 0.8F, 1.1F);
            }
            case RESTORE_MANA -> {
                // Only player targets have mana. The gain is capped at their max mana and synced
                // to that player.
                if (t instanceof ServerPlayer p) {
                    PlayerRpgData pd = p.getData(ModAttachments.RPG_DATA);
                    pd.setMana(Math.min(StatFormulas.maxMana(p),
                            pd.getMana() + scaled(caster, a, rank)));
                    SyncManaPayload.send(p);
                }
            }
            case CLEANSE -> {
                // Harmful effects are first collected into a list, so removing them does not
                // change the collection being streamed.
                List<Holder<MobEffect>> bad = t.getActiveEffects().stream()
                        .filter(e -> e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                        .map(MobEffectInstance::getEffect).toList();
                bad.forEach(t::removeEffect);
                t.clearFire();
                t.setTicksFrozen(0);
            }
            // The attribute amount is the raw rank value, lasting at least 1 tick.
            case TEMP_ATTRIBUTE -> a.id()
                    .flatMap(id -> BuiltInRegistries.ATTRIBUTE.getHolder(id))
                    .ifPresent(h -> TempModifiers.add(t, h, a.value(rank),
                            a.operation(), Math.max(1, a.duration())));
            case TAUNT -> { if (t instanceof Mob mob) mob.setTarget(caster); }
            // The caster moves 1.5 blocks behind the target's horizontal facing, at the target's
            // height, and turns toward its eyes. With several targets, the caster ends behind the
            // last one.
            case TELEPORT_BEHIND -> {
                Vec3 look = t.getLookAngle().multiply(1, 0, 1);
                Vec3 behind = t.position().subtract(look.scale(1.5));
                caster.teleportTo(behind.x, t.getY(), behind.z);
                caster.lookAt(EntityAnchorArgument.Anchor.EYES,
                        t.getEyePosition());
            }
            case GIVE_ITEM -> {
                // A chance of 1 or more always passes, and 0 or less never does.
                if (caster.getRandom().nextFloat() < a.chance()) {
                    a.id().map(BuiltInRegistries.ITEM::get).ifPresent(item -> {
                        ItemStack stack = new ItemStack(item, Math.max(1, a.count()));
                        // If the inventory does not accept the stack, it is dropped at the caster.
                        if (!caster.getInventory().add(stack)) caster.drop(stack, false);
                    });
                }
            }
            // Each unit of count becomes 8 particles, with count at least 1.
            case PARTICLES -> spawnParticles(level, a.id(),
                    t.position().add(0, t.getBbHeight() / 2, 0), Math.max(1, a.count()) * 8, 0.4);
            default -> {}
        }
    }

    /** Plays a vfx action through the shared Vfx system. */
    private static void playVfx(ServerPlayer caster, AbilityDefinition.Action a, Vec3 center) {
        // Fallbacks for unset fields: shape "ring", amount 3, count 24 (a count of 1 or less
        // counts as unset) and duration 12.
        ParticleOptions p = particle(a.id());
        if (p == null) return;
        Vec3 at = a.onSelf() ? caster.position() : center;
        Vfx.play(caster.serverLevel(), at, caster.getLookAngle(),
                a.shape().orElse("ring"), p,
                a.amount() > 0 ? a.amount() : 3.0F,
                a.count() > 1 ? a.count() : 24,
                a.duration() > 0 ? a.duration() : 12);
    }

    /** Plays a registered sound at the action origin (sound action). */
    private static void playSound(ServerPlayer caster, AbilityDefinition.Action a, Vec3 at) {
        a.id().map(BuiltInRegistries.SOUND_EVENT::get).ifPresent(s ->
                caster.level().playSound(null, at.x, at.y, at.z, s,
                        SoundSource.PLAYERS, 1F, 1F));
    }

    /**
     * Colour option for a "dust_" id, or null if the id is not dust syntax:
     * {@code dust_RRGGBB} = fixed colour, {@code dust_RRGGBB_RRGGBB2} = fading from the
     * first colour to the second. Synthesised from the data id, so new dust
     * colours need no code and no registration.
     */
    private static ParticleOptions dust(ResourceLocation id) {
        // Only ixralia-namespaced ids with a "dust_" path are parsed. Everything else returns null
        // so that particle falls back to the registry.
        if (!id.getNamespace().equals("ixralia") || !id.getPath().startsWith("dust_")) return null;
        // Example: dust_ff8800_2040ff splits into two hex colours. 0xff8800 becomes red 1.0, green
        // about 0.53 and blue 0, and any third part is ignored.
        String[] parts = id.getPath().substring("dust_".length()).split("_");
        try {
            // Non-hex text throws NumberFormatException, which is caught below and returns null.
            int c1 = Integer.parseInt(parts[0], 16);
            if (parts.length > 1) {
                return new DustColorTransitionOptions(
                        new Vector3f(((c1 >> 16) & 0xFF) / 255F, ((c1 >> 8) & 0xFF) / 255F, (c1 & 0xFF) / 255F),
                        new Vector3f(((Integer.parseInt(parts[1], 16) >> 16) & 0xFF) / 255F,
                                ((Integer.parseInt(parts[1], 16) >> 8) & 0xFF) / 255F,
                                (Integer.parseInt(parts[1], 16) & 0xFF) / 255F), 1.2F);
            }
            return new DustParticleOptions(
                    new Vector3f(((c1 >> 16) & 0xFF) / 255F, ((c1 >> 8) & 0xFF) / 255F, (c1 & 0xFF) / 255F), 1.2F);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Resolves a data-referenced particle id to sendable particle options: custom dust
     * colours (dynamic "dust_RRGGBB…" — no registration needed) first, then registered
     * simple types. Null → no particle.
     */
    public static ParticleOptions particle(Optional<ResourceLocation> id) {
        // Dust syntax wins first. Otherwise the registry result is kept only if it is a
        // SimpleParticleType, which needs no extra options. An absent id, an unregistered id or a
        // complex type gives null.
        if (id.isPresent()) {
            ParticleOptions custom = dust(id.get());
            if (custom != null) return custom;
        }
        return id.map(BuiltInRegistries.PARTICLE_TYPE::get)
                .filter(p -> p instanceof SimpleParticleType)
                .map(p -> (ParticleOptions) p)
                .orElse(null);
    }

    public static void spawnParticles(ServerLevel level, Optional<ResourceLocation> id, Vec3 at,
                                      int count, double spread) {
        // Sends count particles scattered by spread on each axis, with speed 0.02. An unresolvable
        // id sends nothing.
        ParticleOptions p = particle(id);
        if (p == null) return;
        level.sendParticles(p, at.x, at.y, at.z, count, spread, spread, spread, 0.02);
    }

    public static void ring(ServerLevel level, Optional<ResourceLocation> id, Vec3 c, float radius) {
        ParticleOptions p = particle(id);
        if (p == null) return;
        // One particle per tenth of a block of radius, but at least 12. Example: radius 3 gives 30
        // points and radius 0.5 gives 12. Each sits 0.2 above the centre.
        int n = Math.max(12, (int) (radius * 10));
        for (int i = 0; i < n; i++) {
            double ang = Math.PI * 2 * i / n;
            level.sendParticles(p, c.x + Math.cos(ang) * radius, c.y + 0.2,
                    c.z + Math.sin(ang) * radius, 1, 0, 0.1, 0, 0);
        }
    }

    public static void beam(ServerLevel level, Optional<ResourceLocation> id, Vec3 from, Vec3 to) {
        ParticleOptions p = particle(id);
        if (p == null) return;
        Vec3 step = to.subtract(from);
        // Three segments per block with a minimum of 4. The loop includes both ends, so a 10-block
        // beam sends 31 particles.
        int n = (int) Math.max(4, step.length() * 3);
        for (int i = 0; i <= n; i++) {
            Vec3 at = from.add(step.scale(i / (double) n));
            level.sendParticles(p, at.x, at.y, at.z, 1, 0.05, 0.05, 0.05, 0);
        }
    }
}
