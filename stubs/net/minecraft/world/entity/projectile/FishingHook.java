// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.FishingHook (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

// The bobber flies along the cast, stops on water (floating) or on a block; in water a fish bites after a wait
// and nibbles for a short while (the bobber dips): reeling in then fires ItemFishedEvent with the fishing loot.
public class FishingHook extends Projectile {
    private static final ResourceKey<LootTable> FISHING_LOOT = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("gameplay/fishing"));
    private final int luck;
    private final int lureSpeed;
    private boolean landed;
    private int timeUntilHooked;
    private int nibble;
    private double floatY;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { this(type, level, 0, 0); }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = luck;
        this.lureSpeed = lureSpeed;
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        player.fishing = this;
        moveTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
        setDeltaMovement(player.getLookAngle().scale(0.9));
    }

    @Nullable
    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        Player owner = getPlayerOwner();
        if (level().isClientSide) return;
        if (owner == null || shouldStopFishing(owner)) {
            discard();
            return;
        }
        // The game's bobber also hooks entities it hits, floats with buoyancy and runs a lure
        // phase with an approaching fish. This stub only flies, lands, waits and dips.
        if (!landed) {
            Vec3 next = position().add(getDeltaMovement());
            BlockPos at = BlockPos.containing(next);
            if (level().getFluidState(at).is(FluidTags.WATER)) {
                floatY = at.getY() + 0.9;
                setPos(next.x, floatY, next.z);
                wasTouchingWater = landed = true;
            } else if (!level().getBlockState(at).isAir()) {
                landed = true;
                setOnGround(true);
            } else {
                setPos(next);
                setDeltaMovement(getDeltaMovement().scale(0.92).add(0, -0.03, 0));
                return;
            }
            setDeltaMovement(Vec3.ZERO);
        }
        if (!isInWater()) return;
        if (nibble > 0) {
            if (--nibble == 0) setPos(getX(), floatY, getZ()); // the fish lets go when not reeled in
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked == 0) {
                nibble = 20 + random.nextInt(21);
                setPos(getX(), floatY - 0.4, getZ()); // the bobber dips while a fish bites
            }
        } else {
            // A single draw of 100 to 600 ticks, minus lureSpeed and floored at 20, covers both
            // the game's lure wait and its fish-approach phase.
            timeUntilHooked = Math.max(20, 100 + random.nextInt(501) - lureSpeed);
        }
    }

    private boolean shouldStopFishing(Player player) {
        boolean rod = player.getMainHandItem().getItem() instanceof FishingRodItem || player.getOffhandItem().getItem() instanceof FishingRodItem;
        return !player.isAlive() || !rod || player.level() != level() || distanceToSqr(player) > 1024.0;
    }

    /** Reels in: with a fish on the line, the loot goes to the player (unless ItemFishedEvent is cancelled). Returns the rod wear. */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        if (level().isClientSide || player == null || shouldStopFishing(player)) return 0;
        int damage = 0;
        ItemFishedEvent event = null;
        if (nibble > 0 && level() instanceof ServerLevel sl) {
            LootParams params = new LootParams.Builder(sl).withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, rod).withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(luck + player.getLuck()).create(LootContextParamSets.FISHING);
            List<ItemStack> drops = sl.getServer().reloadableRegistries().getLootTable(FISHING_LOOT).getRandomItems(params);
            event = new ItemFishedEvent(drops, onGround() ? 2 : 1, this);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) {
                discard();
                return event.getRodDamage();
            }
            // The game spawns each drop at the bobber and flings it toward the player, and counts
            // caught fish in the player's stats. Here drops appear at the player's feet with a
            // small random push, and no stat is counted.
            for (ItemStack s : event.getDrops()) sl.addFreshEntity(new ItemEntity(sl, player.getX(), player.getY(), player.getZ(), s));
            sl.addFreshEntity(new ExperienceOrb(sl, player.getX(), player.getY() + 0.5, player.getZ(), random.nextInt(6) + 1));
            damage = 1;
        }
        if (onGround()) damage = 2;
        discard();
        return event == null ? damage : event.getRodDamage();
    }

    @Override
    public void remove(RemovalReason reason) {
        Player owner = getPlayerOwner();
        if (owner != null && owner.fishing == this) owner.fishing = null;
        super.remove(reason);
    }
}
