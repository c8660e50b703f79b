/*
 * Declares the mod's deferred entity-type register and one 0.4 by 0.4 projectile type built from
 * AbilityProjectile's constructor. The type is marked noSave, so it is not written with chunks.
 */
package com.ixralia.ability;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 技能用的弹道/投射物实体注册。 */
public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");

    /**
     * clientTrackingRange counts chunks and updateInterval counts ticks, so clients within 4
     * chunks get position updates every 10 ticks.
     */
    public static final Supplier<EntityType<AbilityProjectile>> ABILITY_PROJECTILE =
            ENTITY_TYPES.register("ability_projectile", () -> EntityType.Builder
                    .<AbilityProjectile>of(AbilityProjectile::new, MobCategory.MISC)
                    .sized(0.4f, 0.4f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .noSave()
                    .build("ability_projectile"));

    private ModEntities() {}
}
