/*
 * A Spider subclass for kinds with a spider body: vanilla spider AI and climbing stay, while
 * health, damage, speed and extra drops come from the MobKind resolved from its entity type.
 * GeckoLib animation controllers come from GeoMobs, and each server-side swing fires the one-shot
 * attack animation.
 */
package com.ixralia.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Spider-body kinds: inherits spider behaviour, adds GeckoLib animation and drops.
 */
public class IxraliaSpider extends Spider implements MobKindHolder, GeoEntity {
    private final MobKind kind;

    public IxraliaSpider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
        // Assigned after super(), so the vanilla spider goals and navigation set up in the Mob
        // constructor never read it.
        this.kind = ModMobs.kindOf(type);
    }

    /**
     * Damage is floored at 1.0, and the follow range of 32 is wider than the 20 used by
     * IxraliaMob.
     */
    public static AttributeSupplier.Builder attributes(MobKind kind) {
        return Spider.createAttributes()
                .add(Attributes.MAX_HEALTH, kind.health)
                .add(Attributes.ATTACK_DAMAGE, Math.max(1.0, kind.damage))
                .add(Attributes.MOVEMENT_SPEED, kind.speed)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    public MobKind kind() {
        return kind;
    }

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        GeoMobs.controllers(this, registrar);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        // Fired only on the server, and its names must match the "attack" controller and trigger
        // that GeoMobs registers.
        if (!this.level().isClientSide) this.triggerAnim("attack", "attack");
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Same drop rule as IxraliaMob: kind drops need a recent player hit, each rolls on its own
        // chance, and the count is 1 to max.
        if (!recentlyHit) return;
        for (MobKind.Drop d : kind.drops()) {
            if (random.nextFloat() < d.chance()) {
                this.spawnAtLocation(new ItemStack(d.item(), 1 + random.nextInt(Math.max(1, d.max()))));
            }
        }
    }
}
