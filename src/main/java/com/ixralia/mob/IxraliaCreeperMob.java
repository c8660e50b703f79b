/*
 * Creeper subclass whose kind is looked up from its entity type at construction. attributes builds
 * a stat set from a kind, GeckoLib animations come from the shared GeoMobs controllers, and on
 * death it adds kind-specific drops to the normal loot.
 */
package com.ixralia.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Creeper-based mob whose stats, animations and drops come from its MobKind. */
public class IxraliaCreeperMob extends Creeper implements MobKindHolder,
        GeoEntity {

    private final MobKind kind;

    public IxraliaCreeperMob(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        // Resolved once here and then used by kind() and the death drops.
        this.kind = ModMobs.kindOf(type);
    }

    public static AttributeSupplier.Builder attributes(MobKind kind) {
        // Starts from the vanilla creeper attributes, replaces health and speed with the kind's
        // values, and sets follow range to 32.
        return Creeper.createAttributes()
                .add(Attributes.MAX_HEALTH, kind.health)
                .add(Attributes.MOVEMENT_SPEED, kind.speed)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override public MobKind kind() { return kind; }

    // animation: shared controllers
    private final AnimatableInstanceCache geoCache =
            GeckoLibUtil.createInstanceCache(this);

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        GeoMobs.controllers(this, registrar);
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    // extra drops: rolled only when a player recently hit this mob, on top of the loot table
    @Override protected void dropCustomDeathLoot(ServerLevel level, DamageSource source,
                                                 boolean recentlyHit) {
        // Vanilla drops run first; the kind drops follow only when a player hit the mob recently.
        super.dropCustomDeathLoot(level, source, recentlyHit);
        if (!recentlyHit) return;
        for (MobKind.Drop d : kind.drops()) {
            // Each drop rolls separately against its own chance.
            if (random.nextFloat() < d.chance()) {
                // The count is 1 plus nextInt(max(1, max)): max 3 gives 1 to 3, and max 0 or 1
                // always gives 1.
                spawnAtLocation(new ItemStack(d.item(), 1 + random.nextInt(Math.max(1, d.max()))));
            }
        }
    }
}
