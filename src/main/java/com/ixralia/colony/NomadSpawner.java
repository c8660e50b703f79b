package com.ixralia.colony;

import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.world.Region;
import com.ixralia.world.RegionLayout;
import com.ixralia.world.TribePalette;
import com.ixralia.world.Tribes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Wandering nomads: a periodic check (every 5 min) per player in the overworld — with a chance
 * that grows with the colony's tavern level, a nomad from a non-hostile tribe shows up near the player.
 * Nomads are tribe NPCs with role NOMAD.
 */
@EventBusSubscriber(modid = "ixralia")
public final class NomadSpawner {

    /** Nomads nearby limit, so they don't clutter the landscape. */
    public static final int MAX_NEARBY = 2;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Fires once per 6000 ticks, at phase 3001 of each player's own tick count.
        if (p.tickCount % 6000 != 3001 || p.level().dimension() != Level.OVERWORLD || p.isSpectator()) return;
        ServerLevel level = p.serverLevel();
        Colony c = ColonyManager.get(level).ofPlayer(p);
        int tavern = c == null ? 0 : c.maxLevelOf(BuildingType.TAVERN);
        // No colony counts as tavern level 0, giving 0.25. Level 3 gives 0.55, and from level 8
        // the chance reaches 1 or more, so the roll always passes.
        double chance = 0.25 + 0.10 * tavern;
        if (level.random.nextDouble() > chance) return;
        spawn(level, p, c);
    }

    /**
     * Drops one nomad near the player or their colony (36–67 blocks out). Returns the freshly spawned
     * entity, or {@code null} if the nearby limit is hit, no dry loaded spot above sea level with an
     * eligible tribe is found in 12 attempts, or the entity can't be created.
     */
    public static TribeNpc spawn(ServerLevel level, ServerPlayer p, Colony c) {
        // This is an axis-aligned box reaching 110 blocks on each axis, not a sphere. Only NOMAD
        // roles count.
        int near = level.getEntitiesOfClass(TribeNpc.class, new AABB(p.blockPosition()).inflate(110.0))
                .stream().filter(n -> n.getRole() == NpcRole.NOMAD).toList().size();
        if (near >= MAX_NEARBY) return null;

        // Usually (2 in 3) around the colony when the player is within 200 blocks of it, otherwise around the player.
        BlockPos base = (c != null && level.random.nextInt(3) > 0
                && p.blockPosition().distSqr(c.center) < 200.0 * 200.0) ? c.center : p.blockPosition();
        for (int attempt = 0; attempt < 12; attempt++) {
            double ang = level.random.nextDouble() * Math.PI * 2;
            // The distance is 36 to 67 blocks. Casting the offsets truncates toward zero.
            double dist = 36 + level.random.nextInt(32);
            int x = base.getX() + (int) (Math.cos(ang) * dist);
            int z = base.getZ() + (int) (Math.sin(ang) * dist);
            // Unloaded columns are skipped before the height and block queries.
            if (!level.isLoaded(new BlockPos(x, base.getY(), z))) continue;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos ground = new BlockPos(x, y, z);
            // y is the first free block above the surface, so below() is the surface itself.
            if (level.getBlockState(ground.below()).liquid() || y <= level.getSeaLevel()) continue;
            String race = pickRace(level, p, x, z);
            // Picks again on every attempt, since a new spot may lie in a different region.
            if (race == null) continue;
            TribeNpc nomad = ModNpcs.TRIBE_NPC.get().create(level);
            // A failed create ends the whole search rather than trying the next spot.
            if (nomad == null) return null;
            nomad.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
            nomad.setup(race, NpcRole.NOMAD, "", NpcNames.pick(race, level.random), ground);
            // The level uses integer division, e.g. a region level of 20 gives 1 + 2 = 3.
            nomad.setCitizen(null, Job.UNEMPLOYED, Raids.randomClass(level, race), 1 + RegionLayout.levelAt(x, z) / 8);
            nomad.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), MobSpawnType.EVENT, null);
            level.addFreshEntity(nomad);
            return nomad;
        }
        return null;
    }

    /**
     * An eligible tribe for the nomad: not an enemy of the player, with tribes of the region at
     * (x, z) twice as likely. Null if none is eligible.
     */
    private static String pickRace(ServerLevel level, ServerPlayer p, int x, int z) {
        Region region = RegionLayout.at(x, z);
        List<String> pool = new ArrayList<>();
        for (String t : TribePalette.tribes()) {
            if (Tribes.regionOf(t) == region) { pool.add(t); pool.add(t); } // local tribes — 2× more likely
            else pool.add(t);
        }
        PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);
        // Enemies are removed after weighting. If every tribe is an enemy, the pool is empty and
        // null is returned.
        pool.removeIf(data::isEnemyRace);
        return pool.isEmpty() ? null : pool.get(level.random.nextInt(pool.size()));
    }

    private NomadSpawner() {}
}
