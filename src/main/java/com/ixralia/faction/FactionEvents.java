package com.ixralia.faction;

import com.ixralia.IxraliaConfig;
import com.ixralia.colony.ColonyManager;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.ixralia.party.PartyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Emboscadas de facciones: cada 5s por jugador en el overworld, y con
 * enfriamiento propio de cada jugador, puede surgir una partida de la base
 * de facción más cercana.
 *
 * Variantes por situación:
 *  - bajo el nivel del mar y sin cielo: solo facciones subterráneas,
 *    que aparecen en huecos de cueva;
 *  - en la superficie: solo facciones de superficie, sobre el suelo.
 */
@EventBusSubscriber(modid = "ixralia")
public final class FactionEvents {
    /**
     * Radius in blocks for the surface-base lookup, measured horizontally only; underground bases
     * use a fixed 160 instead.
     */
    public static final int INFLUENCE = 700;
    private static final long COOLDOWN = 6000L;
    /**
     * Game time per player before which no new ambush is tried. It is kept only in memory, so a
     * restart clears every cooldown.
     */
    private static final Map<UUID, Long> NEXT = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Runs every 100 ticks (5 s at 20 tps) per player. Spectators and creative players are
        // never ambushed.
        if (p.tickCount % 100 != 0 || p.isSpectator() || p.isCreative()) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;

        long now = level.getGameTime();
        if (!IxraliaConfig.factionAmbushes()) return;
        // A player with no entry counts as off cooldown.
        if (now < NEXT.getOrDefault(p.getUUID(), 0L)) return;
        // The roll is 1 in 90 per check, so once off cooldown a player gets one ambush every 450 s
        // on average.
        if (level.random.nextInt(90) != 0) return;
        tryAmbush(level, p, now);
    }

    /** Intenta una emboscada sobre el jugador. true si hubo partida. */
    public static boolean tryAmbush(ServerLevel level, ServerPlayer p, long now) {
        // bajo el nivel del mar y sin cielo -> bases subterráneas; si no -> de superficie
        boolean below = p.getY() < level.getSeaLevel() - 8
                && !level.canSeeSky(p.blockPosition());
        // The underground lookup can also return a surface base. The layer check below rejects
        // that mismatch rather than searching again.
        var base = below
                ? FactionManager.get(level).nearest(p.blockPosition(), 160)
                : FactionManager.get(level).nearestSurface(p.blockPosition(), INFLUENCE);
        if (base == null) return false;
        // no hay emboscadas cerca de una colonia
        if (ColonyManager.get(level).nearest(p.blockPosition(), 120) != null) return false;
        Faction f = Faction.byId(base.faction());
        // There is no ambush for an unknown faction id, or for a faction whose layer differs from
        // the player's.
        if (f == null || f.underground != below) return false;

        int party = PartyManager.presentSize(p, 64);
        // Size is 3 plus the party count, plus one a third of the time, capped at 8. With a party
        // of 2 that gives 5 or 6.
        int count = Math.min(8, 3 + party + (level.random.nextInt(3) == 0 ? 1 : 0));
        int spawned = 0;
        // Each member gets up to three tries, since a spot can be unloaded, blocked or over
        // liquid.
        for (int i = 0; i < count * 3 && spawned < count; i++) {
            double ang = level.random.nextDouble() * Math.PI * 2;
            // Members are placed on a ring 14 to 21 blocks from the player.
            double dist = 14 + level.random.nextInt(8);
            int ax = p.getBlockX() + (int) (Math.cos(ang) * dist);
            int az = p.getBlockZ() + (int) (Math.sin(ang) * dist);
            BlockPos at = below ? caveSpot(level, ax, p.getBlockY(), az)
                    : groundAt(level, ax, az);
            if (at == null) continue;
            if (spawnMember(level, f.members.get(level.random.nextInt(f.members.size())),
                    at, null) != null) spawned++;
        }
        // Cooldown, horn and message only happen if someone spawned. A failed attempt can retry at
        // the next successful roll.
        if (spawned == 0) return false;
        // Minutes are converted to ticks; 10 minutes gives 12000 ticks.
        NEXT.put(p.getUUID(), now + 20L * 60 * IxraliaConfig.factionAmbushMinutes());
        level.playSound(null, p.blockPosition(), SoundEvents.RAID_HORN.value(),
                SoundSource.HOSTILE, 2.0f, 1.3f);
        p.sendSystemMessage(Component.translatable("ixralia.ambush", f.displayName())
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        return true;
    }

    /** Hueco donde caber: aire + aire + suelo sólido, buscando ±6 de altura. */
    public static BlockPos caveSpot(ServerLevel level, int x, int y, int z) {
        if (!level.isLoaded(new BlockPos(x, y, z))) return null; // lejos/descargado: no invocar
        // The scan goes from 6 above to 6 below, so the highest fitting spot wins.
        for (int dy = 6; dy >= -6; dy--) {
            BlockPos pos = new BlockPos(x, y + dy, z);
            if (level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.above()).isAir()
                    && level.getBlockState(pos.below()).isSolid()) return pos;
        }
        return null;
    }

    /** Punto de superficie con aire y sin líquido debajo; null si no sirve. */
    public static BlockPos groundAt(ServerLevel level, int x, int z) {
        // columna no cargada: no forzar su carga aquí
        if (!level.isLoaded(new BlockPos(x, level.getSeaLevel(), z))) return null;
        // This heightmap ignores leaves, so a spot inside foliage fails the air test. The block
        // beneath can be fluid, hence the liquid check.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        return level.getBlockState(pos.below()).liquid() ? null
                : level.getBlockState(pos).isAir() ? pos : null;
    }

    public static IxraliaMob spawnMember(ServerLevel level, MobKind kind, BlockPos at,
            BlockPos raidTarget) {
        // Anything not created as an IxraliaMob, including a failed create, yields null.
        if (!(ModMobs.TYPES.get(kind).get().create(level) instanceof IxraliaMob m)) return null;
        m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                level.random.nextFloat() * 360, 0);
        m.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        // Only raid members get a target and persistence; ambushers are left without either.
        if (raidTarget != null) { m.setRaidTarget(raidTarget); m.setPersistenceRequired(); }
        level.addFreshEntity(m);
        return m;
    }

    /** Base conquistada: se quita del registro y se avisa a los jugadores cercanos. */
    public static void baseConquered(ServerLevel level, BlockPos home, Entity leader) {
        FactionManager mgr = FactionManager.get(level);
        // Looks for a base within 4 blocks horizontally of home, underground bases included.
        FactionManager.Base b = mgr.nearest(home, 4);
        if (b == null) return;
        mgr.remove(b.pos());
        Faction f = Faction.byId(b.faction());
        for (ServerPlayer p : level.players()) {
            // Distance is measured to the leader, not to the base: players within 120 blocks are
            // told.
            if (p.distanceToSqr(leader) < 120 * 120) {
                p.sendSystemMessage(Component.translatable("ixralia.faction.conquered",
                        f == null ? Component.literal("?") : f.displayName())
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            }
        }
    }

    private FactionEvents() {}
}
