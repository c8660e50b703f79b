/*
 * Simulates one catch tick by tick. The player's zone rises while holding and falls otherwise, the
 * fish drifts toward random targets, and progress grows while the fish is inside the zone and
 * shrinks outside it. The game ends in success at 1, or in failure at 0 or after 800 ticks.
 */
package com.ixralia.fishing;

import net.minecraft.util.RandomSource;

/**
 * Minijuego de deslizador, parametrizado por la dificultad de la especie
 * y el nivel de la caña (tamaño de la zona).
 */
public class FishingGame {
    public static final int TIME_LIMIT = 800;
    public final int difficulty;
    public final float zoneSize;

    public float fish = 0.5f, fishTarget = 0.5f, zone = 0.3f, zoneVel = 0;
    public float progress = 0.25f;
    public int ticks, inZone, retarget;
    public boolean finished, success;
    private final RandomSource random;

    public FishingGame(int difficulty, int rodTier, RandomSource random) {
        this.difficulty = Math.max(1, Math.min(10, difficulty));
        // Rod tier 0 gives 0.215 of the bar; tier 7 would give 0.53 and is capped at 0.5.
        this.zoneSize = Math.min(0.5f, 0.17f + 0.045f * (rodTier + 1));
        this.random = random;
    }

    public void tick(boolean holding) {
        if (finished) return;
        ticks++;
        zoneVel += holding ? 0.0028f : -0.0024f;
        zoneVel *= 0.96f;
        zone += zoneVel;
        if (zone < 0) { zone = 0; zoneVel = Math.abs(zoneVel) * 0.4f; }
        float top = 1f - zoneSize;
        if (zone > top) { zone = top; zoneVel = -Math.abs(zoneVel) * 0.3f; }

        // retarget starts at 0, so the first tick already picks a target; at difficulty 10 the
        // next pick comes after 16 to 27 ticks.
        if (--retarget <= 0) {
            retarget = Math.max(8, 46 - difficulty * 3 + random.nextInt(12));
            fishTarget = random.nextFloat();
            if (difficulty >= 6 && random.nextInt(4) == 0)
                fishTarget = random.nextBoolean() ? 0.05f : 0.95f;
        }
        float speed = 0.0035f + difficulty * 0.0013f;
        float delta = fishTarget - fish;
        fish += Math.max(-speed, Math.min(speed, delta));

        boolean inside = fish >= zone && fish <= zone + zoneSize;
        // From the starting 0.25, about 116 ticks inside the zone are needed to reach 1.
        if (inside) { inZone++; progress += 0.0065f; }
        else progress -= 0.0035f + difficulty * 0.0003f;

        if (progress >= 1f) { finished = true; success = true; }
        else if (progress <= 0f || ticks >= TIME_LIMIT) { finished = true; success = false; }
    }

    /**
     * Percentage of elapsed ticks spent inside the zone, or 0 before any tick.
     */
    public int performance() { return ticks == 0 ? 0 : Math.round(100f * inZone / ticks); }
}
