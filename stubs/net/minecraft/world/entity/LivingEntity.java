// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int hurtTime, hurtDuration, deathTime;
    public float yBodyRot, yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    protected float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private DamageSource lastDamageSource;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usingHand;
    protected boolean jumping;
    private float speed;
    @Nullable private java.util.Collection<ItemEntity> capturedDrops;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getScale() {
        return attributes == null || !attributes.hasAttribute(Attributes.SCALE) ? 1f : (float) getAttributeValue(Attributes.SCALE);
    }

    public float getAgeScale() { return isBaby() ? 0.5f : 1f; }

    public EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions().scale(getAgeScale()); }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    public boolean isBaby() { return false; }

    public float getSpeed() { return speed; }

    public void setSpeed(float s) { speed = s; }

    public void setJumping(boolean j) { jumping = j; }

    // ---- health ----
    public float getHealth() { return health; }

    public void setHealth(float h) { health = Math.max(0f, Math.min(h, getMaxHealth())); }

    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    /**
     * No NeoForge heal event is posted, so listeners cannot change or cancel healing here, unlike
     * the platform class.
     */
    public void heal(float amount) {
        float h = getHealth();
        if (h > 0) setHealth(h + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0f; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    /**
     * Only the lower bound is applied; Minecraft also caps absorption at getMaxAbsorption.
     */
    public void setAbsorptionAmount(float a) { absorptionAmount = Math.max(0f, a); }

    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean canBeAffected(MobEffectInstance inst) { return true; }

    public final boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }

    /**
     * None of NeoForge's mob-effect events (applicable, added, removed, expired) are posted
     * anywhere in this stub, unlike the platform class.
     */
    public boolean addEffect(MobEffectInstance inst, @Nullable Entity source) {
        if (!canBeAffected(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
            onEffectAdded(inst, source);
            return true;
        }
        if (old.update(inst)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    public void forceAddEffect(MobEffectInstance inst, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(inst.getEffect(), inst);
        if (old == null) onEffectAdded(inst, source);
        else onEffectUpdated(inst, true, source);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = activeEffects.remove(effect);
        if (inst == null) return false;
        onEffectRemoved(inst);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) removeEffect(inst.getEffect());
        return true;
    }

    protected void onEffectAdded(MobEffectInstance inst, @Nullable Entity source) {
        inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
        inst.onEffectStarted(this);
    }

    protected void onEffectUpdated(MobEffectInstance inst, boolean reapply, @Nullable Entity source) {
        if (reapply) {
            inst.getEffect().value().removeAttributeModifiers(attributes);
            inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance inst) { inst.getEffect().value().removeAttributeModifiers(attributes); }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (!activeEffects.containsKey(inst.getEffect())) continue;
            if (!inst.tick(this, () -> {})) {
                activeEffects.remove(inst.getEffect());
                onEffectRemoved(inst);
            }
        }
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
    }

    // ---- damage / death ----
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        if (amount <= 0) return false;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt, container);
        } else {
            invulnerableTime = 20;
            hurtDuration = 10;
            hurtTime = 10;
            actuallyHurt(source, amount, container);
        }
        lastHurt = amount;
        lastDamageSource = source;
        // No knockback, shield blocking, hurt sound or hurt animation comes from a hit here,
        // unlike Minecraft's hurt, which pushes the victim away from the attacker.
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity le) setLastHurtByMob(le);
        if (attacker instanceof Player p) {
            lastHurtByPlayer = p;
            lastHurtByPlayerTime = 100;
        }
        if (attacker instanceof LivingEntity le) le.setLastHurtMob(this);
        // Health at zero leads straight to die; there is no totem check here, unlike Minecraft,
        // where a totem of undying held in either hand cancels the death.
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Armor bypass comes from this fixed list of damage types, unlike Minecraft, which reads the
     * bypasses_armor damage-type tag, so data-pack edits to that tag do nothing here; worn armor
     * also takes no durability loss.
     */
    private static boolean bypassesArmor(DamageSource source) {
        return source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC) || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.STARVE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.ON_FIRE)
                || source.is(DamageTypes.FREEZE) || source.is(DamageTypes.THORNS) || source.is(DamageTypes.DRY_OUT);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (bypassesArmor(source)) return amount;
        float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2f + toughness / 4f;
        float reduction = Math.max(0f, Math.min(20f, Math.max(armor / 5f, armor - amount / f)));
        return amount * (1f - reduction / 25f);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Only Resistance is applied, and the exceptions are these two damage types, unlike
        // Minecraft, which checks the bypasses_resistance tag and also subtracts enchantment
        // protection.
        if (res != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)) {
            amount = Math.max(amount * (25 - (res.getAmplifier() + 1) * 5) / 25f, 0f);
        }
        return amount;
    }

    protected void actuallyHurt(DamageSource source, float amount, DamageContainer container) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float dealt = amount - absorbed;
        container.setNewDamage(dealt);
        if (dealt != 0f) setHealth(getHealth() - dealt);
        // Only the Post event is posted; NeoForge's class also posts LivingDamageEvent.Pre before
        // health changes, so listeners could alter the final damage there.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity le && level() instanceof ServerLevel sl) le.killedEntity(sl, this);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        setPose(Pose.DYING);
    }

    public boolean killedEntity(ServerLevel level, LivingEntity victim) { return true; }

    /**
     * Loot is rolled whatever the doMobLoot game rule says and no experience is dropped, unlike
     * Minecraft, which checks that rule and drops experience orbs on death.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        dropFromLootTable(source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            for (ItemEntity e : drops) level.addFreshEntity(e);
        }
    }

    // The entity type's loot table (<ns>:entities/<path>), rolled into the drops.
    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
        var params = new net.minecraft.world.level.storage.loot.LootParams.Builder((ServerLevel) level())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ATTACKING_ENTITY, source.getEntity());
        if (recentlyHit && lastHurtByPlayer != null)
            params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer).withLuck(lastHurtByPlayer.getLuck());
        level().getServer().reloadableRegistries().getLootTable(getLootTable())
                .getRandomItems(params.create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY), this::spawnAtLocation);
    }

    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getLootTable() { return getType().getDefaultLootTable(); }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    protected void dropEquipment() {}

    @Nullable
    public Collection<ItemEntity> captureDrops() { return capturedDrops; }

    @Override
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (capturedDrops == null) return super.spawnAtLocation(stack, yOffset);
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        capturedDrops.add(e);
        return e;
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Nullable
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity e) {
        lastHurtByMob = e;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player p) {
        lastHurtByPlayer = p;
        lastHurtByPlayerTime = tickCount;
    }

    @Nullable
    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity le) lastHurtMob = le; }

    @Nullable
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL) && target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }

    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }

    /**
     * Only the level and a distance under 128 blocks are checked; no ray is cast, so walls never
     * block sight here, unlike Minecraft.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level() && distanceToSqr(other) < 128 * 128; }

    public double getVisibilityPercent(@Nullable Entity looking) {
        // Invisibility always gives 0.07 here and sneaking or a matching mob head does not count;
        // Minecraft scales the invisible value by how much armor is worn, reaching 0.07 only with
        // little or none.
        double v = isInvisible() ? 0.07 : 1.0;
        LivingEvent.LivingVisibilityEvent ev = new LivingEvent.LivingVisibilityEvent(this, looking, v);
        NeoForge.EVENT_BUS.post(ev);
        return Math.max(0.0, ev.getVisibilityModifier());
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hurtMarked = true;
        double len = Math.sqrt(x * x + z * z);
        // A zero direction makes this return without any push, whereas Minecraft picks a tiny
        // random direction instead; no NeoForge knockback event is posted either.
        if (len < 1.0E-5) return;
        var d = getDeltaMovement();
        setDeltaMovement(d.x / 2 - x / len * strength, onGround() ? Math.min(0.4, d.y / 2 + strength) : d.y, d.z / 2 - z / len * strength);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent ev = new LivingFallEvent(this, distance, multiplier);
        if (NeoForge.EVENT_BUS.post(ev).isCanceled()) return false;
        distance = ev.getDistance();
        multiplier = ev.getDamageMultiplier();
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        float safe = (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE) + (jump == null ? 0f : jump.getAmplifier() + 1f);
        int dmg = (int) Math.ceil((distance - safe) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (dmg > 0) {
            hurt(source, dmg);
            return true;
        }
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround && fallDistance > 0) {
            // Damage always uses a multiplier of 1, unlike Minecraft, which routes landing through
            // the block's fallOn, so hay bales, beds and slime blocks would reduce or cancel it.
            causeFallDamage(fallDistance, 1f, damageSources().fall());
            fallDistance = 0;
        } else super.checkFallDamage(y, onGround, state, pos);
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Nullable
    protected SoundEvent getDeathSound() { return null; }

    protected void playStepSound(BlockPos pos, BlockState state) {}

    // ---- equipment / hands ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> l = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) l.add(getItemBySlot(s));
        return l;
    }

    public Iterable<ItemStack> getAllSlots() {
        List<ItemStack> l = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) l.add(getItemBySlot(s));
        return l;
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getItemBySlot(EquipmentSlot.MAINHAND) : getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean isHolding(Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return stack.getEquipmentSlot(); }

    // Applies item attribute modifiers of changed equipment (vanilla does this every tick).
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            if (!before.isEmpty()) before.forEachModifier(slot, (a, m) -> {
                AttributeInstance i = attributes.getInstance(a);
                if (i != null) i.removeModifier(m.id());
            });
            if (!now.isEmpty()) now.forEachModifier(slot, (a, m) -> {
                AttributeInstance i = attributes.getInstance(a);
                if (i != null) i.addOrUpdateTransientModifier(m);
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {}

    public void swing(InteractionHand hand) { swing(hand, false); }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // A swing restarts on every call and nothing is sent to other players, unlike Minecraft,
        // which restarts only once the current swing is half done and broadcasts it; the length
        // here is a fixed 6 ticks, ignoring Haste and Mining Fatigue.
        swinging = true;
        swingTime = -1;
        swingingArm = hand;
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    public boolean isFallFlying() { return false; }

    @Nullable private BlockPos sleepingPos;

    public java.util.Optional<BlockPos> getSleepingPos() { return java.util.Optional.ofNullable(sleepingPos); }

    public void setSleepingPos(BlockPos pos) { sleepingPos = pos; }

    public void clearSleepingPos() { sleepingPos = null; }

    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) stopRiding();
        // The bed block is never marked occupied here, and stopSleeping simply stands the entity
        // one block above the bed, unlike Minecraft, which searches for a free stand-up spot next
        // to the bed.
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setSleepingPos(pos);
        setDeltaMovement(0, 0, 0);
    }

    public void stopSleeping() {
        getSleepingPos().ifPresent(p -> setPos(p.getX() + 0.5, p.getY() + 1.0, p.getZ() + 0.5));
        setPose(Pose.STANDING);
        clearSleepingPos();
    }

    public boolean isBlocking() { return false; }

    // ---- item use ----
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start ev = new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this));
        if (NeoForge.EVENT_BUS.post(ev).isCanceled() || ev.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = ev.getDuration();
        usingHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public InteractionHand getUsedItemHand() { return usingHand == null ? InteractionHand.MAIN_HAND : usingHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usingHand = null;
    }

    public void releaseUsingItem() {
        // No cancelable NeoForge Stop event is posted before release, unlike the platform class.
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        ItemStack copy = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish ev = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
        NeoForge.EVENT_BUS.post(ev);
        result = ev.getResultStack();
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server; Minecraft's LivingEntity also ticks effects,
        // item use and aiStep on the client.
        if (level().isClientSide) return;
        detectEquipmentUpdates();
        tickEffects();
        // No per-tick use callback or NeoForge use Tick event runs, and items that act on release
        // (such as bows) still finish when the count reaches zero, unlike Minecraft.
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    public void aiStep() {}

    public void travel(net.minecraft.world.phys.Vec3 input) {}

    // ---- save / load ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The sleeping position is neither saved nor loaded here, unlike Minecraft, which stores
        // it so a sleeping entity is restored after a reload.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance inst : activeEffects.values()) list.add(inst.save());
            tag.put("active_effects", list);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("attributes")) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("active_effects")) {
            ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.load(list.getCompound(i));
                if (inst != null) activeEffects.put(inst.getEffect(), inst);
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
