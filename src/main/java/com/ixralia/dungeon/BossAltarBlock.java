package com.ixralia.dungeon;

import com.ixralia.boss.BossEntity;
import com.ixralia.boss.BossKind;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * El altar del jefe de la mazmorra. El jefe sólo aparece cuando un
 * aventurero apto se acerca al altar.
 *
 * La BlockEntity controla el ciclo: cada "latido" comprueba si hay alguien
 * cerca y si el jefe sigue vivo. Si el jefe falta durante varios latidos
 * seguidos con la sala cargada, el altar queda derrotado.
 *
 * WAITING -> ACTIVE -> DEFEATED
 */
public class BossAltarBlock extends BaseEntityBlock {
    public static final MapCodec<BossAltarBlock> CODEC = simpleCodec(BossAltarBlock::new);

    public BossAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Only the server ticks the altar, and only for its own block entity type. Both casts in
        // the lambda rely on this check.
        if (!level.isClientSide && type == DungeonBlocks.ALTAR_BE.get()) {
            return (lvl, pos, st, be) -> ((Entity) be).serverTick((ServerLevel) lvl);
        }
        return null;
    }

    /** Guarda qué jefe invoca el altar y el estado del combate. */
    public static class Entity extends BlockEntity {
        public static final int WAITING = 0;
        public static final int ACTIVE = 1;
        public static final int DEFEATED = 2;

        public String boss = "";
        public int state = WAITING;

        private UUID bossId;
        /** Latidos consecutivos sin jefe vivo tras haber empezado el combate. */
        private int missing;

        public Entity(BlockPos pos, BlockState state) {
            super(DungeonBlocks.ALTAR_BE.get(), pos, state);
        }

        void serverTick(ServerLevel level) {
            // A defeated altar never runs again. Other altars run every 10 game ticks, which is 2
            // per second at 20 ticks per second. Game time is shared, so all altars run on the
            // same tick.
            if (state == DEFEATED || level.getGameTime() % 10 != 0) return; // 2 Hz
            BossKind kind = BossKind.byId(boss);
            // An empty or unknown boss id leaves the altar idle in its current state. It neither
            // spawns nor counts misses.
            if (kind == null) return;

            if (state == WAITING) {
                Player p = level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY(),
                        worldPosition.getZ() + 0.5, 13, e ->
                                e instanceof Player pl && BossEntity.fightable(pl) && e.isAlive());
                if (p == null || Math.abs(p.getY() - worldPosition.getY()) > 8) return;
                BossEntity b = BossEntity.spawn(level, kind, worldPosition.above());
                // A failed spawn keeps the state at WAITING, so it is retried on the next beat.
                if (b == null) return;
                bossId = b.getUUID();
                state = ACTIVE;
                missing = 0;
                setChanged();
                return;
            }

            // ACTIVE: sólo cuenta un latido sin jefe si el chunk está cargado y
            // hay algún jugador a menos de 40 bloques.
            net.minecraft.world.entity.Entity e = level.getEntity(bossId);
            // Six misses at 10 ticks each is 60 ticks, about 3 s. The counter is not saved, so
            // after a reload it starts again at 0.
            if (e == null || !e.isAlive()) {
                // 1600 is 40 squared. Distance is measured to the block corner, not its centre,
                // and only players in this level count.
                boolean loaded = level.hasChunkAt(worldPosition) && !level.getPlayers(pl -> pl.distanceToSqr(
                        worldPosition.getX(), worldPosition.getY(), worldPosition.getZ()) < 1600).isEmpty();
                if (!loaded) return; // nadie lo está mirando: no contamos nada
                if (++missing >= 6) { // ~3 s sin jefe: se da por derrotado
                    state = DEFEATED;
                    setChanged();
                }
            } else {
                // Any beat with a living boss resets the count, so only consecutive misses can
                // defeat the altar.
                missing = 0;
            }
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.putString("Boss", boss);
            tag.putInt("State", state);
            // With no BossId key on load, bossId keeps its previous value.
            if (bossId != null) tag.putUUID("BossId", bossId);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            boss = tag.getString("Boss");
            state = tag.getInt("State");
            if (tag.hasUUID("BossId")) bossId = tag.getUUID("BossId");
        }
    }
}
