// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.SpawnerBlockEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Remembers which entity it spawns (saved as SpawnData.entity.id); it does not spawn in this stand-in. */
public class SpawnerBlockEntity extends BlockEntity {
    @Nullable private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.MOB_SPAWNER, pos, state);
    }

    /**
     * The random source is ignored in this stub; in Minecraft it is passed on to the spawner logic
     * together with the level and the position.
     */
    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityType = type;
        setChanged();
    }

    @Nullable public EntityType<?> spawnedType() { return entityType; }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        String id = tag.getCompound("SpawnData").getCompound("entity").getString("id");
        entityType = id.isEmpty() ? null : BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (entityType == null) return;
        CompoundTag entity = new CompoundTag();
        entity.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString());
        CompoundTag data = new CompoundTag();
        data.put("entity", entity);
        tag.put("SpawnData", data);
    }
}
