/*
 * Runs the server-side colony lifecycle as static helpers: founding a colony with its hall,
 * starter kit, enemies and first villagers; checking and starting hut construction; validating and
 * starting upgrades; and spawning, recruiting and removing citizens. The per-level ColonyManager
 * holds all shared colony state, and each method that mutates a colony marks it dirty so it is
 * saved. checkHut only validates and startBuilding only records, so placement relies on the check
 * running first; upgrade runs canUpgrade itself before changing anything.
 */
package com.ixralia.colony;

import com.ixralia.colony.block.ColonyBlocks;
import com.ixralia.colony.block.HutBlock;
import com.ixralia.colony.block.TownHallBlock;
import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.faction.FactionManager;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgRegistries;
import com.ixralia.world.TribePalette;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

/** Colony lifecycle: founding, placing and upgrading buildings, and managing citizens.
 *  Panels are opened via {@link ColonyUi}. */
public final class Colonies {

    // ── Founding ────────────────────────────────────────────────────────────────

    public enum Result { OK, WRONG_DIMENSION, NO_RACE, LEVEL, EXISTS, TOO_CLOSE, NEAR_FACTION, REDIRECTED }

    /** Found a colony with its Town Hall at the chosen spot; creative bypasses the level gate. */
    public static Result found(ServerPlayer player, ServerLevel level, BlockPos hallPos, boolean creative) {
        ColonyManager mgr = ColonyManager.get(level);
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        // The checks run in a fixed order. The event is posted before the level, existing-colony
        // and distance checks, so a cancelling listener returns REDIRECTED even for a player who
        // would fail those later checks.
        if (level.dimension() != Level.OVERWORLD) return Result.WRONG_DIMENSION;
        if (data.getRace().isEmpty()) return Result.NO_RACE;
        if (NeoForge.EVENT_BUS.post(new ColonyFoundEvent(player, level, hallPos, creative)).isCanceled())
            return Result.REDIRECTED;
        // Creative skips only this level gate. The EXISTS, TOO_CLOSE and NEAR_FACTION checks still
        // apply.
        if (!creative && data.getLevel() < com.ixralia.IxraliaConfig.COLONY_MIN_LEVEL.get()) return Result.LEVEL;
        if (mgr.ofPlayer(player) != null) return Result.EXISTS;
        // Any colony within 160.0 of the hall spot blocks founding. A faction surface within 1000
        // blocks it on the next line.
        if (mgr.nearest(hallPos, 160.0) != null) return Result.TOO_CLOSE;
        if (FactionManager.get(level).nearestSurface(hallPos, 1000) != null) return Result.NEAR_FACTION;

        Colony c = new Colony(UUID.randomUUID());
        c.owner = player.getUUID();
        c.ownerName = player.getGameProfile().getName();
        c.race = data.getRace().get().getPath();
        // A race outside the tribe palette falls back to "human", so later lookups keyed by race
        // always get a palette tribe.
        if (!TribePalette.tribes().contains(c.race)) c.race = "human";
        c.center = hallPos;
        // There are 24000 ticks per day, so a game time of 50000 gives day 2.
        c.foundedDay = level.getGameTime() / 24000L;
        // The name is a picked NPC name plus one of the eight suffixes. nextInt(8) returns 0..7,
        // which always indexes inside the array.
        c.name = com.ixralia.npc.NpcNames.pick(c.race, level.random) + new String[]{
                "ford", "stead", "haven", "hold", "wick", "mere", "dale", "gate"}[level.random.nextInt(8)];
        c.coins = 150;
        c.enemies.addAll(pickEnemies(level.registryAccess(), c.race, player.getUUID()));
        // The player's RPG data gets the same enemy list, and the sync at the end sends it to the
        // client.
        data.setEnemyRaces(c.enemies);

        Colony.Building hall = new Colony.Building();
        hall.type = BuildingType.TOWN_HALL;
        hall.pos = hallPos;
        // The hall faces back toward the player, the opposite of the direction the player looks.
        hall.facing = BuildingBounds.facingIndex(player.getDirection().getOpposite());
        hall.level = 0;
        hall.targetLevel = 1;                   // starts under construction toward level 1
        c.buildings.add(hall);
        mgr.add(c);

        // Place the hall block and stock its storage with the starter kit.
        level.setBlock(hallPos, ColonyBlocks.TOWN_HALL.get().defaultBlockState(), 3);
        // The colony link and the starter kit are only set up if the placed block really has a
        // town hall entity.
        if (level.getBlockEntity(hallPos) instanceof TownHallBlock.Entity be) {
            be.colonyId = c.id;
            be.setRows(6);
            stockStarterKit(level, c, be);
        }

        // Starting villagers: a mayor and two unemployed citizens.
        TribeNpc mayor = spawnCitizen(level, c, c.race, Job.MAYOR,
                hallPos.relative(Direction.Plane.HORIZONTAL.getRandomDirection(level.random), 2), "");
        // The mayor's UUID is only recorded if spawnCitizen produced an entity.
        if (mayor != null) c.mayor = mayor.getUUID();
        for (int i = 0; i < 2; i++)
            spawnCitizen(level, c, c.race, Job.UNEMPLOYED, hallPos.offset(i * 2 - 1, 0, 3), "");

        mgr.setDirty();
        // The sync runs after setEnemyRaces so the client sees the new enemy list.
        PlayerSyncEvents.sync(player);
        level.playSound(null, hallPos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);
        player.sendSystemMessage(Component.translatable("ixralia.colony.founded", c.name)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.translatable("ixralia.colony.enemies", enemyNames(c))
                .withStyle(ChatFormatting.RED));
        return Result.OK;
    }

    /** The starter kit: a hall's materials, half a builder's (rounded up), and provisions. */
    public static void stockStarterKit(ServerLevel level, Colony c, TownHallBlock.Entity be) {
        List<Container> into = List.of(be);
        // The cost map is copied into a LinkedHashMap, so the merges below never write into the
        // map Materials returns and insertion order is kept.
        Map<net.minecraft.world.item.Item, Integer> kit = new LinkedHashMap<>(
                com.ixralia.colony.Materials.cost(BuildingType.TOWN_HALL, 1, c.race));
        com.ixralia.colony.Materials.cost(BuildingType.BUILDER, 1, c.race)
                .forEach((i, n) -> kit.merge(i, (n + 1) / 2, Integer::sum));
        kit.merge(net.minecraft.world.item.Items.BREAD, 48, Integer::sum);
        kit.merge(net.minecraft.world.item.Items.COAL, 16, Integer::sum);
        kit.merge(net.minecraft.world.item.Items.TORCH, 16, Integer::sum);
        // Each item total goes to Storage.insert with the hall entity as the only target
        // container.
        kit.forEach((i, n) -> com.ixralia.colony.Storage.insert(into, i, n));
        // The block entity is marked changed so the inserted stock is saved.
        be.setChanged();
    }

    /**
     * Builds a comma-separated list of translated tribe names in the order of c.enemies. The i++ >
     * 0 test puts a separator before every name but the first.
     */
    public static net.minecraft.network.chat.Component enemyNames(Colony c) {
        net.minecraft.network.chat.MutableComponent out = net.minecraft.network.chat.Component.empty();
        int i = 0;
        for (String e : c.enemies) {
            if (i++ > 0) out.append(net.minecraft.network.chat.Component.literal(", "));
            out.append(net.minecraft.network.chat.Component.translatable("ixralia.tribe." + e));
        }
        return out;
    }

    /** Three tribes other than the founder's, by reputation toward the home race — lowest
     *  first — with a deterministic player-seeded tie-break (same player, same three). */
    public static List<String> pickEnemies(net.minecraft.core.RegistryAccess access,
                                           String ownRace, UUID seed) {
        // A race missing from the registry yields an empty map. Below, any tribe without an entry
        // counts as reputation 0.
        Map<net.minecraft.resources.ResourceLocation, Integer> rep =
                RpgRegistries.race(access, com.ixralia.Ixralia.id(ownRace))
                        .map(d -> d.reputation()).orElse(Map.of());
        List<String> candidates = new ArrayList<>(TribePalette.tribes());
        candidates.remove(ownRace);
        candidates.sort(Comparator.comparingInt(
                (String r) -> rep.getOrDefault(com.ixralia.Ixralia.id(r), 0))
                .thenComparingInt(r -> Math.floorMod((r + seed).hashCode(), 9973)));
        // At least three tribes besides ownRace are needed. The sublist is copied so the result is
        // not a view of candidates.
        return new ArrayList<>(candidates.subList(0, 3));
    }

    // ── Buildings: placing ──────────────────────────────────────────────────────

    public static int limit(BuildingType t, int hallLevel) {
        // For hallLevel 2: 9 residences, 4 watchtowers, and 2 of any other type. Integer division
        // makes hallLevel 3 also allow 2.
        return switch (t) {
            case TOWN_HALL -> 1;
            case RESIDENCE -> 3 + 3 * hallLevel;
            case WATCHTOWER -> 2 + hallLevel;
            default -> 1 + hallLevel / 2;
        };
    }

    public enum PlaceResult { OK, NO_COLONY, NOT_OWNER, HALL, LIMIT, COST, OVERLAP, WATER, STEEP, OUTSIDE }

    /** Whether a hut of this type may start at this spot. Six probes along its front and back
     *  rows must be land unless the hut is a fishery, and their heights may differ by at most 8. */
    public static PlaceResult checkHut(ServerPlayer player, ServerLevel level, BlockPos pos,
                                       BuildingType type, Direction facing) {
        ColonyManager mgr = ColonyManager.get(level);
        // The colony is found by the target position, not by the player, so anyone managing a
        // colony (or in creative) may build in it.
        Colony c = mgr.at(pos);
        if (c == null) return PlaceResult.NO_COLONY;
        if (!c.canManage(player.getUUID()) && !player.getAbilities().instabuild) return PlaceResult.NOT_OWNER;
        if (!c.claims(pos)) return PlaceResult.OUTSIDE;
        // Town halls are refused as LIMIT because the one hall is created when the colony is
        // founded.
        if (type == BuildingType.TOWN_HALL) return PlaceResult.LIMIT;        // one hall only
        // The colony's hall level must meet the type's level-1 requirement, and some town hall
        // must be finished, not still under construction.
        if (c.hallLevel < type.hallLevelNeeded(1)
                || c.buildings.stream().noneMatch(b -> b.type == BuildingType.TOWN_HALL
                        && !b.underConstruction())) return PlaceResult.HALL;
        // The count includes buildings still under construction, so pending huts use up the limit.
        long existing = c.buildings.stream().filter(b -> b.type == type).count();
        if (existing >= limit(type, c.hallLevel)) return PlaceResult.LIMIT;
        int fi = BuildingBounds.facingIndex(facing);
        var box = BuildingBounds.box(type, 1, pos, fi);
        // Each existing building is measured at the larger of its current and target level, so
        // space for pending upgrades stays reserved.
        for (Colony.Building b : c.buildings)
            if (BuildingBounds.box(b.type, Math.max(b.level, b.targetLevel), b.pos, b.facing)
                    .intersects(box)) return PlaceResult.OVERLAP;
        // Foundation check: six probes across the front and back rows; fisheries may stand in water.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        int w = BuildingBounds.width(type, 1), d = BuildingBounds.depth(type, 1);
        // The probes are centre, left edge and right edge on row 0 and row d-1. For w=7, (w-1)/2=3
        // gives x offsets -3, 0 and 3. For w=6 it gives -2, 0 and 2.
        for (int[] p : new int[][]{{0, 0}, {-(w - 1) / 2, 0}, {(w - 1) / 2, 0},
                {0, d - 1}, {-(w - 1) / 2, d - 1}, {(w - 1) / 2, d - 1}}) {
            // The offsets are turned into world coordinates in the hut's facing frame.
            BlockPos q = BuildingBounds.world(pos, fi, p[0], p[1]);
            int h = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG,
                    q.getX(), q.getZ());
            int floor = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR_WG,
                    q.getX(), q.getZ());
            // The surface and ocean-floor heightmaps differ where something non-air but not
            // motion-blocking, such as water, lies above the floor.
            boolean water = h != floor;
            if (water && type != BuildingType.FISHERY) return PlaceResult.WATER;
            lo = Math.min(lo, h);
            hi = Math.max(hi, h);
        }
        // The spread uses surface heights, which for a fishery includes the water surface. Heights
        // 64 and 73 differ by 9 and give STEEP.
        if (hi - lo > 8) return PlaceResult.STEEP;
        return PlaceResult.OK;
    }

    /** A hut was placed: record the building as under construction toward level 1. */
    public static Colony.Building startBuilding(ServerPlayer player, ServerLevel level,
                                                BlockPos pos, BuildingType type, Direction facing) {
        ColonyManager mgr = ColonyManager.get(level);
        Colony c = mgr.at(pos);
        // None of checkHut's rules run again here. Only a colony claiming pos is required.
        if (c == null) return null;
        Colony.Building b = new Colony.Building();
        b.type = type;
        b.pos = pos;
        b.facing = BuildingBounds.facingIndex(facing);
        b.level = 0;
        b.targetLevel = 1;
        c.buildings.add(b);
        if (level.getBlockEntity(pos) instanceof HutBlock.Entity be) {
            be.colonyId = c.id;
            be.setType(type);
        }
        // The block's FACING property is set to match the facing stored on the building.
        if (level.getBlockState(pos).getBlock() instanceof HutBlock) {
            level.setBlock(pos, level.getBlockState(pos).setValue(HutBlock.FACING, facing), 3);
        }
        mgr.setDirty();
        // The true flag shows the message above the hotbar instead of in chat.
        player.displayClientMessage(Component.translatable("ixralia.colony.construction_started",
                type.displayName()).withStyle(ChatFormatting.YELLOW), true);
        return b;
    }

    /** Whether an upgrade to b.level+1 is legal, and the reason if not. */
    public static UpgradeResult canUpgrade(Colony c, Colony.Building b) {
        if (b.underConstruction()) return UpgradeResult.BUSY;
        if (b.level >= b.type.maxLevel) return UpgradeResult.MAX;
        // The Town Hall stops at level 5.
        if (b.type == BuildingType.TOWN_HALL && c.hallLevel >= 5) return UpgradeResult.MAX;
        int next = b.level + 1;
        // The hall requirement is checked for the level being upgraded to, not the current one.
        if (c.hallLevel < b.type.hallLevelNeeded(next)) return UpgradeResult.HALL;
        // The enlarged box must not meet any other building's reserved box. The o != b test keeps
        // the building from colliding with itself.
        var box = BuildingBounds.box(b.type, next, b.pos, b.facing);
        for (Colony.Building o : c.buildings)
            if (o != b && BuildingBounds.box(o.type, Math.max(o.level, o.targetLevel),
                    o.pos, o.facing).intersects(box)) return UpgradeResult.OVERLAP;
        return UpgradeResult.OK;
    }

    public enum UpgradeResult { OK, MAX, HALL, COST, BUSY, OVERLAP }

    public static UpgradeResult upgrade(ServerPlayer player, ServerLevel level,
                                        Colony c, Colony.Building b) {
        UpgradeResult r = canUpgrade(c, b);
        if (r != UpgradeResult.OK) return r;
        // Raising targetLevel above level starts construction. Progress and both ledgers reset, so
        // nothing carries over from an earlier job.
        b.targetLevel = b.level + 1;
        b.progress = 0;
        b.credit.clear();
        b.owed.clear();
        // Credit half the cost of the current level toward the upgrade.
        com.ixralia.colony.Materials.cost(b.type, b.level, c.race).forEach((i, n) -> {
            if (n / 2 > 0) b.credit.put(net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getKey(i).toString(), n / 2);
        });
        ColonyManager.get(level).setDirty();
        player.displayClientMessage(Component.translatable("ixralia.colony.upgrade_started",
                b.type.displayName(), b.targetLevel).withStyle(ChatFormatting.YELLOW), true);
        return r;
    }

    // ── Citizens ────────────────────────────────────────────────────────────────

    /** Register and spawn a citizen at a standable spot at/near {@code near}. */
    public static TribeNpc spawnCitizen(ServerLevel level, Colony c, String race,
                                         Job job, BlockPos near, String classId) {
        TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(level);
        // If the entity cannot be created, nothing is recorded and the caller gets null.
        if (npc == null) return null;
        BlockPos at = findStandable(level, near);
        // The NPC is centred on the block with a random yaw of 0 to 360 degrees.
        npc.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                level.random.nextFloat() * 360f, 0f);
        String name = com.ixralia.npc.NpcNames.pick(race, level.random);
        npc.setup(race, NpcRole.CITIZEN, "", name, c.center);
        // New citizens start at level 1, and c.center is their home anchor.
        npc.setCitizen(c.id, job, classId, 1);
        // finalizeSpawn runs before addFreshEntity, so the NPC is fully set up when it enters the
        // world.
        npc.finalizeSpawn(level, level.getCurrentDifficultyAt(at),
                net.minecraft.world.entity.MobSpawnType.COMMAND, null);
        level.addFreshEntity(npc);

        // The colony record shares the entity's UUID, which removeCitizen and the building worker
        // lists match on.
        Colony.Citizen rec = new Colony.Citizen();
        rec.id = npc.getUUID();
        rec.name = name;
        rec.race = race;
        rec.job = job;
        rec.classId = classId;
        Skill.seed(rec);
        c.citizens.add(rec);
        ColonyManager.get(level).setDirty();
        return npc;
    }

    private static BlockPos findStandable(ServerLevel level, BlockPos near) {
        // The scan starts 3 blocks above near and steps down 12 times. For y=64 it tests 67
        // through 56 and returns the spot above the first non-air block that has two air blocks
        // over it.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
                near.getX(), near.getY() + 3, near.getZ());
        for (int i = 0; i < 12; i++) {
            if (!level.getBlockState(p).isAir()
                    && level.getBlockState(p.above()).isAir()
                    && level.getBlockState(p.above(2)).isAir()) return p.above().immutable();
            p.move(0, -1, 0);
        }
        // If no spot fits, near is returned unchanged.
        return near;
    }

    /** Convert a nomad into a citizen of the player's colony, unless it is of an enemy race
     *  or housing is full. */
    public static RecruitResult recruit(ServerPlayer player, TribeNpc nomad) {
        ServerLevel level = player.serverLevel();
        ColonyManager mgr = ColonyManager.get(level);
        Colony c = mgr.ofPlayer(player);
        if (c == null) return RecruitResult.NO_COLONY;
        if (c.enemies.contains(nomad.getRace())) return RecruitResult.ENEMY;
        // Recruiting is refused once the citizen count reaches the colony's housing.
        if (c.citizens.size() >= c.housing()) return RecruitResult.FULL;

        Colony.Citizen rec = new Colony.Citizen();
        rec.id = nomad.getUUID();
        rec.name = nomad.getNpcName();
        rec.race = nomad.getRace();
        rec.classId = nomad.getClassId();
        // A recruit keeps the nomad's own level, while spawnCitizen always uses level 1.
        rec.level = nomad.getNpcLevel();
        Skill.seed(rec);
        c.citizens.add(rec);
        // The existing entity is set up again as a citizen of this colony and made unemployed,
        // with c.center as its home.
        nomad.setup(nomad.getRace(), NpcRole.CITIZEN, "", nomad.getNpcName(), c.center);
        nomad.setCitizen(c.id, Job.UNEMPLOYED, rec.classId, rec.level);
        // The arrival spot is x offset -3..3 and z offset 3..5 from the colony centre, then passed
        // through findStandable.
        BlockPos at = findStandable(level, c.center.offset(level.random.nextInt(7) - 3, 0,
                3 + level.random.nextInt(3)));
        nomad.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        c.renown++;
        // Each recruit adds 1 renown and 1 happiness, with happiness capped at 100.
        c.happiness = Math.min(100, c.happiness + 1);
        mgr.setDirty();
        return RecruitResult.OK;
    }

    public enum RecruitResult { OK, NO_COLONY, FULL, ENEMY }

    public static void removeCitizen(ServerLevel level, Colony c, UUID id) {
        Colony.Citizen rec = c.citizen(id);
        // An id with no record changes nothing.
        if (rec == null) return;
        c.citizens.remove(rec);
        // The id is dropped from every building's worker list and cleared as mayor, but the entity
        // itself is left in the world.
        for (Colony.Building b : c.buildings) b.workers.remove(id);
        if (id.equals(c.mayor)) c.mayor = null;
        ColonyManager.get(level).setDirty();
    }

    // ── UI openers ──────────────────────────────────────────────────────────────

    public static void openPanel(ServerPlayer player, Colony c) {
        // The panel is delegated to ColonyUi.
        ColonyUi.openPanel(player, c);
    }

    public static void openBuilding(ServerPlayer player, Colony c, Colony.Building b) {
        ColonyUi.openBuilding(player, c, b);
    }

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private Colonies() {}
}
