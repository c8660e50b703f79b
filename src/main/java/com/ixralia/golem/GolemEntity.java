/*
 * A tamable golem mob whose look, traits and stat bonuses come from the GolemData passed to bind.
 * bind runs the block list through GolemBlocks, syncs the colour and core class to clients, and on
 * the server replaces the block-sum attribute modifiers, applies level growth, hands the entity to
 * AllyService and rebuilds the name. The resulting trait list drives the on-hit effects in
 * doHurtTarget, the reactions in hurt, the death blast, the once-a-second effects in tick, and
 * fire immunity. Level and xp live in data and are reached through the NPC hook methods, and
 * onLevelChanged reapplies growth. Each second tick re-registers the golem with GolemService for
 * its owner, and remove unregisters it.
 */
package com.ixralia.golem;

import com.ixralia.Ixralia;
import com.ixralia.npc.NpcLevels;
import com.ixralia.party.AllyMob;
import com.ixralia.party.AllyService;
import com.ixralia.party.PartyService;
import com.ixralia.pet.PetEntity;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.trinket.TrinketKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The golem. Follows its owner and assists in combat, grows with its level
 * like the NPC heroes, and takes its look and traits from its blocks.
 * Rebuilt on bind.
 */
public class GolemEntity extends TamableAnimal implements GeoEntity, AllyService.GolemEntityHook {

    /**
     * Synced so clients can render the block-derived tint; it holds 0x9A9A9A until bind sets the
     * analyzed colour.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.defineId(GolemEntity.class, EntityDataSerializers.INT);
    /**
     * Synced core class id; bind stores an empty string when the data has no class, so the synced
     * value is never null.
     */
    private static final EntityDataAccessor<String> CORE_CLASS =
            SynchedEntityData.defineId(GolemEntity.class, EntityDataSerializers.STRING);

    /**
     * Marks the summed block modifiers, so bind strips exactly these (namespace "ixralia", path
     * starting here) and leaves other modifiers in place.
     */
    private static final String BLOCK_PREFIX = "golem_block/";
    /**
     * Fixed ids for the level-growth modifiers; set removes by id before adding, so repeated calls
     * replace the bonus instead of stacking it.
     */
    private static final ResourceLocation HEALTH_ID = Ixralia.id("golem_level_health");
    private static final ResourceLocation DAMAGE_ID = Ixralia.id("golem_level_damage");

    /**
     * Until bind runs, data is a fresh GolemData and traits is empty, so no trait effects fire.
     */
    private GolemData data = new GolemData();
    private List<String> traits = List.of();
    /**
     * Ability cooldowns, handed out through the cooldowns hook; this class never writes to them
     * itself.
     */
    private final Map<ResourceLocation, Long> cooldowns = new HashMap<>();
    private long nextCast;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public GolemEntity(EntityType<? extends GolemEntity> type, Level level) {
        super(type, level);
        // Keeps the golem from despawning; removeWhenFarAway returning false covers the distance
        // check as well.
        setPersistenceRequired();
    }

    /**
     * Base values; the level modifiers use ADD_MULTIPLIED_TOTAL, so they scale these together with
     * the block bonuses.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.STEP_HEIGHT, 1.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(COLOR, 0x9A9A9A);
        b.define(CORE_CLASS, "");
    }

    public int color() { return entityData.get(COLOR); }
    public String coreClass() { return entityData.get(CORE_CLASS); }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win, so melee at 2 outranks following at 3 and the golem finishes
        // a fight before returning; following starts beyond 5 blocks and stops within 2.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, true) {
            @Override
            public boolean canUse() {
                return super.canUse();
            }
        });
        goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.4D, 5.0F, 2.0F));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // assist the owner's fights
        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        // Plain retaliation has the lowest target priority, so targets chosen through the owner
        // take precedence.
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    // -- data binding ---------------------------------------------------

    public GolemData data() { return data; }

    /** Rebuild the look, traits and stats from a block list. */
    public void bind(GolemData d) {
        // Data is assigned first because applyLevelStats, AllyService.apply and refreshName all
        // read the new level and class from it.
        this.data = d;
        var r = GolemBlocks.analyze(d.blocks);
        this.traits = r.traits();
        entityData.set(COLOR, r.color());
        entityData.set(CORE_CLASS, d.classId == null ? "" : d.classId);
        // Traits, colour and class are set on both sides before this return, so client-side checks
        // such as fireImmune see the same traits.
        if (level().isClientSide) {
            return; // server owns attributes/name; the client renders from state
        }

        // wipe our previous composition's attribute modifiers, apply the new ones
        BuiltInRegistries.ATTRIBUTE.holders().forEach(h -> {
            AttributeInstance inst = getAttribute(h);
            if (inst == null) return;
            // Ids are collected into a list before any removal, so the modifier collection is not
            // changed while it is being streamed; every registered attribute is checked because
            // the old composition may have touched any of them.
            for (var id : inst.getModifiers().stream()
                    .map(AttributeModifier::id)
                    .filter(i -> i.getNamespace().equals("ixralia")
                            && i.getPath().startsWith(BLOCK_PREFIX))
                    .toList()) {
                inst.removeModifier(id);
            }
        });
        // sum the block attributes per attribute+operation into one modifier each
        java.util.Map<String, double[]> sums = new java.util.HashMap<>();
        java.util.Map<String, TrinketKind.Attr> proto = new java.util.HashMap<>();
        for (TrinketKind.Attr a : r.attributes()) {
            // Example: blocks giving +2 and +3 to an attribute with path "generic.armor" using
            // operation add_value both map to "generic_armor/add_value" and become one modifier of
            // 5.
            String key = a.attribute().getPath().replace('.', '_') + "/" + a.operation().getSerializedName();
            sums.computeIfAbsent(key, k -> new double[1])[0] += a.amount();
            // Keeps the last Attr per key only to recover the attribute and operation; amounts
            // come from sums.
            proto.put(key, a);
        }
        sums.forEach((sumKey, v) -> {
            TrinketKind.Attr a = proto.get(sumKey);
            // Attributes missing from the registry, or not present on this mob, are skipped
            // without error.
            BuiltInRegistries.ATTRIBUTE.getHolder(a.attribute()).ifPresent(h -> {
                AttributeInstance inst = getAttribute(h);
                if (inst != null) {
                    inst.addPermanentModifier(new AttributeModifier(
                            Ixralia.id(BLOCK_PREFIX + sumKey), v[0], a.operation()));
                }
            });
        });

        // Level growth comes after the block modifiers, and the name is refreshed last because it
        // reads the class that AllyService may have set.
        applyLevelStats();
        AllyService.apply(this);
        refreshName();
    }

    /** The golem's own per-level growth of health and damage. */
    private void applyLevelStats() {
        set(getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, 0.06 * (data.level - 1));
        set(getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, 0.04 * (data.level - 1));
        // Max health can drop, for example after a reset to level 1, so current health is clamped
        // down to match.
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    /**
     * Null attribute instances are ignored, and a zero amount leaves no modifier behind.
     */
    private static void set(AttributeInstance inst, ResourceLocation id, double amount) {
        if (inst == null) return;
        inst.removeModifier(id);
        if (amount != 0) {
            inst.addPermanentModifier(new AttributeModifier(id, amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /** Shows "[Nv level] " followed by the class-based golem name. */
    private void refreshName() {
        setCustomName(Component.literal("[Nv " + data.level + "] ")
                .append(getNpcNameComponent()));
        setCustomNameVisible(true);
    }

    private Component getNpcNameComponent() {
        // Prefers the ally data's class, then the core classId, and falls back to "tank" when
        // classId is empty.
        ResourceLocation cls = data.ally.getRpgClass()
                .orElse(Ixralia.id(data.classId.isEmpty() ? "tank" : data.classId));
        return Component.translatable("ixralia.golem.name", ClassDefinition.name(cls));
    }

    // -- NPC hooks --------------------------------------------------------

    @Override public com.ixralia.rpg.PlayerRpgData ally() { return data.ally; }
    /** Managed as an ally only once its ally data has a class. */
    @Override public boolean allyManaged() { return data.ally.getRpgClass().isPresent(); }
    @Override public int getNpcXp() { return data.xp; }
    @Override public void setNpcXp(int xp) { data.xp = xp; }
    @Override public void setNpcLevel(int level) {
        // Clamped to at least 1, so the growth factor (level − 1) never goes negative; a requested
        // level 0 becomes 1.
        data.level = Math.max(1, level);
        refreshName();
    }
    @Override public String getNpcName() { return getNpcNameComponent().getString(); }
    @Override public String getClassId() {
        // Returns the path of the ally class when one is set, otherwise the raw core classId.
        return data.ally.getRpgClass().map(ResourceLocation::getPath).orElse(data.classId);
    }
    @Override public int getNpcLevel() { return data.level; }
    @Override public Map<ResourceLocation, Long> cooldowns() { return cooldowns; }
    @Override public long getNextCast() { return nextCast; }
    @Override public void setNextCast(long tick) { nextCast = tick; }
    /**
     * Reapplies growth only; the name is refreshed by setNpcLevel.
     */
    @Override public void onLevelChanged() { applyLevelStats(); }

    // -- allegiance: who we fight and who we leave alone ----------------

    @Override
    public boolean isAllyOf(LivingEntity e) {
        // Every player, every AllyMob and any pet with the same owner UUID counts as an ally; a
        // pet with no owner does not.
        return e == this || e instanceof Player || e instanceof AllyMob
                || (e instanceof PetEntity p && p.getOwnerUUID() != null
                        && p.getOwnerUUID().equals(getOwnerUUID()));
    }

    @Override
    public boolean isEnemyOf(LivingEntity e) {
        // Only mobs marked Enemy that are not allies count; this predicate filters the steam and
        // death-blast targets.
        return e instanceof Enemy && !isAllyOf(e);
    }

    // -- combat: trait effects on hit -----------------------------------

    @Override
    public boolean doHurtTarget(Entity target) {
        // Trait effects apply only when the normal hit landed on a living target.
        boolean ok = super.doHurtTarget(target);
        if (ok && target instanceof LivingEntity victim) {
            // Read after the hit, so it includes block and level modifiers.
            float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
            // crit: a quick second blow
            if (traits.contains("crit") && random.nextFloat() < 0.15f) {
                // Clearing the hurt cooldown lets the 15% bonus blow land in the same tick instead
                // of being absorbed.
                victim.invulnerableTime = 0;
                victim.hurt(damageSources().mobAttack(this), dmg);
            }
            if (traits.contains("freeze_hit")) {
                // Sets frozen ticks 60 past the freeze threshold, so the victim counts as fully
                // frozen.
                victim.setTicksFrozen(victim.getTicksRequiredToFreeze() + 60);
            }
            if (traits.contains("freeze_hit")) {
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
            }
            if (traits.contains("ignite_hit")) victim.igniteForSeconds(4f);
            if (traits.contains("poison_hit")) victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            // Stacks scale the slow: with 2 slow_hit stacks it lasts 140 ticks at amplifier 2, and
            // the amplifier is capped at 3.
            int slow = GolemBlocks.traitCount(traits, "slow_hit");
            if (slow > 0) victim.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, 60 + 40 * slow, Math.min(3, slow)));
            // wind: a small upward launch
            if (traits.contains("bounce_hit")) {
                victim.push(0, 0.9, 0);
            }
            // lifesteal: heal by a share of the attack damage
            if (traits.contains("lifesteal")) {
                // Heals 12% of current attack damage, for example 1.2 health at 10 damage.
                heal(dmg * 0.12f);
            }
            // an ally's kill advances its rank
            if (!victim.isAlive() && getOwner() instanceof ServerPlayer
                    && level() instanceof ServerLevel) {
                // Kill xp is 20 plus 3 per level (32 at level 4), scaled by AllyService, and
                // granted only when the owner is an online server player.
                NpcLevels.addXp(this, AllyService.scaledXp(this,
                        20L + data.level * 3L));
                syncLevelToData();
            }
        }
        return ok;
    }

    /** Level and xp are written straight into the data, so nothing else is copied. */
    private void syncLevelToData() {
    }

    // -- defense traits --------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Server only; damage that bypasses invulnerability triggers neither thorns nor steam.
        if (!level().isClientSide && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // thorns: direct attackers get hurt back
            float thorns = GolemBlocks.traitValue(traits, "thorns");
            // Reflects only onto an attacker that struck directly, so projectiles are excluded,
            // and never in answer to thorns damage, so two thorned entities cannot bounce it back
            // and forth; thorns 2 at level 10 deals 2 × 1.5 = 3.
            if (thorns > 0f && !source.is(DamageTypes.THORNS)
                    && source.getEntity() instanceof LivingEntity attacker
                    && attacker != this && source.getDirectEntity() == attacker) {
                attacker.hurt(damageSources().thorns(this),
                        thorns * (1f + data.level * 0.05f));
            }
            // Every qualifying hit releases steam that deals 3 + 0.2 × level to enemies within 4
            // blocks of the bounding box and slows them for 3 seconds.
            if (traits.contains("steam") && level() instanceof ServerLevel sl) {
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(4), this::isEnemyOf)) {
                    e.hurt(damageSources().mobAttack(this), 3f + data.level * 0.2f);
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0));
                }
                sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1.2, getZ(),
                        12, 0.8, 0.6, 0.8, 0.05);
            }
        }
        // The reactions above run before super.hurt, so they fire even if the base damage is then
        // rejected.
        return super.hurt(source, amount);
    }

    // -- death & destruction ---------------------------------------------

    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide) {
            // The blast runs before the reset below, while traits and level still hold their
            // values.
            explodeIfNeeded();
            // a destroyed golem is gone for good: its data is reset
            if (getOwner() instanceof ServerPlayer sp) {
                sp.displayClientMessage(Component.translatable("ixralia.golem.destroyed",
                        getDisplayName()).withStyle(ChatFormatting.RED), false);
                // The reset happens only when the owner is an online server player, after which
                // the party state is synced to them.
                data.classId = "";
                data.blocks.clear();
                data.level = 1;
                data.xp = 0;
                data.ally = new com.ixralia.rpg.PlayerRpgData();
                PartyService.sync(sp);
            }
        }
        super.die(source);
    }

    /** Death explosion: the wreck goes off with a bang, hurting foes. */
    private void explodeIfNeeded() {
        // No explode_death trait means power 0 and no blast; enemies within 5 blocks take power +
        // 0.5 × level.
        float power = GolemBlocks.traitValue(traits, "explode_death");
        if (power <= 0f) return;
        if (!(level() instanceof ServerLevel sl)) return;
        sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1, getZ(),
                1, 0, 0, 0, 0);
        sl.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.NEUTRAL, 1f, 1f);
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                new net.minecraft.world.phys.AABB(blockPosition()).inflate(5), this::isEnemyOf)) {
            e.hurt(damageSources().explosion(this, this), power + data.level * 0.5f);
        }
    }

    // -- periodic effects ------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        // Trait effects run when tickCount % 20 is 5 (ticks 5, 25, …); abilities run when
        // tickCount % 10 is 3, so the two never share a tick.
        if (tickCount % 20 != 5) {
            if (tickCount % 10 == 3 && allyManaged()) {
                com.ixralia.npc.NpcAbilities.tick(this);
            }
            return;
        }
        // Heals 1% of max health with a floor of 1, so a 70-health golem heals 1 per second, not
        // 0.7.
        if (traits.contains("regen")) heal(Math.max(1f, getMaxHealth() * 0.01f));
        // Each effect lasts 60 ticks and is renewed every 20, so it stays active without gaps.
        if (traits.contains("glow")) addEffect(new MobEffectInstance(
                MobEffects.GLOWING, 60, 0, true, false));
        if (traits.contains("aquatic") && isInWater()) {
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, true, false));
            setAirSupply(getMaxAirSupply());
        }
        // keep the golem registered for its owner
        if (getOwner() instanceof ServerPlayer sp) {
            // Registered again every second while the owner is online.
            GolemService.register(sp, this);
        }
    }

    @Override
    public boolean fireImmune() {
        return traits.contains("fire_immune") || super.fireImmune();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Unregisters before the base removal, whatever the removal reason.
        GolemService.unregister(this);
        super.remove(reason);
    }

    // -- interaction & misc ----------------------------------------------

    @Override
    public boolean shouldBeSaved() { return false; }

    /**
     * The golem cannot breed and accepts no food item.
     */
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }

    @Override
    public boolean isFood(ItemStack stack) { return false; }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) { return false; }

    /** Ingots and plates repair the golem; empty-hand or sneaking interaction opens the command menu. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the owner, using the main hand, can interact.
        if (hand != InteractionHand.MAIN_HAND || !isOwnedBy(player)) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            ItemStack held = player.getMainHandItem();
            // Repair needs a held item and missing health; any item id ending in _ingot or _plate
            // heals 25% of max health, and a netherite one 50% (17.5 or 35 on a 70-health golem).
            if (!held.isEmpty() && getHealth() < getMaxHealth()) {
                String path = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getKey(held.getItem()).getPath();
                if (path.endsWith("_ingot") || path.endsWith("_plate")) {
                    heal(getMaxHealth() * (path.startsWith("netherite") ? 0.5f : 0.25f));
                    // Creative players keep the item.
                    if (!player.getAbilities().instabuild) held.shrink(1);
                    playSound(SoundEvents.IRON_GOLEM_REPAIR, 1f, 1f);
                    if (level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                getX(), getY() + 1.2, getZ(), 8, 0.4, 0.5, 0.4, 0.02);
                    }
                    return InteractionResult.CONSUME;
                }
            }
            // the command menu opens empty-handed, or while sneaking
            if (!player.isShiftKeyDown() && !held.isEmpty()) {
                return InteractionResult.PASS;
            }
            AllyService.open(sp, this);
            return InteractionResult.CONSUME;
        }
        // The client answers SUCCESS so the hand swings while the server decides.
        return InteractionResult.SUCCESS;
    }

    // -- animation --------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar r) {
        // Uses the shared controller setup under the "golem" name.
        com.ixralia.mob.GeoMobs.controllers(this, "golem", r);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        if (!level().isClientSide) {
            // Triggered on the server so GeckoLib sends the attack animation to clients.
            triggerAnim("attack", "attack");
        }
    }

    /**
     * Returns a copy, so callers cannot change the golem's trait list.
     */
    public List<String> traits() { return new ArrayList<>(traits); }
}
