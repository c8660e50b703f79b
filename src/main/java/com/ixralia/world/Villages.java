package com.ixralia.world;

import com.ixralia.npc.NpcNames;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Village keys of the form "tribe:chunkX,chunkZ", with deterministic names derived
 *  from the key so the same place always gets the same name. */
public final class Villages {

    private static final String[] SUFFIX =
            {"ford", "stead", "haven", "hold", "wick", "mere", "dale", "gate", "ton", "rest"};

    public static String key(String tribe, int chunkX, int chunkZ) {
        return tribe + ":" + chunkX + "," + chunkZ;
    }

    public static String tribeOf(String key) {
        // Takes everything before the first ':'. A key without one makes substring throw.
        return key.substring(0, key.indexOf(':'));
    }

    /** Center block of the key's chunk at the given height. */
    public static BlockPos centerOf(String key, int y) {
        String[] xz = key.substring(key.indexOf(':') + 1).split(",");
        // Chunk to block center, e.g. chunk -1 gives -16 + 8 = -8.
        return new BlockPos(Integer.parseInt(xz[0]) * 16 + 8, y, Integer.parseInt(xz[1]) * 16 + 8);
    }

    /** Stable name: a tribe name plus a place suffix, seeded by the key. */
    public static String nameOf(String key) {
        // String.hashCode is fixed by the language, so a key always gives the same name. The
        // suffix draw depends on how much pick consumes first.
        RandomSource r = RandomSource.create(key.hashCode());
        return NpcNames.pick(tribeOf(key), r) + SUFFIX[r.nextInt(SUFFIX.length)];
    }

    /** Strength, scaled to the surrounding region's level. */
    public static int strength(String key) {
        BlockPos c = centerOf(key, 64);
        // floorMod keeps the bonus in 0..16 even for negative hashes. Level 2 with remainder 5
        // gives 24 + 6 + 5 = 35.
        return 24 + RegionLayout.levelAt(c.getX(), c.getZ()) * 3
                + Math.floorMod(key.hashCode(), 17);
    }

    private Villages() {}
}
