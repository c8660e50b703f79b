// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** Keeps the loot table key and seed (saved as LootTable/LootTableSeed); loot is not rolled in this stand-in. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity implements net.minecraft.world.RandomizableContainer {
    @Nullable protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override @Nullable public ResourceKey<LootTable> getLootTable() { return lootTable; }

    @Override public void setLootTable(@Nullable ResourceKey<LootTable> table) { this.lootTable = table; }

    @Override public long getLootTableSeed() { return lootTableSeed; }

    @Override public void setLootTableSeed(long seed) { this.lootTableSeed = seed; }

    protected boolean tryLoadLootTable(CompoundTag tag) {
        if (!tag.contains("LootTable")) return false;
        lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
        lootTableSeed = tag.getLong("LootTableSeed");
        return true;
    }

    protected boolean trySaveLootTable(CompoundTag tag) {
        if (lootTable == null) return false;
        tag.putString("LootTable", lootTable.location().toString());
        if (lootTableSeed != 0L) tag.putLong("LootTableSeed", lootTableSeed);
        return true;
    }
}
