/*
 * A hostile or neutral creature whose stats, flight, held weapon, extra drops, sounds and class
 * abilities all come from the MobKind resolved from its entity type. Its goals rank combat first,
 * then following a tamer for owned pets, then marching on a raid target or patrolling a home base,
 * then idle wandering. Patrol home, raid target, leader flag, owner UUID, hatchling flag and
 * growth counter are saved to and read from NBT, and the hatchling flag is also synced to clients
 * so their hitbox matches. On the server, tick runs class abilities, hatchling growth and pet
 * regeneration, and the death of a base leader that has a home reports the base as conquered.
 */
package com.ixralia.mob;

import com.ixralia.npc.ClassCaster;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class IxraliaMob extends Monster implements ClassCaster, MobKindHolder, GeoEntity {
    private final MobKind kind;
    /**
     * Ability cooldowns for the ClassCaster side, keyed by ability id with a tick value; handed
     * out by cooldowns() and not written to NBT, so they start empty after a reload.
     */
    private final Map<ResourceLocation, Long> cooldowns = new HashMap<>();
    /**
     * Exposed only through getNextCast/setNextCast; starts at 0 and is not saved.
     */
    private long nextCast;
    /** Base-dwelling mobs return here when not fighting; null = roaming. */
    private BlockPos patrolHome;
    /** Conquest/raid target: the horde walks AT this spot, not at home. */
    private BlockPos raidTarget;
    /** Base leader: when it dies the base counts as conquered. */
    private boolean baseLeader;
    /** Pets: the tamer. Null = wild. */
    private java.util.UUID owner;
    /** Grows into a full mob over 20 minutes. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> HATCHLING =
            net.minecraft.network.syncher.SynchedEntityData.defineId(IxraliaMob.class,
                    net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);
    /**
     * Counts server ticks spent as a hatchling; saved as "Growth", and the hatchling flag clears
     * once it reaches 24000.
     */
    private int growth;

    public IxraliaMob(EntityType<? extends IxraliaMob> type, Level level) {
        super(type, level);
        // Resolved from the entity type here, after super() has run, so anything the Mob
        // constructor calls cannot read this field yet.
        this.kind = ModMobs.kindOf(type);
        // Fliers use a flying move controller and ignore gravity.
        if (kind.flying) {
            // Turn rate of 20 degrees, and true lets the flier hover in place instead of sinking
            // when it has no move target.
            this.moveControl = new FlyingMoveControl(this, 20, true);
            this.setNoGravity(true);
        }
        // Replaces the default experience reward given by the Monster base class.
        this.xpReward = 8;
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every accessor must get a default here before entityData can read or set it; false means
        // a spawned mob starts full-size.
        builder.define(HATCHLING, false);
    }

    public boolean isHatchling() {
        return entityData.get(HATCHLING);
    }

    public void setHatchling(boolean h) {
        entityData.set(HATCHLING, h);
        // Recomputes the hitbox from getDefaultDimensions at once; clients reach the same refresh
        // through onSyncedDataUpdated.
        refreshDimensions();
    }

    /** The tamer; owned mobs never despawn. */
    public void setOwner(java.util.UUID id) {
        owner = id;
        // A null id leaves persistence as it was, so clearing the owner does not let the mob
        // despawn again.
        if (id != null) setPersistenceRequired();
    }

    /** Owned pets survive peaceful difficulty. */
    @Override
    protected boolean shouldDespawnInPeaceful() {
        return owner == null && super.shouldDespawnInPeaceful();
    }

    public java.util.UUID owner() {
        return owner;
    }

    /** Hatchlings are 45% scale, with hitbox to match. */
    @Override
    public net.minecraft.world.entity.EntityDimensions getDefaultDimensions(net.minecraft.world.entity.Pose pose) {
        net.minecraft.world.entity.EntityDimensions d = super.getDefaultDimensions(pose);
        // Width and height both scale, so a 0.6 by 1.95 box becomes 0.27 by 0.8775.
        return isHatchling() ? d.scale(0.45f) : d;
    }

    @Override
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
        // Clients learn of a hatchling change only through the synced value, so this keeps their
        // hitbox in step with the server.
        if (HATCHLING.equals(key)) refreshDimensions();
        super.onSyncedDataUpdated(key);
    }

    /** An owned pet never attacks its master. */
    @Override
    public boolean canAttack(net.minecraft.world.entity.LivingEntity target) {
        // Checked before the vanilla rules, so none of the target goals can ever choose the owner,
        // including retaliation through HurtByTargetGoal.
        if (owner != null && target.getUUID().equals(owner)) return false;
        return super.canAttack(target);
    }

    /**
     * Damage is floored at 1.0, flying speed is 1.4 times walking speed, and knockback resistance
     * is health/250 capped at 0.9; for example health 100 gives 0.4, while health 250 or more
     * gives 0.9.
     */
    public static AttributeSupplier.Builder attributes(MobKind kind) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, kind.health)
                .add(Attributes.ATTACK_DAMAGE, Math.max(1.0, kind.damage))
                .add(Attributes.MOVEMENT_SPEED, kind.speed)
                .add(Attributes.FOLLOW_RANGE, 20.0)
                // Speed through the air for fliers.
                .add(Attributes.FLYING_SPEED, kind.speed * 1.4)
                .add(Attributes.KNOCKBACK_RESISTANCE, Math.min(0.9, kind.health / 250.0));
    }

    @Override
    public MobKind kind() {
        return kind;
    }

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Uses kind().id, so the model's animations must be named after that id, and the "attack"
        // controller registered there is the one swing triggers.
        GeoMobs.controllers(this, registrar);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        // Triggered only on the server; the two names must match the controller and trigger
        // registered in GeoMobs.controllers.
        if (!this.level().isClientSide) this.triggerAnim("attack", "attack");
    }

    /**
     * The Mob constructor calls this before the kind field is set, so the kind is looked up again
     * from the type.
     */
    @Override
    protected PathNavigation createNavigation(Level level) {
        // Fliers get flying pathfinding.
        if (ModMobs.kindOf(this.getType()).flying) {
            FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
            nav.setCanOpenDoors(false);
            // Lets the flier path across water surfaces; door opening is off.
            nav.setCanFloat(true);
            return nav;
        }
        return super.createNavigation(level);
    }

    @Override
    protected void registerGoals() {
        // Runs inside the Mob constructor as well, before this.kind is assigned, hence the fresh
        // lookup instead of the field.
        MobKind kind = ModMobs.kindOf(this.getType());
        // Only walkers get swimming help; fliers have no gravity and sink no further.
        if (!kind.flying) this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.15 times speed, and false makes it give up the chase once the target is out
        // of sight.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, false));
        // Lower numbers win, so following the owner at 3 overrides patrolling at 4, which
        // overrides strolling at 5.
        this.goalSelector.addGoal(4, new PatrolGoal());
        this.goalSelector.addGoal(5, kind.flying
                ? new RandomStrollGoal(this, 0.8)
                : new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Pets: follow the tamer, and attack monsters that aren't pets themselves.
        this.goalSelector.addGoal(3, new FollowOwnerGoal());
        // Used only by pets: with no owner the predicate always fails, and owned IxraliaMobs are
        // skipped, so pets attack wild monsters and never each other; checks every 10 ticks on
        // average, needs line of sight, and not a reachable path.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                e -> owner != null && (!(e instanceof IxraliaMob am) || am.owner == null)));
        // Neutral kinds only fight back (via HurtByTargetGoal); hostile ones seek players too.
        if (!kind.neutral) {
            // A hostile mob hunts players only while unowned, so taming stops this goal without
            // removing it.
            this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, p -> this.owner == null));
        }
        // Hostile kinds also attack tribe NPCs other than raiders.
        if (!kind.neutral) {
            // The cast is safe because this goal only offers TribeNpc candidates; raiders are
            // spared because isAllyOf counts them as allies.
            this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, TribeNpc.class, 10, true, false,
                    t -> ((TribeNpc) t).getRole() != NpcRole.RAIDER));
        }
    }

    /**
     * Base patrol: wander around the home area, re-homing when it strays. Only
     * fires when there's no active target, so combat always wins.
     */
    public void setPatrol(BlockPos home) { this.patrolHome = home; }
    public BlockPos patrolHome() { return patrolHome; }

    /** Conquest/raid horde: march on the target instead of patrolling home. */
    public void setRaidTarget(BlockPos target) { this.raidTarget = target; }
    public BlockPos raidTarget() { return raidTarget; }

    /** Makes this mob its base's leader. */
    public void setBaseLeader(BlockPos home) {
        this.baseLeader = true;
        this.patrolHome = home;
        // Kept loaded, so the base can only fall through this mob's death; the home position is
        // the one reported in die.
        this.setPersistenceRequired();
    }

    public boolean isBaseLeader() { return baseLeader; }

    private final class PatrolGoal extends Goal {
        PatrolGoal() { this.setFlags(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean canUse() {
            // Needs a raid target, or a home for a mob that is not the leader, so a leader stays
            // put unless raiding; also needs no combat target and an idle path, then starts on 1
            // check in 5 when raiding or 1 in 60 when patrolling.
            return (raidTarget != null || (patrolHome != null && !baseLeader))
                    && getTarget() == null && getNavigation().isDone()
                    && random.nextInt(raidTarget != null ? 5 : 60) == 0;
        }

        /**
         * Ends once a combat target appears or the path is finished.
         */
        @Override public boolean canContinueToUse() { return getTarget() == null && !getNavigation().isDone(); }

        @Override
        public void start() {
            net.minecraft.world.phys.Vec3 dest;
            if (raidTarget != null) {
                // March AT the conquest site.
                dest = net.minecraft.world.phys.Vec3.atBottomCenterOf(raidTarget);
                // Picks a spot up to 24 blocks across and 7 up or down within 60 degrees of the
                // raid direction; if none is found, the goal walks straight at the target's block
                // center.
                net.minecraft.world.phys.Vec3 step =
                        net.minecraft.world.entity.ai.util.DefaultRandomPos.getPosTowards(IxraliaMob.this, 24, 7,
                                dest, Math.PI / 3);
                if (step != null) dest = step;
            } else {
                net.minecraft.world.phys.Vec3 home = net.minecraft.world.phys.Vec3.atBottomCenterOf(patrolHome);
                // Compares squared distance, so 4900 means more than 70 blocks from home.
                boolean far = distanceToSqr(home) > 70 * 70; // strayed → walk back
                // A mob that strayed steps back toward home, up to 20 blocks. Otherwise it aims at
                // a random point within 45 blocks of home on each axis; for example a roll of 0.9
                // gives (0.9 - 0.5) * 90 = +36 blocks.
                dest = far
                    ? net.minecraft.world.entity.ai.util.DefaultRandomPos.getPosTowards(IxraliaMob.this, 20, 7, home,
                            Math.PI / 2)
                    : net.minecraft.world.entity.ai.util.DefaultRandomPos.getPosTowards(IxraliaMob.this, 24, 7,
                            home.add((random.nextDouble() - 0.5) * 90, 0, (random.nextDouble() - 0.5) * 90), Math.PI / 2);
            }
            // getPosTowards can return null, leaving navigation idle, so canContinueToUse ends the
            // goal on the next check.
            if (dest != null) getNavigation().moveTo(dest.x, dest.y, dest.z, 0.9);
        }
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        // Runs vanilla death first; the base report happens only on the server and only for a
        // leader that has a home.
        super.die(source);
        // The base falls with its leader.
        if (baseLeader && patrolHome != null && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            com.ixralia.faction.FactionEvents.baseConquered(sl, patrolHome, this);
        }
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (patrolHome != null) tag.put("PatrolHome", net.minecraft.nbt.NbtUtils.writeBlockPos(patrolHome));
        if (raidTarget != null) tag.put("RaidTarget", net.minecraft.nbt.NbtUtils.writeBlockPos(raidTarget));
        tag.putBoolean("BaseLeader", baseLeader);
        if (owner != null) tag.putUUID("PetOwner", owner);
        tag.putBoolean("Hatchling", isHatchling());
        tag.putInt("Growth", growth);
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys leave the current fields untouched rather than clearing them.
        net.minecraft.nbt.NbtUtils.readBlockPos(tag, "PatrolHome").ifPresent(p -> patrolHome = p);
        net.minecraft.nbt.NbtUtils.readBlockPos(tag, "RaidTarget").ifPresent(p -> raidTarget = p);
        baseLeader = tag.getBoolean("BaseLeader");
        // The owner is cleared when the key is absent; the persistence set by setOwner is restored
        // by the base Mob save data, not here.
        owner = tag.hasUUID("PetOwner") ? tag.getUUID("PetOwner") : null;
        // Setting entityData directly calls onSyncedDataUpdated when the value changes, so the
        // hitbox still refreshes.
        entityData.set(HATCHLING, tag.getBoolean("Hatchling"));
        growth = tag.getInt("Growth");
    }

    /** Pets stay with their tamer: teleport when far, walk when near-far. */
    private final class FollowOwnerGoal extends Goal {
        FollowOwnerGoal() { this.setFlags(EnumSet.of(Flag.MOVE)); }

        private net.minecraft.world.entity.player.Player ownerPlayer() {
            // Null when the mob is wild or the owner is not a player in this level, which stops
            // the goal.
            return owner == null ? null : level().getPlayerByUUID(owner);
        }

        @Override
        public boolean canUse() {
            var p = ownerPlayer();
            // Starts beyond 10 blocks (100 squared) and only when no combat target is set.
            return p != null && getTarget() == null && distanceToSqr(p) > 100;
        }

        @Override
        public boolean canContinueToUse() {
            var p = ownerPlayer();
            // Keeps going until within 3 blocks (9 squared), a target appears, or the path ends;
            // the gap between 3 and 10 blocks stops it from restarting at every step.
            return p != null && getTarget() == null && distanceToSqr(p) > 9
                    && !getNavigation().isDone();
        }

        @Override
        public void tick() {
            var p = ownerPlayer();
            if (p == null) return;
            // Beyond 40 blocks (1600 squared) the pet teleports to the owner; nearer, it repaths
            // every 10 ticks at 1.1 speed instead of every tick.
            if (distanceToSqr(p) > 40 * 40) {
                teleportTo(p.getX(), p.getY(), p.getZ());
            } else if (tickCount % 10 == 0) {
                getNavigation().moveTo(p, 1.1);
            }
        }
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(
            net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.DifficultyInstance difficulty,
            net.minecraft.world.entity.MobSpawnType reason,
            net.minecraft.world.entity.SpawnGroupData data) {
        net.minecraft.world.entity.SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Kinds with AIR as their weapon spawn empty-handed.
        if (kind.weapon != net.minecraft.world.item.Items.AIR) {
            this.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                    new net.minecraft.world.item.ItemStack(kind.weapon));
        }
        // Zero chance means the mainhand item never drops on death, whether or not a weapon was
        // set.
        this.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0f);
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        // Mobs with a class use its abilities.
        if (!level().isClientSide && !kind.classId.isEmpty() && this.tickCount % 10 == 5) {
            com.ixralia.npc.NpcAbilities.tick(this);
        }
        // Hatchlings grow up after 20 minutes.
        if (!level().isClientSide && isHatchling() && ++growth >= 20 * 60 * 20) {
            setHatchling(false);
        }
        // Owned pets slowly regenerate.
        if (!level().isClientSide && owner != null && this.tickCount % 100 == 0
                && getHealth() < getMaxHealth()) {
            heal(2f);
        }
    }

    /** Fliers ignore fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Fliers take no fall damage; other kinds use the vanilla rule.
        return !kind.flying && super.causeFallDamage(distance, multiplier, source);
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Skipping this for fliers also stops fall distance from building up.
        if (!kind.flying) super.checkFallDamage(y, onGround, state, pos);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Kind drops happen only if a player hit the mob recently; vanilla loot above still runs
        // either way.
        if (!recentlyHit) return;
        for (MobKind.Drop d : kind.drops()) {
            if (random.nextFloat() < d.chance()) {
                // Each drop rolls on its own, and the count is 1 to max; for example chance 0.25
                // and max 3 gives 1 to 3 items a quarter of the time, while a max of 0 or less
                // still gives 1.
                this.spawnAtLocation(new ItemStack(d.item(), 1 + random.nextInt(Math.max(1, d.max()))));
            }
        }
    }

    // ---- Sound (vanilla sounds keyed by body, so no custom assets needed) ----

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        // Bodies without a case, and all body types not listed, fall back to zombie sounds; COW
        // and PIG share cow sounds.
        return switch (kind.body) {
            case BLAZE -> net.minecraft.sounds.SoundEvents.BLAZE_AMBIENT;
            case PHANTOM -> net.minecraft.sounds.SoundEvents.PHANTOM_AMBIENT;
            case ENDERMAN -> net.minecraft.sounds.SoundEvents.ENDERMAN_AMBIENT;
            case SKELETON -> net.minecraft.sounds.SoundEvents.SKELETON_AMBIENT;
            case RAVAGER -> net.minecraft.sounds.SoundEvents.RAVAGER_AMBIENT;
            case CHICKEN -> net.minecraft.sounds.SoundEvents.CHICKEN_AMBIENT;
            case COW, PIG -> net.minecraft.sounds.SoundEvents.COW_AMBIENT;
            case CAMEL -> net.minecraft.sounds.SoundEvents.CAMEL_AMBIENT;
            default -> net.minecraft.sounds.SoundEvents.ZOMBIE_AMBIENT;
        };
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return switch (kind.body) {
            case BLAZE -> net.minecraft.sounds.SoundEvents.BLAZE_HURT;
            case PHANTOM -> net.minecraft.sounds.SoundEvents.PHANTOM_HURT;
            case ENDERMAN -> net.minecraft.sounds.SoundEvents.ENDERMAN_HURT;
            case SKELETON -> net.minecraft.sounds.SoundEvents.SKELETON_HURT;
            case RAVAGER -> net.minecraft.sounds.SoundEvents.RAVAGER_HURT;
            case CHICKEN -> net.minecraft.sounds.SoundEvents.CHICKEN_HURT;
            case COW, PIG -> net.minecraft.sounds.SoundEvents.COW_HURT;
            case CAMEL -> net.minecraft.sounds.SoundEvents.CAMEL_HURT;
            default -> net.minecraft.sounds.SoundEvents.ZOMBIE_HURT;
        };
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return switch (kind.body) {
            case BLAZE -> net.minecraft.sounds.SoundEvents.BLAZE_DEATH;
            case PHANTOM -> net.minecraft.sounds.SoundEvents.PHANTOM_DEATH;
            case ENDERMAN -> net.minecraft.sounds.SoundEvents.ENDERMAN_DEATH;
            case SKELETON -> net.minecraft.sounds.SoundEvents.SKELETON_DEATH;
            case RAVAGER -> net.minecraft.sounds.SoundEvents.RAVAGER_DEATH;
            case CHICKEN -> net.minecraft.sounds.SoundEvents.CHICKEN_DEATH;
            case COW, PIG -> net.minecraft.sounds.SoundEvents.COW_DEATH;
            case CAMEL -> net.minecraft.sounds.SoundEvents.CAMEL_DEATH;
            default -> net.minecraft.sounds.SoundEvents.ZOMBIE_DEATH;
        };
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // Fliers make no step sound; walkers get a quiet zombie step at 0.15 volume.
        if (!kind.flying) this.playSound(net.minecraft.sounds.SoundEvents.ZOMBIE_STEP, 0.15f, 1.0f);
    }

    // ---- Class-as-NPC ----

    @Override
    public String getClassId() {
        return kind.classId;
    }

    @Override
    public int getNpcLevel() {
        // Divides the level stored in the MOB_DATA attachment by 3, floored at 1: level 10 gives
        // 3, level 2 gives 1. Without the attachment it returns 5.
        return hasData(com.ixralia.rpg.ModAttachments.MOB_DATA)
                ? Math.max(1, getData(com.ixralia.rpg.ModAttachments.MOB_DATA).level() / 3) : 5;
    }

    @Override
    public Map<ResourceLocation, Long> cooldowns() {
        return cooldowns;
    }

    @Override
    public long getNextCast() {
        return nextCast;
    }

    @Override
    public void setNextCast(long tick) {
        this.nextCast = tick;
    }

    /** Monsters and tribe raiders are allies. */
    @Override
    public boolean isAllyOf(net.minecraft.world.entity.LivingEntity e) {
        // Any Monster counts as an ally here, owned or wild, while isEnemyOf never names a
        // Monster.
        return e instanceof Monster || (e instanceof TribeNpc n && n.getRole() == NpcRole.RAIDER);
    }

    /** Enemies: players not in creative or spectator (never for owned pets), and tribe NPCs other than raiders. */
    @Override
    public boolean isEnemyOf(net.minecraft.world.entity.LivingEntity e) {
        if (e instanceof net.minecraft.world.entity.player.Player p) {
            // An owned mob never counts any player as an enemy; a wild one skips creative and
            // spectator players.
            return owner == null && !p.isCreative() && !p.isSpectator();
        }
        return e instanceof TribeNpc n && n.getRole() != NpcRole.RAIDER;
    }
}
