package com.ixralia.colony;

import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.world.RegionLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Drives each citizen's place in the world: where they work, how far they
 * range, the soldiers' standing orders (guard / follow the owner / rally /
 * hold), and where they sleep at night.
 *
 * Also computes the colony's zone level from the Region layout.
 */
public final class ColonyAi {
    private ColonyAi() {
    }

    public static void tick(ServerLevel level, Colony c, int serverTick) {
        // Day time keeps counting across days, so take it modulo one day of 24000 ticks.
        long dayTime = level.getDayTime() % 24000L;
        // Ticks 13200–23000 of each day count as night.
        boolean night = dayTime > 13200 && dayTime < 23000;
        // First building still being raised — builders head there.
        Colony.Building site = null;
        // Only the first such building in list order is chosen. Every builder goes to that same
        // site.
        for (Colony.Building b : c.buildings) if (b.underConstruction()) { site = b; break; }

        for (Colony.Citizen citizen : c.citizens) {
            Entity e = level.getEntity(citizen.id);
            // Citizens whose entity is not currently loaded keep their old target until they are
            // found again.
            if (!(e instanceof TribeNpc npc)) continue;
            // Followers in a party are left alone; only plain citizens are ordered about.
            if (npc.getRole() != NpcRole.CITIZEN || npc.followingParty) continue;

            BlockPos target;
            int radius = 4;

            ServerPlayer ownerNow = level.getServer().getPlayerList().getPlayer(c.owner);
            // With the owner offline or in another level, a "follow" soldier falls through to the
            // later branches.
            if (citizen.job == Job.SOLDIER && c.armyOrder.equals("follow") && ownerNow != null && ownerNow.level() == level) {
                // Keep close to the owner.
                target = ownerNow.blockPosition();
                radius = 3;
            } else if (citizen.job == Job.SOLDIER && c.armyOrder.equals("rally") && c.rally != null) {
                target = c.rally;
                radius = 3;
            } else if (citizen.job == Job.SOLDIER && c.armyOrder.equals("hold")) {
                // Lock the post where they stand.
                target = npc.blockPosition();
                radius = 1;
            } else if (night && !citizen.job.isMilitary()) {
                // Sleep inside the home; without one, near the centre.
                Colony.Building home = citizen.home == null ? null : c.building(citizen.home);
                if (home != null && !home.underConstruction()) {
                    target = BuildingBounds.world(home.pos, home.facing, 0, 2);
                    radius = 2;
                } else {
                    // floorMod keeps the index in 0–3 even for a negative hashCode. Each citizen
                    // gets a fixed side, which spreads sleepers around the centre.
                    target = c.center.relative(BuildingBounds.facingOf(Math.floorMod(citizen.id.hashCode(), 4)), 4);
                    radius = 5;
                }
            } else if (citizen.job == Job.COURIER && !c.buildings.isEmpty()) {
                // Couriers rotate between buildings every 120 ticks, offset per citizen.
                Colony.Building stop = c.buildings.get(
                        Math.floorMod(serverTick / 120 + citizen.id.hashCode(), c.buildings.size()));
                target = BuildingBounds.world(stop.pos, stop.facing, 0, 1);
                radius = 3;
            } else if (citizen.job == Job.BUILDER && site != null) {
                // Work around the middle of the site.
                target = BuildingBounds.world(site.pos, site.facing, 0, BuildingBounds.depth(site.type, site.targetLevel) / 2);
                radius = 5;
            } else {
                Colony.Building work = citizen.workplace == null ? null : c.building(citizen.workplace);
                if (work != null && !work.underConstruction()) {
                    // Work at the building; open workplaces get a wider range.
                    target = BuildingBounds.world(work.pos, work.facing, 0, 1);
                    radius = work.type == BuildingType.FARM || work.type == BuildingType.MARKET || work.type == BuildingType.BARRACKS ? 6 : 3;
                } else {
                    target = c.center.relative(BuildingBounds.facingOf(Math.floorMod(citizen.id.hashCode(), 4)), 3);
                    radius = 6;
                }
            }

            npc.workTarget = target;
            npc.workRadius = radius;
        }
    }

    /** A colony's Region zone level. */
    public static int zoneLevel(Colony c) {
        return RegionLayout.levelAt(c.center.getX(), c.center.getZ());
    }
}
