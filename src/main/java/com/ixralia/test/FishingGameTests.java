package com.ixralia.test;

import com.ixralia.fishing.BaitItem;
import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishLog;
import com.ixralia.fishing.FishingGame;
import com.ixralia.fishing.FishingItems;
import com.ixralia.fishing.FishingService;
import com.ixralia.loot.ModComponents;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.Shop;
import com.ixralia.npc.TribeNpc;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Pruebas de la pesca: colección de peces, pesca con minijuego y pescador. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class FishingGameTests {

    /** La colección de peces: variada, con rarezas y ligada a los hábitats. */
    @GameTest(template = "empty")
    public static void collectionIsBigAndEveryHabitatHasFish(GameTestHelper h) {
        // The total must stay at 130 species or more; the message prints the actual count so a
        // shortfall shows by how much.
        h.assertTrue(FishKind.values().size() >= 130,
                "Colección de peces: " + FishKind.values().size());

        // Only these habitat names are checked. Each must exactly match the strings stored in
        // FishKind.habitats, or it counts zero species and fails.
        for (String habitat : new String[]{"river", "lake", "swamp", "jungle_river", "cold",
                "ocean", "warm_ocean", "deep", "coast", "cave"}) {
            int n = 0, rare = 0;
            for (FishKind k : FishKind.values()) {
                if (k.habitats.contains(habitat)) {
                    n++;
                    // Rarity 4 or above counts as rare. Every listed habitat needs at least one
                    // such fish besides its eight species.
                    if (k.rarity >= 4) rare++;
                }
            }
            h.assertTrue(n >= 8 && rare >= 1,
                    "Hábitat " + habitat + ": " + n + " especies, " + rare + " raras");
        }

        // Los biomas declaran sus hábitats, y cada pez tiene objeto y tallas.
        h.assertTrue(FishKind.habitatsOf("ixralia:dawn_meadow").contains("lake"),
                "Los biomas tienen hábitats");
        for (FishKind k : FishKind.values()) {
            // Sizes must be strictly increasing, so a fish with minCm equal to maxCm fails here.
            h.assertTrue(FishingItems.FISH.containsKey(k) && k.minCm < k.maxCm,
                    "Objeto y tallas de " + k.id);
        }
        h.succeed();
    }

    /** Lo que sale depende del agua, la hora y el cebo. */
    @GameTest(template = "empty")
    public static void speciesFollowHabitatTimeAndBait(GameTestHelper h) {
        // The fixed seed makes the 300 rolls below the same on every run.
        RandomSource r = RandomSource.create(5L);

        // En un río solo salen peces de río, nunca de mar.
        for (int i = 0; i < 300; i++) {
            FishKind k = FishingService.roll(List.of("river"), false, false, 0, null, false, r);
            h.assertTrue(k.habitats.contains("river"), "En un río solo salen peces de río: " + k.id);
        }

        // El abisal sale de noche, no de día.
        FishKind anglerfish = FishKind.byId("anglerfish");
        // Both calls differ only in the third argument, which this test treats as night. A day
        // weight of 0 lets any positive night weight pass.
        h.assertTrue(FishingService.weight(anglerfish, List.of("deep"), true, false, 0, null, true)
                        > FishingService.weight(anglerfish, List.of("deep"), false, false, 0, null, true) * 10.0,
                "Los abisales salen de noche");

        // El cebo dulce hace salir más carpas y koi.
        FishKind koi = FishKind.byId("koi");
        // The sweet bait weight must be more than double the worm weight, not merely larger.
        h.assertTrue(FishingService.weight(koi, List.of("lake"), false, false, 0, BaitItem.Kind.SWEET, false)
                        > FishingService.weight(koi, List.of("lake"), false, false, 0, BaitItem.Kind.WORM, false) * 2.0,
                "El cebo dulce atrae carpas y koi");

        // Mejor caña, peces más raros; y un marlín no sale en agua dulce.
        FishKind marlin = FishKind.byId("marlin");
        // Only the fifth argument differs; 2 and -1 stand for the better and the worse rod.
        h.assertTrue(FishingService.weight(marlin, List.of("ocean"), false, false, 2, null, true)
                        > FishingService.weight(marlin, List.of("ocean"), false, false, -1, null, true),
                "Mejores cañas, peces más raros");
        // The weight must be exactly 0, so no bait or rod can ever bring a marlin into a river.
        h.assertTrue(FishingService.weight(marlin, List.of("river"), false, false, 2, null, false) == 0,
                "Un marlín no sale en un río");
        h.succeed();
    }

    /** El minijuego se gana siguiendo al pez y se pierde sin hacer nada. */
    @GameTest(template = "empty")
    public static void minigameCanBeWonAndLost(GameTestHelper h) {
        // Alguien que sigue al pez lo gana.
        FishingGame winner = new FishingGame(3, 1, RandomSource.create(1L));
        // The 800-tick cap ends the loop even if the game never finishes.
        for (int i = 0; i < 800 && !winner.finished; i++) {
            // Input is held whenever the fish is past the middle of the zone, which keeps the zone
            // chasing the fish.
            winner.tick(winner.fish > winner.zone + winner.zoneSize / 2.0f);
        }
        h.assertTrue(winner.finished && winner.success,
                "Seguir al pez gana (ticks " + winner.ticks + ", progreso " + winner.progress + ")");

        // No hacer nada pierde.
        FishingGame idle = new FishingGame(3, 1, RandomSource.create(1L));
        // This uses the same seed and constructor arguments as the winner, so only the input
        // differs between the two games.
        for (int i = 0; i < 800 && !idle.finished; i++) idle.tick(false);
        h.assertTrue(idle.finished && !idle.success, "No hacer nada pierde");

        // Una caña mejor da una zona más amplia.
        h.assertTrue(new FishingGame(5, 2, RandomSource.create(1L)).zoneSize
                        > new FishingGame(5, -1, RandomSource.create(1L)).zoneSize,
                "Mejor caña, zona mayor");

        // La nota es más alta cuanto mejor se sigue al pez.
        h.assertTrue(winner.performance() > idle.performance(), "La nota refleja el desempeño");
        h.succeed();
    }

    /** Las capturas tienen talla según el desempeño, y el registro guarda récords. */
    @GameTest(template = "empty")
    public static void catchesHaveSizeQualityAndLogRecords(GameTestHelper h) {
        FishKind pike = FishKind.byId("pike");
        RandomSource r = RandomSource.create(9L);

        // The sizes of 200 catches are summed per setting. For example, a bad sum of 10000 needs a
        // good sum above 11500 to pass the 15% check.
        int goodSum = 0, badSum = 0;
        for (int i = 0; i < 200; i++) {
            // Good and bad catches draw from one shared RandomSource, so their random rolls
            // interleave.
            ItemStack good = FishingService.createCatch(pike, 95, 2, null, r);
            ItemStack bad = FishingService.createCatch(pike, 10, -1, null, r);
            // get returns an Integer. A stack without SIZE_CM makes the unboxing throw.
            int g = good.get(ModComponents.SIZE_CM.get());
            int b = bad.get(ModComponents.SIZE_CM.get());
            // Both bounds are inclusive: minCm and maxCm themselves are valid sizes.
            h.assertTrue(g >= pike.minCm && g <= pike.maxCm
                            && b >= pike.minCm && b <= pike.maxCm,
                    "Talla dentro del rango");
            goodSum += g;
            badSum += b;
        }
        // Un buen minijuego y una buena caña dan peces más grandes.
        h.assertTrue(goodSum > badSum * 1.15, "Buen minijuego y caña, peces más grandes: "
                + goodSum + " vs " + badSum);

        // El registro guarda récords y número de capturas.
        FishLog log = new FishLog();
        // record reports a new best. 60 is new, 40 is not, and 90 beats 60. Because &&
        // short-circuits, an early false skips the later records.
        h.assertTrue(log.record("pike", 60) && !log.record("pike", 40) && log.record("pike", 90),
                "Los récords se detectan");
        // The count includes the non-record 40 catch. species is 1 because all three catches share
        // one id.
        h.assertTrue(log.get("pike").count() == 3 && log.get("pike").bestCm() == 90
                        && log.species() == 1, "Capturas y mejor talla");
        h.succeed();
    }

    /** El pescador compra el pescado y vende cañas y cebos. */
    @GameTest(template = "empty")
    public static void fisherBuysFishByRarityAndSizeAndSellsRods(GameTestHelper h) {
        FishKind tuna = FishKind.byId("tuna");
        ItemStack small = FishingService.createCatch(tuna, 0, -1, null, RandomSource.create(1L));
        ItemStack big = FishingService.createCatch(tuna, 100, 2, null, RandomSource.create(1L));
        // Sizes are overwritten with the extremes so that only size, not the random roll,
        // separates the two values.
        small.set(ModComponents.SIZE_CM.get(), tuna.minCm);
        big.set(ModComponents.SIZE_CM.get(), tuna.maxCm);
        // The small catch must also be worth more than 0.
        h.assertTrue(Shop.baseValue(big) > Shop.baseValue(small) && Shop.baseValue(small) > 0,
                "El pez grande vale más: " + Shop.baseValue(small) + " / " + Shop.baseValue(big));

        // Un pez raro vale mucho más que uno común.
        ItemStack rare = new ItemStack(FishingItems.FISH.get(FishKind.byId("marlin")).get());
        ItemStack common = new ItemStack(FishingItems.FISH.get(FishKind.byId("sardine")).get());
        // The rare fish must be worth more than five times the common one.
        h.assertTrue(Shop.baseValue(rare) > Shop.baseValue(common) * 5, "Lo raro vale mucho más");

        // El pescador vende cañas y cebos.
        TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        npc.setup("human", NpcRole.FISHER, "", "Pescador", h.absolutePos(new BlockPos(2, 2, 2)));
        List<Shop.Offer> offers = Shop.offers(npc);
        // Both conditions are required: the bamboo rod must be offered and there must be at least
        // 8 offers.
        h.assertTrue(offers.stream().anyMatch(o -> o.stack().getItem() == FishingItems.BAMBOO_ROD.get())
                && offers.size() >= 8, "El pescador vende cañas y cebos: " + offers.size());
        h.succeed();
    }
}
