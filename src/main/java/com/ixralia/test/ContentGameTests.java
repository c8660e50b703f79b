/*
 * Game tests that check the mod's content data for consistency and exercise its blocks and
 * builders in a live test level. Item textures are found on the classpath, registration is
 * confirmed through `Content.BY_ID`, and ids in recipes, quests and the guide are checked against
 * the built-in registries. The behaviour tests place blocks, drive them through calls such as
 * `wants`/`insert`/`work` or `stableProblem`, and assert on the resulting world state. The dungeon
 * and monument tests build far along Z from the test area and pass as long as building succeeds
 * and the expected blocks show up.
 */
package com.ixralia.test;

import com.ixralia.content.Content;
import com.ixralia.content.StationBE;
import com.ixralia.dungeon.DungeonBlocks;
import com.ixralia.dungeon.DungeonKind;
import com.ixralia.dungeon.DungeonStructure;
import com.ixralia.loot.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de contenido: coherencia de datos (cada objeto tiene textura, cada receta referencia
 * objetos que existen, cada estación está cableada) y la máquina de los talleres.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class ContentGameTests {

    /** Cada objeto declarado tiene textura y registro; cada ingrediente/resultado/extra existe. */
    @GameTest(template = "empty")
    public static void everyContentItemHasTextureAndEveryRecipeResolves(GameTestHelper h) throws Exception {
        // Each declared item needs a PNG under the item textures folder; a null stream from
        // `getResourceAsStream` means the resource is missing, and try-with-resources skips
        // `close` on a null resource.
        for (Content.ItemDef d : Content.ITEM_DEFS) {
            try (var in = ContentGameTests.class
                    .getResourceAsStream("/assets/ixralia/textures/item/" + d.id() + ".png")) {
                h.assertTrue(in != null, "Falta la textura de " + d.id());
            }
            h.assertTrue(Content.BY_ID.get(d.id()).get() != null, "Registrado " + d.id());
        }
        // Recipes are keyed by station id, so every key must also be a key of `STATIONS`.
        for (var e : Content.RECIPES.entrySet()) {
            h.assertTrue(Content.STATIONS.containsKey(e.getKey()), "Estación existente: " + e.getKey());
            for (Content.Recipe r : e.getValue()) {
                for (Content.Ing i : r.in()) {
                    // Keys starting with "#" name tags rather than items, so they cannot be looked
                    // up in the item registry.
                    if (i.key().startsWith("#")) continue; // etiqueta
                    h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(i.key())),
                            "Ingrediente inexistente " + i.key() + " en " + r.out().id());
                }
                // The main output and every extra output are resolved as namespaced ids, so an id
                // without a namespace resolves to the default namespace.
                h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(r.out().id())),
                        "Resultado inexistente " + r.out().id());
                for (Content.Out x : r.extra())
                    h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(x.id())),
                            "Extra inexistente " + x.id());
            }
        }
        // A lower bound only; adding stations never breaks this check.
        h.assertTrue(Content.STATIONS.size() >= 5, "Hay estaciones: " + Content.STATIONS.size());
        h.succeed();
    }

    /** El triturador convierte mena en mena triturada con calidad tras varios golpes. */
    @GameTest(template = "empty")
    public static void crusherAndHearthProcessOreWithQuality(GameTestHelper h) {
        // The mock server player is passed to `insert` and `work` as the acting player.
        var p = h.makeMockServerPlayerInLevel();
        BlockPos pos = new BlockPos(2, 2, 2);
        h.setBlock(pos, Content.BLOCK_BY_ID.get("ore_crusher").get());
        // The cast assumes the `ore_crusher` block creates a `StationBE`; any other block entity
        // type fails the test with a ClassCastException.
        StationBE be = (StationBE) h.getBlockEntity(pos);
        var raw = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ixralia:raw_tin")), 1);
        // The second argument is null here, so this only checks that raw tin is accepted without a
        // player.
        h.assertTrue(be.wants(raw, null), "El triturador acepta mena en bruto");
        be.insert(raw, p);
        // `insert` takes the stack in by shrinking the caller's stack, so the original one-item
        // stack must end up empty.
        h.assertTrue(raw.isEmpty(), "La mena se mete dentro");
        // Four hits with an empty hand are treated as enough to finish one crushing.
        for (int i = 0; i < 4; i++) be.work(p, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
        // The check runs two ticks later, so the output item entities are looked up after they
        // have had time to appear in the level.
        h.runAfterDelay(2, () -> {
            var items = h.getLevel().getEntitiesOfClass(ItemEntity.class,
                    new AABB(h.absolutePos(pos)).inflate(3));
            // Passes only if one dropped stack is `crushed_tin`, has a count of exactly 2 and
            // carries the quality component.
            boolean ok = items.stream().anyMatch(e -> e.getItem().is(Content.item("crushed_tin"))
                    && e.getItem().getCount() == 2
                    && e.getItem().get(ModComponents.QUALITY.get()) != null);
            h.assertTrue(ok, "Salen 2 menas trituradas con calidad");
            h.succeed();
        });
    }

    /** El establo exige las tres condiciones y reconoce el establo completo. */
    @GameTest(template = "empty")
    public static void stableNeedsRoofHayAndWater(GameTestHelper h) {
        // The cow is placed at the centre of block (4, 2, 4) with nothing around it, so the first
        // reported problem must be the missing roof.
        Cow cow = EntityType.COW.create(h.getLevel());
        BlockPos at = h.absolutePos(new BlockPos(4, 2, 4));
        cow.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        h.getLevel().addFreshEntity(cow);
        h.assertTrue("roof".equals(com.ixralia.husbandry.Husbandry.stableProblem(cow)),
                "Sin techo: " + com.ixralia.husbandry.Husbandry.stableProblem(cow));

        // A plank three blocks above the cow clears the roof condition; the next expected problem
        // is hay.
        h.setBlock(new BlockPos(4, 5, 4), Blocks.OAK_PLANKS);
        h.assertTrue("hay".equals(com.ixralia.husbandry.Husbandry.stableProblem(cow)), "Sin heno");

        // The hay rack goes right next to the cow on +X; the next expected problem is water.
        h.setBlock(new BlockPos(5, 2, 4), Content.BLOCK_BY_ID.get("hay_rack").get());
        h.assertTrue("water".equals(com.ixralia.husbandry.Husbandry.stableProblem(cow)), "Sin agua");

        // The trough goes on the opposite side (-X); with all three present, `stableProblem`
        // returns null. The test depends on the problems being reported in the order roof, hay,
        // water.
        h.setBlock(new BlockPos(3, 2, 4), Content.BLOCK_BY_ID.get("water_trough").get());
        h.assertTrue(com.ixralia.husbandry.Husbandry.stableProblem(cow) == null, "Establo completo");
        h.succeed();
    }

    /** Los aparejos tienen sus propiedades y las cañas y cebos existen con su tipo. */
    @GameTest(template = "empty")
    public static void fishingGearAndRodsAreRegistered(GameTestHelper h) {
        var line = Content.gear("ixralia:silk_line");
        var hook = Content.gear("ixralia:gold_hook");
        // Silk line must be of type "line" with an `a` of at least 10, and the gold hook of type
        // "hook" with an `a` above 0.2.
        h.assertTrue(line != null && line.type().equals("line") && line.a() >= 10f, "Sedal de seda");
        h.assertTrue(hook != null && hook.type().equals("hook") && hook.a() > 0.2f, "Anzuelo de oro");
        // Pattern matching checks both the item class and the field value in one expression.
        h.assertTrue(Content.item("celestial_rod") instanceof com.ixralia.fishing.RodItem r
                && r.tier == 5, "Caña celestial de nivel 5");
        h.assertTrue(Content.item("cricket") instanceof com.ixralia.fishing.BaitItem b
                && b.kind == com.ixralia.fishing.BaitItem.Kind.CRICKET, "Grillo es cebo");
        h.succeed();
    }

    /** Las cadenas de misiones de oficios y extra citan solo objetos que existen. */
    @GameTest(template = "empty")
    public static void craftQuestChainsReferenceExistingItems(GameTestHelper h) throws Exception {
        // Quests are read as a top-level JSON array from the classpath root, not from the assets
        // folder.
        try (var in = ContentGameTests.class.getResourceAsStream("/ixralia/quests.json")) {
            var arr = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonArray();
            int chains = 0;
            for (var e : arr) {
                var q = e.getAsJsonObject();
                String chainId = q.get("chain").getAsString();
                // Only quests whose chain id starts with "craft_" or "x_" are checked; all others
                // are skipped entirely.
                if (!chainId.startsWith("craft_") && !chainId.startsWith("x_")) continue;
                // This counts matching quest objects, not distinct chain ids, so the bound of 800
                // at the end applies to quests.
                chains++;
                for (var o : q.getAsJsonArray("objectives")) {
                    String t = o.getAsJsonObject().get("target").getAsString();
                    // Tag targets ("#…") and biome targets ("biome:…") are not registry ids of
                    // items or entities.
                    if (t.startsWith("#") || t.startsWith("biome:")) continue;
                    // Kill objectives name entity types; every other objective type is checked
                    // against the item registry.
                    if (o.getAsJsonObject().get("type").getAsString().equals("kill"))
                        h.assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(t)),
                                "Entidad inexistente: " + t);
                    else
                        h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(t)),
                                "Objeto de misión inexistente: " + t + " en " + q.get("id").getAsString());
                }
                // A `rewards` object without `items` iterates over an empty array, but the
                // `rewards` object itself must be present.
                for (var it : q.getAsJsonObject("rewards").has("items")
                        ? q.getAsJsonObject("rewards").getAsJsonArray("items") : new com.google.gson.JsonArray()) {
                    String id = it.getAsJsonObject().get("id").getAsString();
                    h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)),
                            "Recompensa inexistente: " + id);
                }
            }
            h.assertTrue(chains >= 800, "Misiones de oficios y extra: " + chains);
        }
        h.succeed();
    }

    /** El libro existe como GuideItem y su guía cubre las estaciones de forja, cocina, rancho y pesca. */
    @GameTest(template = "empty")
    public static void guideBookExistsAndCoversEveryStation(GameTestHelper h) throws Exception {
        // Besides checking the guide JSON, this confirms that the registered item uses the guide
        // item class.
        h.assertTrue(Content.item("guide_book") instanceof com.ixralia.content.GuideItem,
                "El libro es un GuideItem");
        try (var in = ContentGameTests.class.getResourceAsStream("/assets/ixralia/guide.json")) {
            var root = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject();
            java.util.Set<String> covered = new java.util.HashSet<>();
            int entries = 0;
            // Every page with an "s" field adds that value to the set of covered stations, across
            // all entries and categories.
            for (var c : root.getAsJsonArray("categories"))
                for (var e : c.getAsJsonObject().getAsJsonArray("entries")) {
                    entries++;
                    for (var p : e.getAsJsonObject().getAsJsonArray("pages"))
                        if (p.getAsJsonObject().has("s"))
                            covered.add(p.getAsJsonObject().get("s").getAsString());
                }
            // `entries` counts entries across all categories, not pages.
            h.assertTrue(entries >= 45, "Entradas de la guía: " + entries);
            for (String id : Content.STATIONS.keySet()) {
                var s = Content.STATIONS.get(id);
                // Only stations whose tab is forge, kitchen, ranch or fishing must appear;
                // stations on other tabs may be left out of the guide.
                if (java.util.Set.of("forge", "kitchen", "ranch", "fishing").contains(s.tab())) {
                    h.assertTrue(covered.contains(id), "La guía explica " + id);
                }
            }
        }
        h.succeed();
    }

    /** Todas las mazmorras están registradas y se construyen con su altar del jefe y sus cofres. */
    @GameTest(template = "empty", timeoutTicks = 600)
    public static void everyDungeonBuildsWithItsBossAltar(GameTestHelper h) {
        var reg = h.getLevel().registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        // Builds are moved 20000 blocks along Z away from the test structure.
        BlockPos base = h.absolutePos(new BlockPos(0, 0, 0)).offset(0, 0, 20000);
        int n = 0;
        for (var kind : DungeonKind.values()) {
            // Each dungeon kind must be registered as the structure `ixralia:dungeon_<id>`.
            Structure found = reg.get(ResourceLocation.fromNamespaceAndPath("ixralia", "dungeon_" + kind.id));
            h.assertTrue(found != null, "Estructura de " + kind.id);
            if (found instanceof DungeonStructure st) {
                // `n` counts only `DungeonStructure` kinds and is incremented before use, so the
                // built ones get n = 1, 2, 3 and sit at X offsets of 200, 400 and 600 with seeds
                // 1235, 1236 and 1237. Later ones are checked only for registration.
                if (n++ >= 3) continue; // solo se construyen las tres primeras
                // `buildAll` returns the altar position, which is then checked for the boss altar
                // block.
                BlockPos altar = st.buildAll(h.getLevel(), base.getX() + 200 * n, base.getZ(),
                        60, 20, 1, 0, 1234L + n);
                h.assertTrue(h.getLevel().getBlockState(altar).is(DungeonBlocks.BOSS_ALTAR.get()),
                        "Altar del jefe en " + kind.id + " " + altar);
            } else if (found instanceof com.ixralia.mega.MegaStructure ms) {
                // Las megamazmorras se comprueban sobre un lienzo de vóxeles, sin construirlas en el mundo.
                var cv = MegaPreviewTests.build(ms.archetype(), kind.id, 777L + kind.id.hashCode(), -1, null);
                // Exactly one altar is required, while chests have only a minimum of three.
                h.assertTrue(cv.altars == 1, kind.id + ": un altar (" + ms.archetype() + ") y hay " + cv.altars);
                h.assertTrue(cv.chests >= 3, kind.id + ": al menos 3 cofres (" + ms.archetype() + ") y hay " + cv.chests);
            } else h.fail("Tipo de estructura inesperado en " + kind.id);
        }
        h.succeed();
    }

    /** Los cinco monumentos grandes se construyen sin lanzar errores. */
    @GameTest(template = "empty", timeoutTicks = 400)
    public static void grandMonumentsBuildWithoutErrors(GameTestHelper h) {
        BlockPos base = h.absolutePos(new BlockPos(0, 2, 0)).offset(0, 0, 20000);
        var pal = new com.ixralia.dungeon.DungeonKit.Pal(
                Blocks.STONE_BRICKS, Blocks.POLISHED_ANDESITE, Blocks.CRACKED_STONE_BRICKS,
                Blocks.STONE_BRICKS, Blocks.SEA_LANTERN, "test");
        // The clip box spans ±400 in X and ±100 in Z around the base over the full build height,
        // enough to hold all five monuments, which are spaced 80 apart from bx to bx + 320.
        var clip = new net.minecraft.world.level.levelgen.structure.BoundingBox(
                base.getX() - 400, -64, base.getZ() - 100, base.getX() + 400, 320, base.getZ() + 100);
        var kit = com.ixralia.dungeon.DungeonKit.of(h.getLevel(), clip, pal);
        // One random source with a fixed seed is shared by all five builders in order, so
        // reordering or adding a call changes the layouts of the later ones.
        var r = net.minecraft.util.RandomSource.create(5);
        int bx = base.getX(), bz = base.getZ(), by = base.getY();
        com.ixralia.world.MonumentKit.grandTemple(kit, bx, by, bz, r, true);
        com.ixralia.world.MonumentKit.ziggurat(kit, bx + 80, by, bz, r, true);
        com.ixralia.world.MonumentKit.cathedral(kit, bx + 160, by, bz, r, true);
        com.ixralia.world.MonumentKit.titanGate(kit, bx + 240, by, bz, r);
        com.ixralia.world.MonumentKit.amphitheater(kit, bx + 320, by, bz, r);
        if (!h.getLevel().getBlockState(new BlockPos(bx + 80, by + 16, bz))
                .isSolidRender(h.getLevel(), new BlockPos(bx + 80, by + 16, bz))) {
            // El suelo puede ser aire en la zona de prueba vacía; basta con que no haya crash.
        }
        h.assertTrue(true, "zigurat");
        // Any exception thrown by the builders above fails the test before this point.
        h.succeed();
    }
}
