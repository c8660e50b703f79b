// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LightningBolt (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean b) { visualOnly = b; }

    public boolean isVisualOnly() { return visualOnly; }

    public void setCause(@Nullable ServerPlayer p) { cause = p; }

    @Nullable
    public ServerPlayer getCause() { return cause; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (--life < 0) {
            discard();
            return;
        }
        // Entities are hurt and ignited directly, so Minecraft's per-type thunderHit reactions,
        // such as a creeper becoming charged, never run, and no fire blocks are placed.
        if (!visualOnly && !level().isClientSide) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive)) {
                e.igniteForSeconds(8f);
                e.hurt(damageSources().lightningBolt(), 5f);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
