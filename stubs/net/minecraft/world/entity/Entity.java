// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder implements net.minecraft.world.Nameable, net.minecraft.commands.CommandSource, net.minecraft.network.syncher.SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean shouldDestroy() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public boolean hasImpulse;
    private int airSupply = 300;
    protected net.minecraft.world.phys.Vec3 stuckSpeedMultiplier = net.minecraft.world.phys.Vec3.ZERO;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    @Nullable private Component customName;
    private boolean customNameVisible, glowing, invisible, noGravity, invulnerable, silent, shiftKeyDown, sprinting, swimming;
    @Nullable private RemovalReason removalReason;
    public int tickCount;
    public boolean hurtMarked, horizontalCollision, verticalCollision, isInPowderSnow, wasInPowderSnow, noPhysics;
    protected boolean onGround, wasTouchingWater;
    public float fallDistance;
    private int remainingFireTicks;
    private int ticksFrozen;
    public int invulnerableTime;
    private Pose pose = Pose.STANDING;
    @Nullable private Entity vehicle;
    private final java.util.ArrayList<Entity> passengers = new java.util.ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    public SynchedEntityData getEntityData() { return entityData; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public RandomSource getRandom() { return random; }

    // ---- position / movement ----
    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return blockPosition; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getX(double scale) { return position.x + getBbWidth() * scale; }

    public double getZ(double scale) { return position.z + getBbWidth() * scale; }

    public double getY(double scale) { return position.y + getBbHeight() * scale; }

    public int getBlockX() { return blockPosition.getX(); }

    public int getBlockY() { return blockPosition.getY(); }

    public int getBlockZ() { return blockPosition.getZ(); }

    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }

    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); setBoundingBox(dimensions.makeBoundingBox(x, y, z)); }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB bb) { this.bb = bb; }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        setBoundingBox(dimensions.makeBoundingBox(getX(), getY(), getZ()));
    }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public double getEyeY() { return getY() + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) { this.pose = pose; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    /**
     * Empty here; the game pushes two overlapping entities apart unless they ride together or have
     * noPhysics.
     */
    public void push(Entity other) {}

    public float getYRot() { return yRot; }

    public void setYRot(float r) { yRot = r; }

    public float getXRot() { return xRot; }

    public void setXRot(float r) { xRot = r; }

    /**
     * The game's base Entity returns 0 for head rotation; this returns the body yaw.
     */
    public float getYHeadRot() { return yRot; }

    public void setYHeadRot(float r) {}

    public void setYBodyRot(float r) {}

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        double cp = Math.cos(p);
        return new Vec3(Math.sin(y) * cp, -Math.sin(p), Math.cos(y) * cp);
    }

    /**
     * The anchor is ignored and the eyes are always the origin, unlike the game, which takes the
     * origin from the anchor.
     */
    public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
        double dx = target.x - getX(), dy = target.y - getEyeY(), dz = target.z - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean g) { onGround = g; }

    public double distanceTo(Entity e) { return Math.sqrt(distanceToSqr(e)); }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean b) { noGravity = b; }

    // ---- state flags ----
    public boolean isInWater() { return wasTouchingWater; }

    /**
     * Always false here; the game reads the lava fluid height around the entity, so base-class
     * lava checks never see lava.
     */
    public boolean isInLava() { return false; }

    /**
     * Rain is not checked here, unlike the game, which also counts rain (and bubble columns for
     * the bubble variant).
     */
    public boolean isInWaterOrRain() { return isInWater(); }

    public boolean isInWaterRainOrBubble() { return isInWater(); }

    public boolean isUnderWater() { return isInWater(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }

    /**
     * The game derives crouching from the CROUCHING pose; here it mirrors the shift flag, so
     * setPose(CROUCHING) alone does not make it true.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean b) { sprinting = b; }

    public boolean isSwimming() { return swimming; }

    public void setSwimming(boolean b) { swimming = b; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean b) { invisible = b; }

    public void setGlowingTag(boolean b) { glowing = b; }

    public boolean hasGlowingTag() { return glowing; }

    public boolean isCurrentlyGlowing() { return glowing; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean b) { invulnerable = b; }

    public boolean isSilent() { return silent; }

    public void setSilent(boolean b) { silent = b; }

    public boolean fireImmune() { return type.fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int t) { remainingFireTicks = t; }

    public void igniteForSeconds(float seconds) { igniteForTicks((int) (seconds * 20)); }

    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    public int getTicksFrozen() { return ticksFrozen; }

    public void setTicksFrozen(int t) { ticksFrozen = t; }

    public int getTicksRequiredToFreeze() { return 140; }

    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }

    public boolean isSpectator() { return false; }

    public int getMaxAirSupply() { return 300; }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int air) { airSupply = air; }

    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        resetFallDistance();
        stuckSpeedMultiplier = speedMultiplier;
    }

    public boolean canUsePortal(boolean allowPassengers) { return (allowPassengers || !isPassenger()) && isAlive(); }

    public boolean canChangeDimensions(Level from, Level to) { return true; }

    public boolean isPushable() { return false; }

    public boolean isPickable() { return false; }

    public boolean isAttackable() { return true; }

    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }

    public float getPickRadius() { return 0f; }

    public boolean isPassengerOfSameVehicle(Entity other) { return vehicle != null && vehicle == other.vehicle; }

    public boolean canBeCollidedWith() { return false; }

    public boolean isAlliedTo(Entity other) { return false; }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    /**
     * Unlike the game, landing only clears fallDistance, with no fall damage or block reaction.
     * Example: three ticks at y -0.5 build 1.5, then onGround resets it to 0.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) fallDistance = 0;
        else if (y < 0) fallDistance -= (float) y;
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * Unlike the game, fire-immune entities are not immune to fire-tagged sources here, and
     * creative-mode players do not get past invulnerability.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY); }

    @Override
    public void sendSystemMessage(Component message) {}

    @Override
    public boolean acceptsSuccess() { return false; }

    @Override
    public boolean acceptsFailure() { return false; }

    @Override
    public boolean shouldInformAdmins() { return false; }

    protected int getPermissionLevel() { return 0; }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(this, position(), new net.minecraft.world.phys.Vec2(getXRot(), getYRot()),
                level() instanceof net.minecraft.server.level.ServerLevel sl ? sl : null, getPermissionLevel(), getName().getString(),
                getDisplayName(), level().getServer(), this);
    }

    public boolean hasPermissions(int level) { return false; }

    public void resetFallDistance() { fallDistance = 0; }

    /**
     * Both playSound methods do nothing here; the game plays the sound at the entity unless it is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    public void playSound(SoundEvent sound) {}

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0f); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        // Unlike the game, no default pickup delay is set on the dropped item.
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity e = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        level.addFreshEntity(e);
        return e;
    }

    // ---- riding ----
    @Nullable
    public Entity getVehicle() { return vehicle; }

    public boolean isPassenger() { return vehicle != null; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    /**
     * Unlike the game, which dismounts an entity from its current vehicle before mounting and asks
     * the vehicle to accept it, this refuses any entity already riding.
     */
    public boolean startRiding(Entity e) {
        if (e == this || vehicle != null) return false;
        vehicle = e;
        e.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }

    public void ejectPassengers() { for (Entity p : getPassengers()) p.stopRiding(); }

    // ---- tags / data ----
    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean removeTag(String tag) { return tags.remove(tag); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names ----
    @Nullable
    public Component getCustomName() { return customName; }

    public void setCustomName(@Nullable Component name) { customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomNameVisible(boolean b) { customNameVisible = b; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getName() { return customName != null ? customName : getTypeName(); }

    public Component getDisplayName() { return getName(); }

    // ---- life cycle ----
    public void tick() { baseTick(); }

    /**
     * Fire counts down here without hurting the entity, and water, lava, freezing and air are not
     * handled, unlike the game's baseTick.
     */
    public void baseTick() {
        tickCount++;
        setOldPosAndRot();
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (!level().isClientSide) checkInsideBlocks();
        handlePortal();
    }

    // The blocks the entity's box is inside react to it (Block.entityInside), as movement checks them in the game.
    protected void checkInsideBlocks() {
        AABB b = getBoundingBox().deflate(1.0E-7);
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(net.minecraft.core.BlockPos.containing(b.minX, b.minY, b.minZ),
                net.minecraft.core.BlockPos.containing(b.maxX, b.maxY, b.maxZ))) {
            var state = level().getBlockState(p);
            if (!state.isAir()) state.entityInside(level(), p.immutable(), this);
            if (isRemoved()) return;
        }
    }

    // Portal travel: time spent inside counts up; at the portal's transition time the entity goes to its destination.
    @Nullable private net.minecraft.world.level.block.Portal portal;
    @Nullable private net.minecraft.core.BlockPos portalEntrancePos;
    private int portalTime;
    private boolean insidePortalThisTick;

    public void setAsInsidePortal(net.minecraft.world.level.block.Portal portal, net.minecraft.core.BlockPos pos) {
        if (this.portal != portal) portalTime = 0;
        this.portal = portal;
        this.portalEntrancePos = pos.immutable();
        insidePortalThisTick = true;
    }

    protected void handlePortal() {
        if (portal == null) return;
        if (!insidePortalThisTick || !(level() instanceof net.minecraft.server.level.ServerLevel sl)) {
            portal = null;
            portalTime = 0;
            return;
        }
        insidePortalThisTick = false;
        if (++portalTime < portal.getPortalTransitionTime(sl, this)) return;
        var transition = portal.getPortalDestination(sl, this, portalEntrancePos);
        portal = null;
        portalTime = 0;
        // No portal cooldown is set after travel here, unlike the game.
        if (transition != null) changeDimension(transition);
    }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        stopRiding();
        ejectPassengers();
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    public boolean isRemoved() { return removalReason != null; }

    @Nullable
    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    /**
     * The game keeps a separate save flag per removal reason and does not save
     * UNLOADED_WITH_PLAYER or CHANGED_DIMENSION; here every non-destroying reason, those two
     * included, allows saving.
     */
    public boolean shouldBeSaved() { return (removalReason == null || !removalReason.shouldDestroy()) && !isPassenger(); }

    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    @Nullable
    public Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
        // The game copies a non-player entity into a new instance in the target level and removes
        // the old one; here the same instance changes level and is returned.
        if (transition.newLevel() != level()) {
            level().takeEntity(this);
            setLevel(transition.newLevel());
            transition.newLevel().addFreshEntity(this);
        }
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        return this;
    }

    // ---- save / load ----
    @Nullable
    public String getEncodeId() {
        var key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return key == null ? null : key.toString();
    }

    public boolean save(CompoundTag tag) {
        String id = getEncodeId();
        if (isRemoved() || id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Only plain text is saved and load restores a literal, so styling is lost; the game
        // stores the component as JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowing) tag.putBoolean("Glowing", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag att = serializeAttachments(registryAccess());
        if (att != null) tag.put("neoforge:attachments", att);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowing = tag.getBoolean("Glowing");
        ticksFrozen = tag.getInt("TicksFrozen");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains("neoforge:attachments")) deserializeAttachments(registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }
}
