package com.ixralia.colony;

import net.minecraft.server.level.ServerPlayer;

/**
 * Evaluates colony-progression target strings against the player's colony.
 * Every target fails when the player has no colony, so "found" means the
 * player has one.
 *
 * Targets: {@code found}, {@code building:<type>[:<level>]}, {@code citizens:<n>},
 * {@code soldiers:<n>}, {@code research:<n>}, {@code hall:<n>}, {@code renown:<n>},
 * {@code happiness:<n>}, {@code pact}, {@code alliance}, {@code raid_won}.
 */
public final class ColonyConditions {
    private ColonyConditions() {
    }

    public static boolean met(ServerPlayer player, String target) {
        Colony c = ColonyManager.get(player.serverLevel()).ofPlayer(player);
        if (c == null) return false;
        // The part after "building:", if any, is expected to be an id. Numeric parts must parse as
        // an int, or parseInt throws NumberFormatException.
        String[] p = target.split(":");
        return switch (p[0]) {
            case "found" -> true;
            case "building" -> {
                BuildingType t = BuildingType.byId(p[1]);
                // The level defaults to 1. Buildings under construction do not count, as in
                // maxLevelOf().
                yield t != null && c.maxLevelOf(t) >= (p.length > 2 ? Integer.parseInt(p[2]) : 1);
            }
            case "citizens" -> c.citizens.size() >= Integer.parseInt(p[1]);
            case "soldiers" -> c.soldiers() >= Integer.parseInt(p[1]);
            case "research" -> c.research.size() >= Integer.parseInt(p[1]);
            case "hall" -> c.hallLevel >= Integer.parseInt(p[1]);
            case "renown" -> c.renown >= Integer.parseInt(p[1]);
            // happiness is a double, compared against the whole-number threshold.
            case "happiness" -> c.happiness >= Integer.parseInt(p[1]);
            case "pact" -> c.relations.values().stream().anyMatch(r -> r.pact);
            case "alliance" -> c.relations.values().stream().anyMatch(r -> r.alliance);
            case "raid_won" -> c.raidsWon >= 1;
            // Unknown targets are never met.
            default -> false;
        };
    }
}
