// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Mob (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean leftHanded;
    protected int xpReward;
    private final java.util.EnumMap<EquipmentSlot, Float> dropChances = new java.util.EnumMap<>(EquipmentSlot.class);
    private net.minecraft.core.BlockPos restrictCenter = net.minecraft.core.BlockPos.ZERO;
    private float restrictRadius = -1f;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Entity> type, net.minecraft.world.level.LevelAccessor level,
                                             MobSpawnType spawnType, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        net.minecraft.core.BlockPos below = pos.below();
        return spawnType == MobSpawnType.SPAWNER || level.getBlockState(below).isValidSpawn(level, below, type);
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public MoveControl getMoveControl() { return moveControl; }

    @Nullable
    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity newTarget) {
        if (newTarget == target) return;
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!NeoForge.EVENT_BUS.post(ev).isCanceled()) target = ev.getNewAboutToBeSetTarget();
    }

    public boolean doHurtTarget(Entity target) {
        // Only the attack-damage attribute is dealt here; the library's version also adds weapon
        // enchantment damage and knockback.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData data) {
        // The library also adds a random follow-range bonus and may make the mob left-handed here;
        // this stub returns the data untouched.
        return data;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean requiresCustomPersistence() { return isPassenger(); }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    protected boolean shouldDespawnInPeaceful() { return false; }

    public void setNoAi(boolean b) { noAi = b; }

    public boolean isNoAi() { return noAi; }

    public void setLeftHanded(boolean b) { leftHanded = b; }

    public boolean isLeftHanded() { return leftHanded; }

    public boolean canBeLeashed() { return true; }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    protected float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    public int getExperienceReward() { return xpReward; }

    public int getMaxHeadXRot() { return 40; }

    public void restrictTo(net.minecraft.core.BlockPos pos, int radius) {
        restrictCenter = pos;
        restrictRadius = radius;
    }

    public void clearRestriction() { restrictRadius = -1f; }

    public boolean hasRestriction() { return restrictRadius != -1f; }

    public net.minecraft.core.BlockPos getRestrictCenter() { return restrictCenter; }

    public float getRestrictRadius() { return restrictRadius; }

    public boolean isWithinRestriction() { return isWithinRestriction(blockPosition()); }

    public boolean isWithinRestriction(net.minecraft.core.BlockPos pos) {
        return restrictRadius == -1f || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    /**
     * The library keeps aggression as a synced flag set by setAggressive; this stub instead
     * reports whether a target is set.
     */
    public boolean isAggressive() { return target != null; }

    @Nullable
    protected SoundEvent getAmbientSound() { return null; }

    /**
     * Empty in this stub, while the library plays the ambient sound when there is one.
     */
    public void playAmbientSound() {}

    public int getMaxHeadYRot() { return 75; }

    // Player right-click: the host calls interact, which asks the mob.
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // The library first handles leads, name tags and spawn eggs before asking mobInteract;
        // this stub goes straight to mobInteract.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            if (!s.isEmpty() && chance > 0f && (chance > 1f || lastHurtByPlayer != null && random.nextFloat() < chance)) {
                spawnAtLocation(s);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("LeftHanded", leftHanded);
        if (noAi) tag.putBoolean("NoAI", true);
        // The library saves equipment as separate hand and armor lists with their drop chances;
        // this stub writes one list keyed by slot name and saves no drop chances.
        ListTag items = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            CompoundTag e = new CompoundTag();
            e.putString("Slot", slot.getName());
            if (!s.isEmpty()) e.put("Item", s.save(registryAccess()));
            items.add(e);
        }
        tag.put("Equipment", items);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        leftHanded = tag.getBoolean("LeftHanded");
        noAi = tag.getBoolean("NoAI");
        ListTag items = tag.getList("Equipment", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag e = items.getCompound(i);
            EquipmentSlot slot = EquipmentSlot.byName(e.getString("Slot"));
            setItemSlot(slot, ItemStack.parseOptional(registryAccess(), e.getCompound("Item")));
        }
    }
}
