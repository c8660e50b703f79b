package com.ixralia.boss;

/** Ataques de los jefes. Se eligen por nombre en bosses.json. */
public enum BossAttack {
    /**
     * Constant names must match the "type" strings in bosses.json exactly, since loading resolves
     * them with valueOf.
     */
    SLAM,
    CHARGE,
    RAIN,
    SHOCKWAVE,
    SUMMON,
    CHANNEL
}
