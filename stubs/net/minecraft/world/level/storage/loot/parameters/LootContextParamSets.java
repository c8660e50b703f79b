// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot.parameters;

import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.*;

/**
 * Minecraft registers each set under a name, with many more sets and name lookup. Here they are
 * plain fields with no names.
 */
public class LootContextParamSets {
    public static final LootContextParamSet EMPTY = LootContextParamSet.builder().build();
    public static final LootContextParamSet CHEST = LootContextParamSet.builder().required(ORIGIN).optional(THIS_ENTITY).build();
    public static final LootContextParamSet GIFT = LootContextParamSet.builder().required(ORIGIN).required(THIS_ENTITY).build();
    public static final LootContextParamSet FISHING = LootContextParamSet.builder().required(ORIGIN).required(TOOL).optional(THIS_ENTITY)
            .optional(ATTACKING_ENTITY).build();
    public static final LootContextParamSet ENTITY = LootContextParamSet.builder().required(THIS_ENTITY).required(ORIGIN).required(DAMAGE_SOURCE)
            .optional(ATTACKING_ENTITY).optional(DIRECT_ATTACKING_ENTITY).optional(LAST_DAMAGE_PLAYER).build();
    public static final LootContextParamSet BLOCK = LootContextParamSet.builder().required(BLOCK_STATE).required(ORIGIN).required(TOOL)
            .optional(THIS_ENTITY).optional(BLOCK_ENTITY).optional(EXPLOSION_RADIUS).build();
    public static final LootContextParamSet ALL_PARAMS = LootContextParamSet.builder().optional(THIS_ENTITY).optional(LAST_DAMAGE_PLAYER)
            .optional(DAMAGE_SOURCE).optional(ATTACKING_ENTITY).optional(DIRECT_ATTACKING_ENTITY).optional(ORIGIN).optional(BLOCK_STATE)
            .optional(BLOCK_ENTITY).optional(TOOL).optional(EXPLOSION_RADIUS).build();
}
