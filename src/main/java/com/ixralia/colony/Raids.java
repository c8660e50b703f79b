/*
 * Runs the colony raid cycle from a per-colony tick. While a raid is running, manage checks for
 * victory or timeout. Otherwise tick schedules the next raid and calls start once it is due. start
 * either hands the attack to FactionRaids or spawns a ring of tribe raiders plus allied guards.
 * finish clears the timer, reschedules and removes the guards. The methods share state through the
 * Colony fields raidEndsTick, nextRaidTick and raiderRace, and mark ColonyManager dirty after
 * changing them.
 */
package com.ixralia.colony;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaConfig;
import com.ixralia.faction.FactionManager;
import com.ixralia.faction.FactionRaids;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Colony raids: enemy tribes (or a nearby faction base) attack the colony. Survive and the
 * colony takes spoils and renown; fall and the warehouse is plundered. */
public final class Raids {

    /**
     * Raid length in ticks: 20 ticks per second times 360 seconds gives 7200, six minutes of game
     * time.
     */
    private static final int RAID_TICKS = 20 * 60 * 6;

    public static boolean isActive(Colony c) {
        // raidEndsTick doubles as the active flag: finish resets it to 0, so any positive value
        // means a raid is in progress.
        return c.raidEndsTick > 0;
    }

    public static void tick(ServerLevel level, Colony c, int serverTick) {
        long now = level.getGameTime();
        if (isActive(c)) {
            // A running raid returns here before the config check, so it still resolves even if
            // raids were switched off mid-raid.
            manage(level, c, now);
            return;
        }
        // Raids go ahead if the config enables them or any relation is at war; with both off
        // nothing is scheduled.
        if (!IxraliaConfig.COLONY_RAIDS.get()
                && c.relations.values().stream().noneMatch(r -> r.war)) {
            return;
        }

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(c.owner);
        if (c.nextRaidTick == 0) {
            // First scheduling lands 48000 to 71999 ticks from now, two to just under three
            // in-game days.
            c.nextRaidTick = now + 48000L + level.random.nextInt(24000);
            ColonyManager.get(level).setDirty();
        }
        // Once due, the raid still waits for the owner to be online, within 160 blocks of the
        // center (compared squared), and for at least three buildings. nextRaidTick is left as is,
        // so the raid fires as soon as all of these hold.
        if (now < c.nextRaidTick || owner == null || c.buildings.size() < 3
                || c.center.distSqr(owner.blockPosition()) >= 160 * 160) {
            return;
        }
        start(level, c, owner, now);
    }

    /** Every live raider attacking this colony within range of its center. */
    public static List<Mob> raiders(ServerLevel level, Colony c) {
        List<Mob> list = new ArrayList<>();
        // Extends 140 blocks horizontally and 120 vertically each way from the center; finish
        // searches the same box.
        AABB box = new AABB(c.center).inflate(140, 120, 140);
        for (TribeNpc n : level.getEntitiesOfClass(TribeNpc.class, box)) {
            // Only live RAIDER-role NPCs carrying this colony's id count, so guards and citizens
            // inside the box are ignored.
            if (n.getRole() == NpcRole.RAIDER && c.id.equals(n.getColonyId()) && n.isAlive()) {
                list.add(n);
            }
        }
        // Faction strikes are raiders too — they must fall before the colony's clear.
        list.addAll(FactionRaids.raiders(level, c));
        return list;
    }

    /**
     * Each enemy appears once and each war tribe twice: with enemies [a] and one war tribe b, the
     * pool is [a, b, b] and b is drawn two times in three. The pool must be non-empty for the
     * draw.
     */
    private static String chooseRaiderRace(ServerLevel level, Colony c) {
        List<String> pool = new ArrayList<>(c.enemies);
        for (Colony.Relation r : c.relations.values()) {
            if (r.war) {
                pool.add(r.tribe);
                pool.add(r.tribe); // tribes at war count double
            }
        }
        return pool.get(level.random.nextInt(pool.size()));
    }

    public static void start(ServerLevel level, Colony c, ServerPlayer owner, long now) {
        // Half the time the faction's own base strikes instead of wandering raiders.
        var base = FactionManager.get(level).nearestSurface(c.center, 2500);
        // The faction strike is used only if a base is found, the config allows it, a coin flip
        // succeeds and FactionRaids.start reports at least one spawn. Otherwise control falls
        // through to a tribe raid.
        if (base != null && IxraliaConfig.factionRaids()
                && level.random.nextBoolean()
                && FactionRaids.start(level, c, owner, base) > 0) {
            // The faction path sets the same timer and leaves raiderRace untouched; manage still
            // tracks it because raiders() includes faction raiders.
            c.raidEndsTick = now + RAID_TICKS;
            ColonyManager.get(level).setDirty();
            return;
        }

        c.raiderRace = chooseRaiderRace(level, c);
        // Example: hall level 2, 10 buildings and 6 soldiers give 3 + 4 + 2 + 2 = 11 raiders,
        // capped at 24. With MILITARY_2, 11 * 4 / 5 rounds down to 8, and the size never drops
        // below 3.
        int wave = Math.min(24, 3 + 2 * c.hallLevel + c.buildings.size() / 5
                + c.soldiers() / 3);
        if (c.has(Research.MILITARY_2)) {
            wave = Math.max(3, wave * 4 / 5);   // drill and planning shrink the raid
        }
        // Raider level is the owner's RPG level plus 0 to 2, at least 1; allied guards reuse it.
        int lvl = Math.max(1, owner.getData(ModAttachments.RPG_DATA).getLevel()
                + level.random.nextInt(3));

        // Spawn raiders on a ring 48–65 blocks out, skipping unloaded or water spots.
        int spawned = 0;
        // Allows three placement attempts per raider, so a crowded or watery ring can leave
        // spawned below wave.
        for (int tries = 0; tries < wave * 3 && spawned < wave; tries++) {
            double ang = level.random.nextDouble() * Math.PI * 2;
            double dist = 48 + level.random.nextInt(18);
            // The int cast truncates toward zero, so offsets are whole blocks.
            int x = c.center.getX() + (int) (Math.cos(ang) * dist);
            int z = c.center.getZ() + (int) (Math.sin(ang) * dist);
            if (!level.isLoaded(new BlockPos(x, c.center.getY(), z))) {
                continue;
            }
            // The heightmap gives the first free block above the ground, ignoring leaves, and the
            // block just below it is tested for liquid.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (level.getBlockState(new BlockPos(x, y - 1, z)).liquid()) {
                continue;
            }
            spawnRaider(level, c, c.raiderRace, lvl, new BlockPos(x, y, z));
            spawned++;
        }
        // When nothing spawned, raidEndsTick stays 0, so no raid is considered active.
        if (spawned == 0) {
            c.nextRaidTick = now + 24000L; // retry tomorrow
            return;
        }

        // The timer is set only after at least one raider exists, so manage never sees an empty
        // raid from this path.
        c.raidEndsTick = now + RAID_TICKS;
        // Allies answer the call — at most two allied tribes send guards.
        int helpers = 0;
        for (Colony.Relation r : c.relations.values()) {
            // The post-increment lets the first two alliances through (helpers 0 and 1) and skips
            // the rest. Non-allied relations short-circuit before incrementing, so helpers ends up
            // greater than 0 exactly when any alliance exists.
            if (!r.alliance || helpers++ >= 2) {
                continue;
            }
            // Each helping ally sends 2 + hallLevel / 2 guards, for example 3 at hall level 3.
            for (int i = 0; i < 2 + c.hallLevel / 2; i++) {
                // Places each guard up to 4 blocks off the center on x and z, then snaps it to the
                // surface.
                BlockPos at = c.center.offset(level.random.nextInt(9) - 4, 0,
                        level.random.nextInt(9) - 4);
                TribeNpc g = ModNpcs.TRIBE_NPC.get().create(level);
                // Creation can fail; that guard is simply skipped.
                if (g == null) {
                    continue;
                }
                BlockPos ground = new BlockPos(at.getX(), level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ()), at.getZ());
                g.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5);
                g.setup(r.tribe, NpcRole.GUARD, "", NpcNames.pick(r.tribe, level.random), c.center);
                // Tagging the guards with the colony id lets finish find them by role and id and
                // remove them.
                g.setCitizen(c.id, Job.GUARD, randomClass(level, r.tribe), lvl);
                level.addFreshEntity(g);
            }
        }

        level.playSound(null, owner.blockPosition(), SoundEvents.RAID_HORN.value(),
                SoundSource.HOSTILE, 4f, 1f);
        // The arguments are the colony name, the translated tribe name and the number of raiders
        // actually spawned.
        owner.sendSystemMessage(Component.translatable("ixralia.raid.start",
                c.name, Component.translatable("ixralia.tribe." + c.raiderRace), spawned)
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        if (helpers > 0) {
            owner.sendSystemMessage(Component.translatable("ixralia.raid.allies")
                    .withStyle(ChatFormatting.AQUA));
        }
        ColonyManager.get(level).setDirty();
    }

    /**
     * Returns null if entity creation fails, otherwise the added raider. Stats are set after
     * finalizeSpawn so they are the final values.
     */
    public static TribeNpc spawnRaider(ServerLevel level, Colony c, String race, int lvl,
                                       BlockPos at) {
        TribeNpc r = ModNpcs.TRIBE_NPC.get().create(level);
        if (r == null) {
            return null;
        }
        r.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                level.random.nextFloat() * 360, 0);
        r.setup(race, NpcRole.RAIDER, "", NpcNames.pick(race, level.random), c.center);
        r.setCitizen(c.id, Job.SOLDIER, randomClass(level, race), lvl);
        r.finalizeSpawn(level, level.getCurrentDifficultyAt(at),
                MobSpawnType.EVENT, null);
        r.workTarget = c.center;
        r.workRadius = 3;
        var mh = r.getAttribute(Attributes.MAX_HEALTH);
        if (mh != null) {
            // Max health is 24 + 2 per level, so level 5 gives 34.
            mh.setBaseValue(24 + lvl * 2);
        }
        // Raising the base max health does not raise current health, so the raider is refilled to
        // the new maximum.
        r.setHealth(r.getMaxHealth());
        var dmg = r.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg != null) {
            // Attack damage is 3 + 0.4 per level, so level 5 gives 5.0.
            dmg.setBaseValue(3 + lvl * 0.4);
        }
        level.addFreshEntity(r);
        return r;
    }

    public static String randomClass(ServerLevel level, String race) {
        return randomClass(level, race, level.random);
    }

    /** Draws from the race's three favoured classes, or "swordsman" if the race is unknown. */
    public static String randomClass(ServerLevel level, String race,
                                     RandomSource random) {
        Optional<RaceDefinition> def = RpgRegistries.race(level.registryAccess(),
                Ixralia.id(race));
        List<String> best = new ArrayList<>();
        // Sorts affinities from high to low and keeps up to three class ids, taking only the path
        // part; a race with fewer entries yields fewer choices.
        def.ifPresent(d -> d.classAffinity().entrySet().stream()
                .sorted((a, b) -> Float.compare(b.getValue(), a.getValue()))
                .limit(3).forEach(e -> best.add(e.getKey().getPath())));
        // Also falls back to "swordsman" when the race exists but has no affinities.
        return best.isEmpty() ? "swordsman" : best.get(random.nextInt(best.size()));
    }

    private static void manage(ServerLevel level, Colony c, long now) {
        List<Mob> alive = raiders(level, c);
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(c.owner);
        // raidEndsTick - RAID_TICKS is the start tick, so victory cannot be declared in the first
        // 200 ticks of a raid.
        if (alive.isEmpty() && now > c.raidEndsTick - RAID_TICKS + 200) {
            // Victory — the defenders hold the line.
            c.raidsWon++;
            // Renown gain is 8 + 2 per hall level. Loot uses the already incremented win count:
            // hall level 2 on a third win gives 80 + 75 = 155 coins.
            int gain = 8 + 2 * c.hallLevel;
            c.renown += gain;
            long loot = 40L * c.hallLevel + 25L * c.raidsWon;
            c.coins += loot;
            c.happiness = Math.min(100, c.happiness + 6);
            // finish runs before the message, so timers are reset even if the owner is offline.
            finish(level, c, now);
            if (owner != null) {
                owner.sendSystemMessage(Component.translatable("ixralia.raid.won",
                        c.name, loot, gain).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
            }
        } else if (now >= c.raidEndsTick) {
            // Defeat — the warehouse is plundered and the coffers lose a tenth.
            Storage.plunder(Storage.warehouse(level, c), 15);
            // Integer arithmetic rounds the loss up in whole coins, so 155 coins become 139.
            c.coins = c.coins * 9 / 10;
            c.raidsLost++;
            c.happiness = Math.max(0, c.happiness - 10);
            // Raiders still alive at timeout are removed so they do not keep fighting after the
            // raid ends.
            for (Mob n : alive) {
                n.discard();
            }
            finish(level, c, now);
            if (owner != null) {
                owner.sendSystemMessage(Component.translatable("ixralia.raid.lost", c.name)
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            }
        }
    }

    private static void finish(ServerLevel level, Colony c, long now) {
        c.raidEndsTick = 0;
        // The next raid comes COLONY_RAID_DAYS in-game days later plus up to one more day.
        c.nextRaidTick = now + 24000L * IxraliaConfig.COLONY_RAID_DAYS.get()
                + level.random.nextInt(24000);
        // Allied guards leave once the raid is over.
        AABB box = new AABB(c.center).inflate(140, 120, 140);
        for (TribeNpc n : level.getEntitiesOfClass(TribeNpc.class, box)) {
            // Removes every GUARD-role NPC carrying this colony's id inside the box.
            if (n.getRole() == NpcRole.GUARD && c.id.equals(n.getColonyId())) {
                n.discard();
            }
        }
        ColonyManager.get(level).setDirty();
    }

    private Raids() {
    }
}
