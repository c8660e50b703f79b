/*
 * Adapts Canvas to a WorldGenLevel and tests every read and write against the clip box: reads
 * outside it see air, and writes outside it are dropped. Chests, mobs, altars and spawners are
 * placed the same way, with their block entity or entity set up right after. Block writes use flag
 * 2, which sends the change to clients without neighbour updates.
 */
package com.ixralia.mega;

import com.ixralia.dungeon.BossAltarBlock;
import com.ixralia.dungeon.DungeonBlocks;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

/** Writes into a real structure generation region, clipped to a box. */
public final class WorldCanvas implements Canvas {

    private final WorldGenLevel level;
    private final BoundingBox clip;

    public WorldCanvas(WorldGenLevel level, BoundingBox clip) { this.level = level; this.clip = clip; }

    @Override public BoundingBox bounds() { return clip; }

    @Override public int groundY(int x, int z) {
        // The OCEAN_FLOOR_WG heightmap gives the first y above the top solid block, so minus 1 is
        // that top block.
        return level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
    }

    @Override public BlockState get(int x, int y, int z) {
        return clip.isInside(x, y, z) ? level.getBlockState(new BlockPos(x, y, z))
                : Blocks.AIR.defaultBlockState();
    }

    @Override public void set(int x, int y, int z, BlockState state) {
        if (clip.isInside(x, y, z)) level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    @Override public void chest(int x, int y, int z, Direction facing, RandomSource r, String loot) {
        BlockPos p = new BlockPos(x, y, z);
        // The seed is drawn before the clip test so the random advances the same way whether or
        // not this region holds the chest.
        long lootSeed = r.nextLong();
        if (!clip.isInside(p)) return;
        level.setBlock(p, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
        // loot is read as a path in the default minecraft namespace.
        ResourceKey<LootTable> table = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(loot));
        // The table goes on the chest's block entity, which exists only after the setBlock above.
        RandomizableContainer.setBlockEntityLootTable(level, RandomSource.create(lootSeed), p, table);
    }

    @Override public void spawn(MobKind mk, int x, int y, int z, RandomSource r) {
        BlockPos p = new BlockPos(x, y, z);
        // The yaw is drawn before the clip test, for the same reason as the loot seed in chest.
        float yaw = r.nextFloat() * 360f;
        if (!clip.isInside(p)) return;
        // instanceof also filters out a null result or an entity that is not a Mob.
        if (ModMobs.TYPES.get(mk).get().create(level.getLevel()) instanceof Mob mob) {
            mob.moveTo(x + 0.5, y, z + 0.5, yaw, 0);
            // STRUCTURE marks the spawn reason; setPersistenceRequired keeps the mob from
            // despawning.
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
            mob.setPersistenceRequired();
            level.addFreshEntityWithPassengers(mob);
        }
    }

    @Override public void altar(int x, int y, int z, String boss) {
        BlockPos p = new BlockPos(x, y, z);
        if (!clip.isInside(p)) return;
        level.setBlock(p, DungeonBlocks.BOSS_ALTAR.get().defaultBlockState(), 2);
        // The boss name is stored on the altar's block entity, fetched after placement.
        if (level.getBlockEntity(p) instanceof BossAltarBlock.Entity be) be.boss = boss;
    }

    @Override public void spawner(int x, int y, int z, String entity) {
        BlockPos p = new BlockPos(x, y, z);
        if (!clip.isInside(p)) return;
        level.setBlock(p, Blocks.SPAWNER.defaultBlockState(), 2);
        if (level.getBlockEntity(p) instanceof SpawnerBlockEntity be) {
            // entity must parse as a namespace:path id.
            be.setEntityId(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entity)), level.getRandom());
        }
    }
}
