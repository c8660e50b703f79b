/*
 * Implements a tamed pet with its own level, XP and skill-tree ranks that follows and defends its
 * owner and casts learned abilities. State arrives through loadFrom from a roster entry or through
 * readAdditionalSaveData. It changes through addXp, learn and resetTree, and each change is copied
 * back into the owner's roster entry by syncToRoster. refresh turns level and ranks into two
 * attribute modifiers and a name tag. tick reports the pet and its nearness to the owner to
 * PetService once a second and runs abilities every half second; die and remove also notify
 * PetService.
 */
package com.ixralia.pet;

import com.ixralia.Ixralia;
import com.ixralia.mob.GeoMobs;
import com.ixralia.npc.ClassCaster;
import com.ixralia.npc.NpcAbilities;
import com.ixralia.party.AllyMob;
import com.ixralia.rpg.ModAttachments;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Mascota con estado RPG propio: nivel, xp, arbol de rangos y habilidades.
 * Sigue a su dueno y pelea a su lado.
 */
public class PetEntity extends TamableAnimal implements GeoEntity, ClassCaster {

    /**
     * Fixed modifier ids let refresh replace its previous bonus instead of stacking a new one on
     * each call.
     */
    private static final ResourceLocation HEALTH_ID = Ixralia.id("pet_level_health");
    private static final ResourceLocation DAMAGE_ID = Ixralia.id("pet_level_damage");

    /**
     * Resolved once from the entity type; movement, the skill tree, the name tag and animations
     * all read it.
     */
    public final PetKind kind;

    // ====== RPG ======
    /** Id of the roster entry this entity represents. */
    public UUID rosterId;
    /**
     * Kept at least 1 by loadFrom and readAdditionalSaveData and capped at 350 by addXp.
     */
    private int level = 1;
    private int xp;
    /**
     * Maps node id to points invested; freePoints subtracts PetKind.spent of this map from the
     * level.
     */
    private final Map<String, Integer> ranks = new LinkedHashMap<>();

    /**
     * Last proximity state sent to PetService, so changed fires only when the pet crosses the
     * 48-block boundary.
     */
    private boolean wasNear;

    /**
     * Ability cooldowns and the next cast time are exposed through ClassCaster so NpcAbilities can
     * read and update them.
     */
    private final Map<ResourceLocation, Long> cooldowns = new HashMap<>();
    private long nextCast;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public PetEntity(EntityType<? extends PetEntity> type, Level level) {
        super(type, level);
        this.kind = ModPets.kindOf(type);
        // Keeps the pet from despawning regardless of distance to players.
        setPersistenceRequired();
        if (kind.flying) {
            // Flying kinds replace the ground move control and disable gravity so they hover in
            // place instead of falling.
            this.moveControl = new FlyingMoveControl(this, 10, true);
            setNoGravity(true);
        }
    }

    public static AttributeSupplier.Builder attributes(PetKind k) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, k.health)
                .add(Attributes.MOVEMENT_SPEED, k.flying ? 0.34D : 0.40D)
                .add(Attributes.ATTACK_DAMAGE, 2.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D)
                .add(Attributes.FLYING_SPEED, 0.7D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Reads the kind from getType() rather than the kind field, because the Mob constructor
        // calls createNavigation before this.kind is assigned.
        if (ModPets.kindOf(getType()).flying) {
            FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
            nav.setCanOpenDoors(false);
            nav.setCanFloat(true);
            nav.setCanPassDoors(true);
            return nav;
        }
        return super.createNavigation(level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3D, true) {
            @Override public boolean canUse() {
                return super.canUse();
            }
        });
        // Follows at speed 1.4, starting when the owner is more than 4 blocks away and stopping
        // within 2.
        goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.4D, 4.0F, 2.0F));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Defiende al dueno y a si mismo.
        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        // Target priorities run owner's attacker first, then whatever the owner attacks, then
        // whatever hurt the pet.
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    // ====== RPG state ======

    public int getPetLevel() { return level; }
    public int getPetXp() { return xp; }
    public Map<String, Integer> ranks() { return Collections.unmodifiableMap(ranks); }
    public int rank(String node) { return ranks.getOrDefault(node, 0); }
    /**
     * One point is earned per level, so this goes negative only if ranks hold more than the level
     * allows.
     */
    public int freePoints() { return level - PetKind.spent(ranks); }
    /** XP needed to go from this level to the next. */
    public static int xpToNext(int level) { return 60 + level * 45; }

    /** Load starting state from a roster entry. */
    public void loadFrom(PetRoster.Entry e) {
        this.rosterId = e.id;
        // Roster data below 1 is raised to 1 so level-based bonuses never go to zero or negative.
        this.level = Math.max(1, e.level);
        this.xp = e.xp;
        ranks.clear();
        ranks.putAll(e.ranks);
        // refresh runs first so the full heal below uses the max health that already includes
        // level and tree bonuses.
        refresh();
        setHealth(getMaxHealth());
    }

    /** Persist level/xp/ranks back into the roster entry. */
    public void syncToRoster() {
        // Only a server-side pet with a roster id and an online ServerPlayer owner can write back;
        // otherwise nothing is saved.
        if (level().isClientSide || rosterId == null) return;
        if (!(getOwner() instanceof ServerPlayer sp)) return;
        // Writes straight into the stored entry object; if the entry is gone from the roster the
        // update is dropped.
        PetRoster.Entry e = sp.getData(ModAttachments.PET_ROSTER).get(rosterId);
        if (e == null) return;
        e.level = level;
        e.xp = xp;
        e.ranks.clear();
        e.ranks.putAll(ranks);
    }

    /** Grant XP toward the pet level. Level-ups get a little flair (particles + message). */
    public void addXp(int amount) {
        if (level >= 350 || amount <= 0) return;
        xp += amount;
        boolean up = false;
        // Carries leftover XP across several levels, e.g. level 1 with 0 XP gaining 250: 105 is
        // spent to reach level 2, leaving 145, which is below the 150 needed for level 3.
        while (level < 350 && xp >= xpToNext(level)) {
            xp -= xpToNext(level);
            level++;
            up = true;
        }
        // At the cap any leftover XP is discarded.
        if (level >= 350) xp = 0;
        // Synced on every gain, not only on level-up, so partial XP reaches the roster too.
        syncToRoster();
        if (up) {
            refresh();
            heal(getMaxHealth());
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.0, getZ(),
                        12, 0.4, 0.5, 0.4, 0.05);
            }
            if (getOwner() instanceof ServerPlayer sp) {
                // Announces every level below 10 and then only every tenth level, though
                // PetService is told of every level-up.
                if (level % 10 == 0 || level < 10) {
                    sp.displayClientMessage(Component.translatable("ixralia.pet.level_up",
                            getDisplayName(), level).withStyle(ChatFormatting.AQUA), true);
                }
                PetService.changed(sp, this);
            }
        }
    }

    /** Invest one point into a node. */
    public boolean learn(String nodeId) {
        PetKind.Node n = kind.node(nodeId);
        // Rejects unknown node ids and any node whose PetKind state is not OK given current ranks
        // and free points.
        if (n == null || kind.state(ranks, freePoints(), n) != PetKind.State.OK) return false;
        ranks.merge(nodeId, 1, Integer::sum);
        refresh();
        syncToRoster();
        return true;
    }

    public void resetTree() {
        ranks.clear();
        refresh();
        syncToRoster();
    }

    private double petHealthBonus() {
        double s = 0;
        // Sums each node's per-rank health fraction times its rank; refresh uses the result as a
        // multiplier.
        for (PetKind.Node n : kind.tree) s += (double) (n.petHealth() * rank(n.id()));
        return s;
    }

    private double petDamageBonus() {
        double s = 0;
        for (PetKind.Node n : kind.tree) s += (double) (n.petDamage() * rank(n.id()));
        return s;
    }

    /**
     * Recompute level + tree attribute bonuses and the name tag. Server only.
     */
    public void refresh() {
        // Attribute modifiers and the name tag are server-owned, so the client returns without
        // changes.
        if (level().isClientSide) return;
        set(getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, 3.0D * level * (1 + petHealthBonus()));
        set(getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, 0.45D * level + petDamageBonus());
        // Clamps current health when max health falls, for instance after resetTree removes health
        // ranks.
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        setCustomName(Component.literal("[Nv " + level + "] ")
                .append(Component.translatable("entity.ixralia." + kind.geoId())));
        setCustomNameVisible(true);
    }

    private static void set(AttributeInstance inst, ResourceLocation id, double amount) {
        if (inst == null) return;
        inst.removeModifier(id);
        // A zero bonus leaves no modifier at all rather than a zero-valued one.
        if (amount != 0) inst.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    @Override public String getClassId() { return "pet"; }
    @Override public int getNpcLevel() { return level; }
    @Override public Map<ResourceLocation, Long> cooldowns() { return cooldowns; }
    @Override public long getNextCast() { return nextCast; }
    @Override public void setNextCast(long t) { nextCast = t; }

    @Override
    public boolean isAllyOf(LivingEntity e) {
        // Any Player counts as an ally, not only the owner, as does any AllyMob.
        if (e == this || e instanceof Player || e instanceof AllyMob) return true;
        // sibling pets of the same owner are allies
        return e instanceof PetEntity p && p.getOwnerUUID() != null && p.getOwnerUUID().equals(getOwnerUUID());
    }

    @Override
    public boolean isEnemyOf(LivingEntity e) {
        return e instanceof Enemy && !isAllyOf(e);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!level().isClientSide && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurt(source, amount);
        }
        return super.hurt(source, amount);
    }

    /** Tells the pet service the pet fainted before dying. */
    @Override
    public void die(DamageSource source) {
        // PetService hears of the faint before vanilla death handling runs.
        if (!level().isClientSide && getOwner() instanceof ServerPlayer sp) {
            PetService.fainted(sp, this);
        }
        super.die(source);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;

        // Once a second, at tick offset 3, the pet re-registers with PetService and checks whether
        // it shares the owner's level within 48 blocks (2304 squared).
        if (tickCount % 20 == 3 && getOwner() instanceof ServerPlayer sp) {
            PetService.register(sp, this);
            boolean near = level() == sp.level() && distanceToSqr(sp) < 48 * 48;
            if (near != wasNear) {
                wasNear = near;
                PetService.changed(sp, this);
            }
        }

        // ability casting
        if (tickCount % 10 == 5 && level() instanceof ServerLevel sl) {
            long now = sl.getGameTime();
            if (now >= nextCast) {
                Map<ResourceLocation, Integer> learned = kind.learned(ranks);
                NpcAbilities.run(this, sl, now, new java.util.ArrayList<>(learned.keySet()),
                        learned, id -> kind.abilities.get(id.getPath()));
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Unregisters before removal for every removal reason, including chunk unload.
        PetService.unregister(this);
        super.remove(reason);
    }

    /**
     * The entity is left out of chunk saves; level, XP and ranks persist through syncToRoster into
     * the roster entry.
     */
    @Override public boolean shouldBeSaved() { return false; }

    @Override
    public boolean causeFallDamage(float distance, float damageMultiplier, DamageSource source) {
        // Flying kinds never take fall damage.
        return kind.flying ? false : super.causeFallDamage(distance, damageMultiplier, source);
    }

    // ====== taming / interaction ======

    @Override public boolean isFood(ItemStack stack) { return false; }
    @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob mate) { return null; }
    @Override public boolean removeWhenFarAway(double d) { return false; }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the owner's main-hand click is handled; anything else passes to other handlers.
        if (hand != InteractionHand.MAIN_HAND || !isOwnedBy(player)) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) {
            // Empty hand or shift-click opens the pet sheet.
            if (player.isShiftKeyDown() || player.getMainHandItem().isEmpty()) {
                PetService.open(sp, this);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }
        // The client reports success for the owner's click and leaves the real handling to the
        // server.
        return InteractionResult.SUCCESS;
    }

    // ====== persistence ======

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("PetLevel", level);
        tag.putInt("PetXp", xp);
        if (rosterId != null) tag.putUUID("RosterId", rosterId);
        CompoundTag r = new CompoundTag();
        // Each rank is stored as an int under its node id inside a nested "Ranks" tag.
        ranks.forEach(r::putInt);
        tag.put("Ranks", r);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing "PetLevel" reads as 0 and is raised to 1.
        level = Math.max(1, tag.getInt("PetLevel"));
        xp = tag.getInt("PetXp");
        if (tag.hasUUID("RosterId")) rosterId = tag.getUUID("RosterId");
        ranks.clear();
        CompoundTag r = tag.getCompound("Ranks");
        for (String k : r.getAllKeys()) ranks.put(k, r.getInt(k));
        // Reapplies the level and tree modifiers and the name tag from the loaded values.
        refresh();
    }

    // ====== animation ======

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar r) {
        // Animation controllers are chosen by the kind's geoId.
        GeoMobs.controllers(this, kind.geoId(), r);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        // Triggered only on the server, on controller "attack" with animation "attack".
        if (!level().isClientSide) triggerAnim("attack", "attack");
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        // Rewards a hit that leaves the target dead while a ServerPlayer owns the pet: e.g. a
        // level 5 pet gains 8 + 5 = 13 XP.
        if (ok && target instanceof LivingEntity le && !le.isAlive() && getOwner() instanceof ServerPlayer) {
            addXp(8 + level);      // kill reward
        }
        return ok;
    }
}
