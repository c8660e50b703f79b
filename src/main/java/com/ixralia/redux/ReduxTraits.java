/*
 * Tags mobs as Redux, gives them random traits and a random size, and acts on those traits through
 * server-side event handlers. assign writes a boolean tag and a comma-separated list of trait
 * names into the mob's persistent data. traitsOf parses that string back on every query. onTick
 * runs the trait effects on every tenth tick, and MIRROR spawns a weaker, flagged clone that later
 * expires and drops nothing. onDrops adds shards and relics on death, and onDamage applies the
 * VOID_TOUCH effects to whatever such a mob hits.
 */
package com.ixralia.redux;

import com.ixralia.Ixralia;
import com.ixralia.boss.BossEntity;
import com.ixralia.mob.MobLeveling;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * What makes a Redux mob Redux.
 *
 * A Redux mob carries a few conspicuous traits, assigned once and stored in
 * its persistent data rather than re-rolled on every load.
 *
 * The handlers here run server-side and only act on mobs tagged as Redux.
 */
@EventBusSubscriber(modid = "ixralia")
public final class ReduxTraits {

    /**
     * Persistent-data key for the boolean that marks a mob as Redux; a mob without the key reads
     * as false.
     */
    public static final String TAG = "ixralia_redux";
    /**
     * Key for the trait list written by assign, stored as enum names joined by commas, e.g.
     * "PHASE,MIRROR".
     */
    public static final String TRAITS = "ixralia_redux_traits";
    /**
     * Key marking a reflection spawned by mirror. onTick discards such mobs after 600 ticks, and
     * onDrops gives them no loot.
     */
    public static final String CLONE = "ixralia_redux_clone";

    /** Redux health multiplier. */
    public static final double HEALTH_MULT = 1.5;
    /** Redux damage multiplier. */
    public static final double DAMAGE_MULT = 1.3;

    /**
     * A fixed modifier id lets assign find and remove its own earlier size modifier.
     */
    private static final ResourceLocation SCALE_ID = Ixralia.id("redux_scale");

    /**
     * Traits are saved with name() and read back with valueOf, so renaming a constant makes mobs
     * already saved lose that trait.
     */
    public enum Trait {
        /** Periodic levitation on the target. */
        LEVITATE,
        /** Blinks behind its target. */
        PHASE,
        /** Splits off a weakened reflection once below half health. */
        MIRROR,
        /** Hits inflict levitation and darkness. */
        VOID_TOUCH,
        /** Periodically drags nearby players toward it. */
        GRAVITY_WELL
    }

    private ReduxTraits() {
    }

    // ------------------------------------------------------------------ query

    public static boolean isRedux(Mob mob) {
        // Stays false for any mob that never went through assign or mirror.
        return mob.getPersistentData().getBoolean(TAG);
    }

    public static List<Trait> traitsOf(Mob mob) {
        // Parses the stored string on every call; an empty string gives an empty list.
        List<Trait> out = new ArrayList<>();
        String raw = mob.getPersistentData().getString(TRAITS);
        if (raw.isEmpty()) return out;
        for (String s : raw.split(",")) {
            try {
                // Names that no longer match a constant are skipped instead of failing the whole
                // list.
                out.add(Trait.valueOf(s));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return out;
    }

    public static boolean has(Mob mob, Trait trait) {
        // Reparses on each call; onTick calls traitsOf once and reuses the result.
        return traitsOf(mob).contains(trait);
    }

    // ------------------------------------------------------------------ assignment

    /**
     * Mark a mob as Redux and give it random traits (three for a boss, one or
     * two otherwise) and, unless it is a boss, a random size.
     */
    public static void assign(Mob mob, RandomSource random, boolean boss) {
        CompoundTag data = mob.getPersistentData();
        data.putBoolean(TAG, true);

        // --- traits ----------------------------------------------------
        List<Trait> pool = new ArrayList<>(List.of(Trait.values()));
        // Taking the first entries of a shuffled copy of all five values always gives distinct
        // traits.
        Collections.shuffle(pool, new Random(random.nextLong()));
        // A boss gets 3 traits; any other mob gets 1, or 2 when nextInt(3) returns 0, a
        // one-in-three chance.
        int want = boss ? 3 : 1 + (random.nextInt(3) == 0 ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < want; i++) {
            if (i > 0) sb.append(',');
            sb.append(pool.get(i).name());
        }
        data.putString(TRAITS, sb.toString());

        // --- size ----------------------------------------------------------
        AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
        if (scale != null && !boss) {
            // Removing the old modifier first means a repeated call replaces the size instead of
            // stacking a second one.
            scale.removeModifier(SCALE_ID);
            // half of them are noticeably smaller, the other half much bigger
            double mult = random.nextBoolean()
                    ? 0.80 + random.nextDouble() * 0.15
                    : 1.15 + random.nextDouble() * 0.70;
            // ADD_MULTIPLIED_BASE adds base times amount, so mult - 1 yields a final scale of
            // mult; e.g. 0.90 gives -0.10, or 90% size. Mult is either 0.80–0.95 or 1.15–1.85.
            scale.addPermanentModifier(new AttributeModifier(SCALE_ID, mult - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    // ------------------------------------------------------------------ traits at work

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // The client side is skipped because the code below casts the level to ServerLevel.
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) return;
        // everything below runs every tenth tick only
        if (!isRedux(mob) || mob.tickCount % 10 != 0) return;

        // a little dimensional weather so Redux does not look idle
        ServerLevel lvl = (ServerLevel) mob.level();
        lvl.sendParticles(ParticleTypes.REVERSE_PORTAL, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5,
                mob.getZ(), 2, mob.getBbWidth() * 0.4, mob.getBbHeight() * 0.3, mob.getBbWidth() * 0.4, 0.03);

        // reflections evaporate after a while
        if (mob.getPersistentData().getBoolean(CLONE) && mob.tickCount > 600) {
            // The age check only runs on multiples of 10, so a clone goes on the first such tick
            // past 600.
            mob.discard();
            return;
        }

        LivingEntity target = mob.getTarget();
        // Particles and clone expiry above still run for mobs with no target; the trait effects
        // below need a live target.
        if (target == null || !target.isAlive()) return;
        List<Trait> traits = traitsOf(mob);

        // 160 is a multiple of 10, so this fires every 160 ticks within 14 blocks; amplifier 1 is
        // Levitation II for 40 ticks.
        if (traits.contains(Trait.LEVITATE) && mob.tickCount % 160 == 0 && mob.distanceToSqr(target) < 14 * 14) {
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 1));
        }

        // Blinks every 100 ticks, only when the target is between 5 and 20 blocks away (squared 25
        // and 400).
        if (traits.contains(Trait.PHASE) && mob.tickCount % 100 == 0
                && mob.distanceToSqr(target) > 25 && mob.distanceToSqr(target) < 400) {
            // Subtracts the horizontal look vector scaled by 2, which gives a point two blocks
            // behind the target at the target's own Y.
            Vec3 behind = target.position().subtract(target.getLookAngle().multiply(2, 0, 2));
            lvl.sendParticles(ParticleTypes.REVERSE_PORTAL, mob.getX(), mob.getY() + 1, mob.getZ(),
                    25, 0.3, 0.6, 0.3, 0.2);
            mob.teleportTo(behind.x, target.getY(), behind.z);
            // Particles are sent both before and after the teleport, so the departure and arrival
            // points both show them.
            lvl.sendParticles(ParticleTypes.REVERSE_PORTAL, mob.getX(), mob.getY() + 1, mob.getZ(),
                    25, 0.3, 0.6, 0.3, 0.2);
        }

        // Every 60 ticks, players in a box grown 9 blocks around the mob's block are pulled;
        // spectators and invulnerable players are left out.
        if (traits.contains(Trait.GRAVITY_WELL) && mob.tickCount % 60 == 0) {
            for (Player p : ((ServerLevel) mob.level()).getEntitiesOfClass(Player.class,
                    new AABB(mob.blockPosition()).inflate(9), p -> !p.isSpectator() && !p.getAbilities().invulnerable)) {
                // A horizontal pull of 0.55 toward the mob plus a 0.20 lift; hurtMarked makes the
                // server send the changed velocity to the player.
                Vec3 pull = mob.position().subtract(p.position()).normalize().scale(0.55);
                p.setDeltaMovement(p.getDeltaMovement().add(pull.x, 0.20, pull.z));
                p.hurtMarked = true;
            }
        }

        // The mirrored flag limits this to one reflection per mob, even if its health drops below
        // half again later.
        if (traits.contains(Trait.MIRROR) && mob.getHealth() < mob.getMaxHealth() * 0.5F
                && !mob.getPersistentData().getBoolean("ixralia_redux_mirrored")) {
            mirror((ServerLevel) mob.level(), mob, target);
        }
    }

    private static void mirror(ServerLevel level, Mob mob, LivingEntity target) {
        // The flag is set before create, so a failed spawn still counts and is not retried every
        // ten ticks.
        mob.getPersistentData().putBoolean("ixralia_redux_mirrored", true);
        EntityType<?> type = mob.getType();
        Entity created = type.create(level);
        if (!(created instanceof Mob clone)) return;
        // Places the clone within three blocks of the target on X and Z, facing a random way.
        clone.moveTo(target.getX() + (level.random.nextDouble() - 0.5) * 6,
                target.getY(),
                target.getZ() + (level.random.nextDouble() - 0.5) * 6,
                level.random.nextFloat() * 360F, 0);
        clone.finalizeSpawn(level, level.getCurrentDifficultyAt(clone.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        clone.getPersistentData().putBoolean(CLONE, true);
        // The clone gets the Redux tag, so its own ticks add particles and expiry, but it gets no
        // traits string, so it uses no traits.
        clone.getPersistentData().putBoolean(TAG, true);
        // weaker: four levels below the parent's
        MobLeveling.assignFixed(clone, Math.max(1, mob.hasData(ModAttachments.MOB_DATA)
                ? mob.getData(ModAttachments.MOB_DATA).level() - 4 : 1));
        // Starts at 40% of its maximum health, which is set by the fixed level assigned just
        // before.
        clone.setHealth(clone.getMaxHealth() * 0.4F);
        clone.setTarget(target);
        clone.setCustomName(Component.translatable("ixralia.redux.reflection", mob.getType().getDescription()));
        clone.setCustomNameVisible(true);
        clone.setGlowingTag(true);
        level.addFreshEntity(clone);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, clone.getX(), clone.getY() + 1, clone.getZ(), 30, 0.4, 0.8, 0.4, 0.2);
    }

    /** Redux mobs sometimes drop shards; Redux bosses always drop shards and a relic. Reflections drop nothing. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) return;
        if (mob.getPersistentData().getBoolean(CLONE)) return;
        RandomSource rng = mob.getRandom();
        // A boss counts through its region alone, whether or not it carries the Redux tag.
        boolean god = mob instanceof BossEntity b && b.kind().region == Region.REDUX;
        // Redux bosses drop 4–7 shards; other tagged mobs have a 35% chance of 1–2; every other
        // mob drops none.
        int shards = god ? 4 + rng.nextInt(4) : isRedux(mob) && rng.nextFloat() < 0.35F ? 1 + rng.nextInt(2) : 0;
        if (shards > 0) {
            event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(),
                    new ItemStack(ReduxBlocks.SHARD.get(), shards)));
        }
        if (god) {
            event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(),
                    new ItemStack(ReduxBlocks.RELIC.get())));
        }
    }

    /** VOID_TOUCH: what being hit by one feels like. */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only hits whose causing entity is a mob apply; hits by players or by no entity are
        // ignored.
        if (!(event.getSource().getEntity() instanceof Mob attacker)) return;
        if (!isRedux(attacker) || !has(attacker, Trait.VOID_TOUCH)) return;
        event.getEntity().addEffect(new MobEffectInstance(MobEffects.LEVITATION, 50, 0));
        event.getEntity().addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
    }
}
