// Stand-in for Minecraft 1.21.1's net.minecraft.world.RandomizableContainer (plain host stand-in for this build, not the real library).
package net.minecraft.world;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * A container filled once from a seeded loot table; unlike the game, unpackLootTable here fires no
 * loot-generation advancement trigger for the opening player.
 */
public interface RandomizableContainer extends Container {
    @Nullable
    ResourceKey<LootTable> getLootTable();

    void setLootTable(@Nullable ResourceKey<LootTable> table);

    default void setLootTable(ResourceKey<LootTable> table, long seed) {
        setLootTable(table);
        setLootTableSeed(seed);
    }

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    @Nullable
    Level getLevel();

    BlockPos getBlockPos();

    // As the game: the loot table, rolled once (with the opening player's luck, as THIS_ENTITY), fills the container.
    default void unpackLootTable(@Nullable Player player) {
        Level level = getLevel();
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || level == null || level.getServer() == null) return;
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        setLootTable(null);
        LootParams.Builder params = new LootParams.Builder((ServerLevel) level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(getBlockPos()));
        if (player != null) params.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        table.fill(this, params.create(LootContextParamSets.CHEST), getLootTableSeed());
    }

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer c) c.setLootTable(table, random.nextLong());
    }
}
