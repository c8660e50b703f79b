/*
 * Regression test that calls findNearestMapStructure for selected ixralia structures; it passes
 * once every call returns and at least five were tried.
 */
package com.ixralia.test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Regresión /locate: localizar estructuras Ixralia (puertos, mazmorra, facción bandida,
 *  templo celeste y aldea humana) con findNearestMapStructure NO debe hacer crashear el
 *  tick del servidor. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class LocateGameTests {

    /**
     * The 2400-tick timeout leaves room for slow structure searches.
     */
    @GameTest(template = "empty", timeoutTicks = 2400)
    public static void locatingPortsAndOtherStructuresDoesNotCrash(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        int n = 0;
        for (var key : reg.registryKeySet()) {
            String p = key.location().getPath();
            // Keys outside the ixralia namespace are skipped. Of the rest, only paths containing
            // port_ or landmark_sky_temple_heartlands, paths starting with faction_bandit, and the
            // exact paths dungeon_grave_king and village_human are searched.
            if (!key.location().getNamespace().equals("ixralia")) continue;
            if (!(p.contains("port_") || p.equals("dungeon_grave_king") || p.startsWith("faction_bandit")
                    || p.contains("landmark_sky_temple_heartlands") || p.equals("village_human"))) continue;
            Holder.Reference<Structure> holder =
                    reg.getHolderOrThrow(ResourceKey.create(Registries.STRUCTURE, key.location()));
            // Searches from the world origin with radius 6, one structure per call through
            // HolderSet.direct, without skipping known structures.
            level.getChunkSource().getGenerator().findNearestMapStructure(
                    level, HolderSet.direct(holder), BlockPos.ZERO, 6, false);
            n++;
        }
        // Requiring at least five matches stops the test from passing when the filter selects no
        // keys.
        h.assertTrue(n >= 5, "Se probaron estructuras: " + n);
        h.succeed(); // si findNearestMapStructure crasheara, la prueba no llegaría aquí
    }
}
