/*
 * Defines the humanoid pathfinding mob used for every tribe NPC. Race, role, job, class, colony,
 * level, village and name are kept in synced entity data, so clients can build the name tag and
 * texture from them. setup, setCitizen and readAdditionalSaveData each write those values and then
 * rebuild stats, name tag, race scale and equipment. The goal list lets role, the wounded flag,
 * party following and an open conversation decide whether the NPC fights, flees, sleeps, works or
 * strolls. Each tick counts down conversations, heals wounded NPCs, runs class abilities and party
 * following, and removes nomads after a day.
 */
package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.colony.Job;
import com.ixralia.colony.Raids;
import com.ixralia.party.AllyMob;
import com.ixralia.party.AllyService;
import com.ixralia.party.PartyFollow;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgRegistries;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Every humanoid NPC is a TribeNpc distinguished by its synced role.
 * Non-fighting NPCs flee monsters (combat is opt-in per role).
 */
public class TribeNpc extends PathfinderMob implements ClassCaster, AllyMob {

    /**
     * Synced slots that clients read for the name tag and texture; their defaults come from
     * defineSynchedData, and each is also written to NBT under its own key.
     */
    private static final EntityDataAccessor<String> RACE = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> ROLE = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> TEACHES = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> NPC_NAME = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> JOB = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> CLASS_ID = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    /**
     * Holds a colony UUID as text; the empty string means no colony, and getColonyId turns it back
     * into a UUID.
     */
    private static final EntityDataAccessor<String> COLONY = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> NPC_LEVEL = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> VILLAGE = SynchedEntityData.defineId(TribeNpc.class, EntityDataSerializers.STRING);

    /**
     * One fixed modifier id, so applyRaceScale can replace the race scale modifier rather than
     * stack a second one when it runs again after a load.
     */
    private static final ResourceLocation SCALE_ID = Ixralia.id("race_scale");

    private int npcXp;
    /**
     * Set by hurt when an essential NPC would drop to 1 health or less; tick clears it at 60%
     * health, and it is saved. While set, a non-raider neither fights nor sleeps.
     */
    private boolean wounded;
    /**
     * Stays at the origin until setup or a load supplies a real home; both also restrict wandering
     * to 18 blocks around it.
     */
    private BlockPos home = BlockPos.ZERO;
    /** The block the worker should travel to and work on. */
    public BlockPos workTarget;
    /** Per-spell cast cooldowns ("next allowed game time") — transient. */
    public final java.util.Map<ResourceLocation, Long> cooldowns = new java.util.HashMap<>();
    /** Earliest game time this entity may cast again (global cast cooldown). */
    public long nextCast;
    /* Party-AI state (transient). */
    public boolean followingParty;
    public java.util.UUID followTarget;
    /**
     * Saved and restored only when it holds an RPG class; allyManaged tests the same condition.
     */
    public PlayerRpgData ally = new PlayerRpgData();
    /** Radius (blocks) this worker wanders around the job block. */
    public int workRadius = 4;
    /** Who this entity is currently talking to; its AI idles while set (a conversation stays still). */
    private Player talkingTo;
    /**
     * Ticks left in the current conversation; tick counts it down, and startTalking sets it to 900
     * ticks, which is 45 seconds at 20 ticks per second.
     */
    private int talkTimeout;

    public TribeNpc(EntityType<? extends TribeNpc> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, this keeps NPCs from despawning when no
        // player is near.
        setPersistenceRequired();
    }

    /**
     * Base attribute values for the entity type; the step height of 1 lets NPCs climb full blocks
     * and stairs while walking.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.STEP_HEIGHT, 1.0); // walk up stairs without jumping
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults until setup or a load runs: human race, villager role, unemployed job and level
        // 1. An empty string means "none" for teaches, name, class, colony and village.
        builder.define(RACE, "human")
                .define(ROLE, NpcRole.VILLAGER.id)
                .define(TEACHES, "")
                .define(NPC_NAME, "")
                .define(JOB, "unemployed")
                .define(CLASS_ID, "")
                .define(COLONY, "")
                .define(NPC_LEVEL, 1)
                .define(VILLAGE, "");
    }

    /**
     * Raiders and citizens keep the default level 1 here; citizens get their level through
     * setCitizen. Level and class are rolled only on the server, and a class already set is kept.
     * Stats, name tag, scale and equipment are rebuilt only after the new values are written.
     */
    public void setup(String race, NpcRole role, String teaches, String name, BlockPos home) {
        entityData.set(RACE, race);
        entityData.set(ROLE, role.id);
        entityData.set(TEACHES, teaches == null ? "" : teaches);
        entityData.set(NPC_NAME, name);
        this.home = home;
        restrictTo(home, 18);
        if (!level().isClientSide && role != NpcRole.RAIDER && role != NpcRole.CITIZEN) {
            entityData.set(NPC_LEVEL, NpcLevels.startingLevel(role, home.getX(), home.getZ(), getRandom()));
            if (getClassId().isEmpty() && level() instanceof ServerLevel sl) {
                entityData.set(CLASS_ID, Raids.randomClass(sl, race, getRandom()));
            }
        }
        NpcLevels.applyStats(this);
        refreshDisplay();
        applyRaceScale();
        equipForRole();
    }

    /**
     * Builds a tag such as "[Nv 3] Name · Title". A citizen shows its job's display name as the
     * title, and every other role shows the role's display name.
     */
    private void refreshDisplay() {
        net.minecraft.network.chat.Component title = getRole() == NpcRole.CITIZEN
                ? getJob().displayName() : getRole().displayName();
        setCustomName(Component.literal("[Nv " + getNpcLevel() + "] " + getNpcName())
                .append(Component.literal(" · ")).append(title));
        setCustomNameVisible(true);
    }

    /** Racial scaling via a modifier on Attributes.SCALE. */
    private void applyRaceScale() {
        // Attribute modifiers are applied only on the server.
        if (level().isClientSide) {
            return;
        }
        // Looks up the race definition and acts only on its SCALE bonuses; an unknown race changes
        // nothing.
        RpgRegistries.race(level().registryAccess(), raceId()).ifPresent(def -> def.attributes().forEach(b -> {
            if (b.attribute().equals(Attributes.SCALE)) {
                AttributeInstance inst = getAttribute(Attributes.SCALE);
                if (inst != null) {
                    // Removing first lets a second call, such as setup followed by a load, swap in
                    // the amount without a clash over the existing modifier id.
                    inst.removeModifier(SCALE_ID);
                    inst.addPermanentModifier(new AttributeModifier(SCALE_ID, b.amount(), b.operation()));
                }
            }
        }));
    }

    /**
     * There are three cases. Citizens, raiders and leaders get a tool (raiders an iron axe, the
     * others their job's tool), plus a shield, iron helmet and chestplate if the job is military
     * or the NPC is a raider. Other non-guard roles get a stone sword only if their main hand is
     * empty. Guards always get the full iron kit, which overwrites anything set earlier.
     */
    private void equipForRole() {
        // Citizens, raiders and leaders carry a tool; military gear follows the trade.
        if ((getRole() == NpcRole.CITIZEN || getRole() == NpcRole.RAIDER || getRole() == NpcRole.LEADER)) {
            ItemStack tool = new ItemStack(getRole() == NpcRole.RAIDER ? Items.IRON_AXE : getJob().tool);
            setItemSlot(EquipmentSlot.MAINHAND, tool);
            if (getJob().isMilitary() || getRole() == NpcRole.RAIDER) {
                setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
                setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                setItemSlot(EquipmentSlot.CHEST, new ItemStack(getRole() == NpcRole.RAIDER
                        ? Items.LEATHER_CHESTPLATE : Items.IRON_CHESTPLATE));
            }
            // A zero drop chance on every slot means killing the NPC never drops this gear.
            for (var s : EquipmentSlot.values()) setDropChance(s, 0f);
        } else if (getRole() != NpcRole.GUARD && getMainHandItem().isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
            setDropChance(EquipmentSlot.MAINHAND, 0f);
        }
        if (getRole() == NpcRole.GUARD) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
            setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
            setDropChance(EquipmentSlot.MAINHAND, 0f);
            for (var s : EquipmentSlot.values()) setDropChance(s, 0f);
        }
    }

    /**
     * A lower number means a higher priority. The talking goal at 1 claims MOVE and LOOK, so it
     * stops the lower movement goals while a conversation is open. Melee and monster avoidance are
     * gated on isFighter in opposite ways, so a non-raider switches from fighting to fleeing once
     * it is wounded.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TalkingStillGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true) {
            @Override public boolean canUse() { return isFighter() && super.canUse(); }
            @Override public boolean canContinueToUse() { return isFighter() && super.canContinueToUse(); }
        });
        goalSelector.addGoal(3, new NpcGoals.SleepGoal(this));
        goalSelector.addGoal(3, new AvoidEntityGoal<>(this, Monster.class, 8f, 0.8, 1.0) {
            @Override public boolean canUse() { return !isFighter() && super.canUse(); }
        });
        goalSelector.addGoal(4, new NpcGoals.RaidGoal(this));
        goalSelector.addGoal(4, new NpcGoals.AllyFollowGoal(this));
        goalSelector.addGoal(5, new NpcGoals.WorkGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6) {
            @Override public boolean canUse() {
                // Raiders never stroll. A citizen strolls only when it has no workTarget. For
                // other roles, strolling is blocked only while following a party and holding a
                // workTarget; for example, a guard that follows a party with no work target still
                // strolls.
                return ((getRole() != NpcRole.CITIZEN && !followingParty) || workTarget == null)
                        && getRole() != NpcRole.RAIDER && super.canUse();
            }
        });
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Checks for a target roughly once every 5 ticks and needs line of sight. It only picks
        // entities that isEnemy accepts, and only while this NPC is a fighter. Retaliation against
        // an attacker at priority 1 comes first.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<LivingEntity>(
                this, LivingEntity.class, 5, true, false, e -> isFighter() && isEnemy(e)));
    }

    /** Keeps a conversing NPC planted in place while the dialogue is open. */
    private static class TalkingStillGoal extends Goal {
        private final TribeNpc npc;

        TalkingStillGoal(TribeNpc npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return npc.talkingTo != null && npc.talkTimeout > 0;
        }

        @Override
        public void tick() {
            npc.getNavigation().stop();
            if (npc.talkingTo != null) {
                npc.getLookControl().setLookAt(npc.talkingTo, 30f, 30f);
            }
        }
    }

    /** A wounded (downed) NPC will not fight; raiders always commit. */
    public boolean isFighter() {
        // Raiders always fight; every other role fights only while not wounded.
        return getRole() == NpcRole.RAIDER || !wounded;
    }

    public boolean isWounded() {
        return wounded;
    }

    /** True for the vital roles — these fall wounded instead of dying and recover over time. */
    public boolean isEssential() {
        // Any role not listed returns false and dies normally from non-player damage.
        return switch (getRole()) {
            case VILLAGER, GENERAL, BLACKSMITH, ALCHEMIST, FISHER, RANCHER, COOK, MASTER, ELDER, LEADER -> true;
            default -> false;
        };
    }

    /* ---- ClassCaster ---- */
    @Override public int getNpcXp() { return npcXp; }
    @Override public void setNpcXp(int xp) { npcXp = xp; }
    /**
     * The level is clamped to at least 1 before the name tag is rebuilt. Stats are not reapplied
     * here; onLevelChanged does that.
     */
    @Override public void setNpcLevel(int level) { entityData.set(NPC_LEVEL, Math.max(1, level)); refreshDisplay(); }

    /** Overworld nights only: workers sleep, guards, raiders and nomads never do. */
    public boolean canSleepNow() {
        // Any listed role, party following or an open conversation blocks sleep before the time
        // check runs.
        if (level().isClientSide || getRole() == NpcRole.GUARD || getRole() == NpcRole.RAIDER
                || getRole() == NpcRole.NOMAD || followingParty || talkingTo != null) {
            return false;
        }
        // Military-job citizens stay awake.
        if (getRole() == NpcRole.CITIZEN && getJob().isMilitary()) {
            return false;
        }
        if (level().dimension() == Level.OVERWORLD && getTarget() == null && !wounded) {
            // Uses the time of day within the 24000-tick cycle. For example, a day time of 37500
            // gives 13500, which lies in the 13000–23000 night window, so the NPC may sleep.
            long t = level().getDayTime() % 24000L;
            return t >= 13000L && t <= 23000L;
        }
        return false;
    }

    /**
     * Marks the bed as occupied only if the block really is a bed. Flag 3 updates neighbours and
     * sends the change to clients. Sleeping starts even if the block is not a bed.
     */
    public void sleepIn(BlockPos bed) {
        BlockState st = level().getBlockState(bed);
        if (st.is(BlockTags.BEDS)) {
            level().setBlock(bed, st.setValue(BedBlock.OCCUPIED, true), 3);
        }
        startSleeping(bed);
    }

    public void wakeUp() {
        // Does nothing unless the NPC is asleep; otherwise it frees the bed it occupied and then
        // stops sleeping.
        if (!isSleeping()) {
            return;
        }
        getSleepingPos().ifPresent(p -> {
            BlockState st = level().getBlockState(p);
            if (st.is(BlockTags.BEDS)) {
                level().setBlock(p, st.setValue(BedBlock.OCCUPIED, false), 3);
            }
        });
        stopSleeping();
    }

    @Override public java.util.Map<ResourceLocation, Long> cooldowns() { return cooldowns; }
    @Override public long getNextCast() { return nextCast; }
    @Override public void setNextCast(long tick) { nextCast = tick; }
    @Override public boolean isEnemyOf(LivingEntity e) { return isEnemy(e); }

    /* ---- AllyMob ---- */
    @Override
    public boolean isAllyOf(LivingEntity e) {
        if (e instanceof TribeNpc o) {
            boolean a = getRole() == NpcRole.RAIDER;
            boolean b = o.getRole() == NpcRole.RAIDER;
            if (a != b) {
                return false;
            }
            if (getColonyId() == null || o.getColonyId() == null) {
                return getRole() != NpcRole.RAIDER && o.getRole() != NpcRole.RAIDER;
            }
            return getColonyId().equals(o.getColonyId()) || !a;
        }
        // A player is an "ally" of a civilized NPC, but never of a raider.
        return getRole() != NpcRole.RAIDER && e instanceof Player p && !p.isSpectator();
    }

    public boolean isEnemy(LivingEntity e) {
        // Raiders target players who are neither creative nor spectators, and citizen or guard
        // NPCs. Every other role targets any Monster and any raider NPC.
        if (getRole() == NpcRole.RAIDER) {
            if (e instanceof Player p) {
                return !p.isCreative() && !p.isSpectator();
            }
            return e instanceof TribeNpc o && (o.getRole() == NpcRole.CITIZEN || o.getRole() == NpcRole.GUARD);
        }
        return e instanceof Monster || (e instanceof TribeNpc o && o.getRole() == NpcRole.RAIDER);
    }

    /** Ticks left before this entity stops standing still for its conversation partner. */
    public int talkTimeoutLeft() {
        // Reports 0 once the partner is gone, even if the counter has not run out.
        return talkingTo == null ? 0 : talkTimeout;
    }

    /** Opens a conversation; the NPC idles until it goes stale. */
    public void startTalking(Player player) {
        talkingTo = player;
        talkTimeout = 900;
    }

    /** Closes the conversation. */
    public void stopTalking() {
        talkingTo = null;
        talkTimeout = 0;
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down only while positive. Reaching zero drops the partner, which releases the
        // talking goal and makes the NPC pushable again.
        if (talkTimeout > 0 && --talkTimeout == 0) {
            talkingTo = null; // forgive a forgotten conversation
        }
        if (!level().isClientSide && wounded && tickCount % 20 == 0) {
            // Heals every 20 ticks by 3% of max health, at least 1. For example, with 40 max
            // health an NPC at 1 health gains 1.2 per second and needs 20 heals (about 20 seconds)
            // to reach 24, which is 60%.
            heal(Math.max(1f, getMaxHealth() * 0.03f));
            if (getHealth() >= getMaxHealth() * 0.6f) {
                wounded = false;
            }
        }
        // The different tick offsets (3 for abilities, 7 for party following) put the two periodic
        // jobs on separate ticks. Abilities run only for fighters that have a class.
        if (!level().isClientSide && tickCount % 10 == 3 && isFighter() && !getClassId().isEmpty()) {
            NpcAbilities.tick(this);
        }
        if (!level().isClientSide && tickCount % 20 == 7) {
            PartyFollow.update(this);
        }
        // A nomad is removed once its tick counter passes 24000, one in-game day, but never while
        // someone is talking to it.
        if (!level().isClientSide && getRole() == NpcRole.NOMAD && tickCount > 24000 && talkingTo == null) {
            discard();
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // On the client, SUCCESS swings the hand. Everything below runs on the server for the main
        // hand only, so one click opens one screen.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (isSleeping()) {
            wakeUp();
        }
        // A sneaking player who owns this party follower gets the ally screen; every other click
        // opens the dialogue at its "root" node.
        if (followingParty && sp.isShiftKeyDown() && AllyService.owned(sp, getUUID()) != null) {
            AllyService.open(sp, this);
            return InteractionResult.CONSUME;
        }
        DialogueService.open(sp, this, "root");
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage tagged to bypass invulnerability always goes through, skipping every protection
        // below.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurt(source, amount);
        }
        if (source.getEntity() instanceof Player p) {
            // Player damage counts only from creative players or against raiders; any other player
            // hit is ignored and does not wake a sleeper.
            if (p.getAbilities().instabuild || getRole() == NpcRole.RAIDER) {
                return super.hurt(source, amount);
            }
            return false;
        }
        if (isSleeping()) {
            wakeUp();
        }
        // Essential roles don't die from non-player damage: they fall to "wounded" and recover slowly.
        if (isEssential() && getHealth() - amount <= 1f) {
            setHealth(1f);
            wounded = true;
            getNavigation().stop();
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean isPushable() {
        // An NPC in a conversation cannot be pushed out of place.
        return talkingTo == null && super.isPushable(); // still while conversing
    }

    /* ---- data accessors ---- */
    public String getRace() { return entityData.get(RACE); }
    public ResourceLocation raceId() { return Ixralia.id(getRace()); }
    /**
     * Role and job are stored as id strings and resolved through NpcRole.byId and Job.byId on each
     * call.
     */
    public NpcRole getRole() { return NpcRole.byId(entityData.get(ROLE)); }
    public String getTeaches() { return entityData.get(TEACHES); }
    public Job getJob() { return Job.byId(entityData.get(JOB)); }
    @Override public String getClassId() { return entityData.get(CLASS_ID); }
    @Override public int getNpcLevel() { return entityData.get(NPC_LEVEL); }
    public String getVillage() { return entityData.get(VILLAGE); }
    public void setVillage(String key) { entityData.set(VILLAGE, key == null ? "" : key); }

    /**
     * Returns null both for the empty string and for text that is not a valid UUID.
     */
    public UUID getColonyId() {
        String s = entityData.get(COLONY);
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes colony, job, class and level, but leaves the role as it is. A null colony or class
     * becomes the empty string, and the level is clamped to at least 1. Equipment is then rebuilt
     * for the new job.
     */
    public void setCitizen(UUID colony, Job job, String classId, int level) {
        entityData.set(COLONY, colony == null ? "" : colony.toString());
        entityData.set(JOB, job.id);
        entityData.set(CLASS_ID, classId == null ? "" : classId);
        entityData.set(NPC_LEVEL, Math.max(1, level));
        NpcLevels.applyStats(this);
        refreshDisplay();
        equipForRole();
    }
    @Override public String getNpcName() { return entityData.get(NPC_NAME); }
    public BlockPos getHome() { return home; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Race", getRace());
        tag.putString("Role", getRole().id);
        tag.putString("Teaches", getTeaches());
        tag.putString("NpcName", getNpcName());
        tag.putLong("Home", home.asLong());
        tag.putString("Job", getJob().id);
        tag.putString("ClassId", getClassId());
        // The colony is saved as its raw text, not through getColonyId, so a malformed value
        // round-trips unchanged.
        tag.putString("Colony", entityData.get(COLONY));
        tag.putInt("NpcLevel", getNpcLevel());
        tag.putString("Village", getVillage());
        tag.putInt("NpcXp", npcXp);
        tag.putBoolean("Wounded", wounded);
        // Ally data is encoded only when it holds a class, matching allyManaged; an encoding
        // failure simply leaves out the key.
        if (ally.getRpgClass().isPresent()) {
            PlayerRpgData.CODEC.encodeStart(NbtOps.INSTANCE, ally).result().ifPresent(t -> tag.put("Ally", t));
        }
    }

    @Override
    public PlayerRpgData ally() {
        return ally;
    }

    @Override
    public void onLevelChanged() {
        NpcLevels.applyStats(this);
    }

    @Override
    public boolean allyManaged() {
        return ally.getRpgClass().isPresent();
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing or empty keys fall back to the same defaults as defineSynchedData. The level is
        // clamped to 1, so a missing NpcLevel reads as level 1, not 0.
        entityData.set(RACE, tag.getString("Race").isEmpty() ? "human" : tag.getString("Race"));
        entityData.set(ROLE, tag.getString("Role").isEmpty() ? NpcRole.VILLAGER.id : tag.getString("Role"));
        entityData.set(TEACHES, tag.getString("Teaches"));
        entityData.set(NPC_NAME, tag.getString("NpcName"));
        home = BlockPos.of(tag.getLong("Home"));
        entityData.set(JOB, tag.getString("Job").isEmpty() ? "unemployed" : tag.getString("Job"));
        entityData.set(CLASS_ID, tag.getString("ClassId"));
        entityData.set(COLONY, tag.getString("Colony"));
        entityData.set(NPC_LEVEL, Math.max(1, tag.getInt("NpcLevel")));
        entityData.set(VILLAGE, tag.getString("Village"));
        npcXp = tag.getInt("NpcXp");
        wounded = tag.getBoolean("Wounded");
        if (tag.contains("Ally")) {
            PlayerRpgData.CODEC.parse(NbtOps.INSTANCE, tag.get("Ally"))
                    .result().ifPresent(d -> ally = d);
        }
        // Rebuilds derived state like setup does, but never rerolls level or class, so loaded
        // values are kept.
        NpcLevels.applyStats(this);
        restrictTo(home, 18);
        refreshDisplay();
        applyRaceScale();
        equipForRole();
        // A managed ally's data is pushed back onto the live entity after a load.
        if (allyManaged() && level() instanceof ServerLevel) {
            AllyService.apply(this);
        }
    }

    /** Citizens with a job use job textures; everyone else uses role textures. */
    public ResourceLocation texture() {
        // A citizen with a job uses a path like textures/entity/npc/human_job_<job id>.png; every
        // other NPC uses the race and role id, such as human_<role id>.png.
        if (getRole() == NpcRole.CITIZEN && getJob() != Job.UNEMPLOYED) {
            return Ixralia.id("textures/entity/npc/" + getRace() + "_job_" + getJob().id + ".png");
        }
        return Ixralia.id("textures/entity/npc/" + getRace() + "_" + getRole().id + ".png");
    }
}
