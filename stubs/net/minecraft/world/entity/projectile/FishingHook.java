// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.FishingHook (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private final int luck;
    private final int lureSpeed;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { this(type, level, 0, 0); }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = luck;
        this.lureSpeed = lureSpeed;
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        moveTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
    }

    @Nullable
    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
