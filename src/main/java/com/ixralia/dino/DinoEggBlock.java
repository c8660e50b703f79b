package com.ixralia.dino;

import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * A dinosaur nest egg. The egg takes time to hatch, and it only makes progress while
 * near hot blocks (magma, lava, fire, lit campfires). The species lives in the block
 * entity; mining the egg (survival) drops the species-specific egg item back. Hatching
 * spawns the baby mob as a hatchling owned by the placer, or else the nearest player.
 */
public class DinoEggBlock extends BaseEntityBlock {

    /**
     * BaseEntityBlock requires a codec, and this one rebuilds the block from its properties.
     */
    public static final MapCodec<DinoEggBlock> CODEC = simpleCodec(DinoEggBlock::new);

    // A squat egg, sitting on the ground like a turtle egg.
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 12, 12);

    /** Warm-exposure ticks to hatch — about five minutes by the fire. */
    public static final int HATCH_TICKS = 6000;

    public DinoEggBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only for the egg's own block entity type, which makes the
        // cast to Entity valid. The client gets no ticker.
        return (!level.isClientSide && type == DinoItems.EGG_BE.get())
                ? (lvl, pos, st, be) -> ((Entity) be).serverTick((ServerLevel) lvl)
                : null;
    }

    // Survival: mining the egg gives back the species egg item. (Creative drops nothing.)
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide && !player.isCreative()
                && level.getBlockEntity(pos) instanceof Entity be && be.species != null) {
            // Species without a cave egg item have no entry in EGGS and drop nothing here.
            DeferredItem<DinoEggItem> egg = DinoItems.EGGS.get(be.species);
            if (egg != null) Block.popResource(level, pos, new ItemStack(egg.get()));
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** True if a hot block sits within a small radius of the egg (magma/lava/fire/lit campfire). */
    public static boolean warm(Level level, BlockPos pos) {
        // Searches x and z from -2 to 2 and y from -2 to +1, which is 100 positions including the
        // egg's own.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 1, 2))) {
            BlockState s = level.getBlockState(p);
            // hasProperty guards against a campfire-tagged block that has no LIT property.
            if (s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.LAVA)
                    || s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE)
                    || (s.is(BlockTags.CAMPFIRES)
                            && s.hasProperty(CampfireBlock.LIT)
                            && s.getValue(CampfireBlock.LIT))) {
                return true;
            }
        }
        return false;
    }

    /** Holds which dinosaur is inside, its hatch progress, and who placed it (for taming). */
    public static class Entity extends BlockEntity {
        String species;
        int progress;
        UUID placer;

        public Entity(BlockPos pos, BlockState state) {
            super(DinoItems.EGG_BE.get(), pos, state);
        }

        /** Which dinosaur is inside. */
        public void setSpecies(String id) { this.species = id; setChanged(); }

        /** Who placed the egg — the hatchling is tamed to them. */
        public void setPlacer(UUID uuid) { this.placer = uuid; setChanged(); }

        public String species() { return species; }
        public int progress() { return progress; }

        void serverTick(ServerLevel level) {
            if (species == null) return; // an egg without a species never hatches
            // Every egg checks on the same game tick, and each warm check adds the 20 ticks it
            // stands for.
            if (level.getGameTime() % 20 != 0) return; // check once a second
            if (!warm(level, worldPosition)) return;   // only a warm egg hatches

            // Cold checks leave progress as it is rather than resetting it, and 300 warm checks
            // (6000 / 20) hatch the egg.
            progress += 20;
            // progress is always a multiple of 20, so this fires every 20 warm checks.
            if (progress % 400 == 0) { // soft creaking progression cue (≈ every 20s)
                level.playSound(null, worldPosition, SoundEvents.TURTLE_EGG_CRACK,
                        SoundSource.BLOCKS, 0.7f, 0.6f);
            }
            setChanged();
            if (progress >= HATCH_TICKS) { hatch(level); }
        }

        /** Spawns the baby and clears the egg. */
        public boolean hatch(ServerLevel level) {
            // When the species is unknown, or its type does not create an IxraliaMob, this returns
            // false and leaves the egg in place.
            MobKind kind = species == null ? null : MobKind.byId(species);
            if (kind == null) return false;
            if (!(ModMobs.TYPES.get(kind).get().create(level) instanceof IxraliaMob baby)) return false;

            BlockPos pos = worldPosition;
            // Removing the block first clears the spot the baby is moved into, and this object's
            // fields stay readable afterwards.
            level.removeBlock(pos, false);
            baby.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    level.random.nextFloat() * 360f, 0f);
            baby.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                    MobSpawnType.SPAWN_EGG, null);
            baby.setHatchling(true);
            // Tame to the placer, else to the nearest player within 6 blocks; with nobody
            // close, the hatchling stays ownerless.
            UUID owner = placer;
            if (owner == null) {
                Player near = level.getNearestPlayer(
                        pos.getX(), pos.getY(), pos.getZ(), 6.0, false);
                if (near != null) owner = near.getUUID();
            }
            baby.setOwner(owner);
            level.addFreshEntity(baby);
            level.playSound(null, pos, SoundEvents.TURTLE_EGG_HATCH, SoundSource.BLOCKS, 1f, 0.8f);
            return true;
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            // Saved eggs carry the keys Species, Progress and Placer, so renaming them loses their
            // stored state.
            if (species != null) tag.putString("Species", species);
            tag.putInt("Progress", progress);
            if (placer != null) tag.putUUID("Placer", placer);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            // Missing keys load as a null species, progress 0 and no placer.
            species = tag.contains("Species") ? tag.getString("Species") : null;
            progress = tag.getInt("Progress");
            placer = tag.hasUUID("Placer") ? tag.getUUID("Placer") : null;
        }
    }
}
