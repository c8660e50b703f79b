/*
 * Game tests for the mod's flora, run against the live registries and the classpath resources. A
 * JSON roster is read, names are built from each entry, and each name is checked in the block and
 * item registries. Fruit leaves are placed ripe and unripe, and a direct right-click decides
 * whether fruit drops. A crop's survival rule is checked on farmland and then on stone after a
 * delay. Every item model is read from the assets, its mod parents are followed recursively, and
 * every mod texture it names is checked.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Pruebas de la flora: cada ficha registrada, frutas a mano, cultivos y modelos. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class FloraGameTests {

    /**
     * Opens the roster as a classpath stream, closed by try-with-resources, and parses the whole
     * file as one JSON object with the arrays fruits, crops and flowers.
     */
    private static JsonObject roster() throws Exception {
        try (InputStream in = FloraGameTests.class.getResourceAsStream(
                "/data/ixralia/roster/flora.json")) {
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    /** Todas las entradas del censo existen: bloques, objetos y flores. */
    @GameTest(template = "empty")
    public static void everyFloraEntryIsRegistered(GameTestHelper h) throws Exception {
        JsonObject root = roster();
        // n counts roster entries, not registry lookups, so 20 fruits, 15 crops and 15 flowers
        // give 50 and just pass the minimum.
        int n = 0;
        for (JsonElement e : root.getAsJsonArray("fruits")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            // Each fruit id yields two blocks and one item, so peach needs peach_leaves,
            // peach_sapling and the item peach.
            for (String name : new String[]{id + "_leaves", id + "_sapling"}) {
                h.assertTrue(BuiltInRegistries.BLOCK.containsKey(Ixralia.id(name)), "Bloque " + name);
            }
            h.assertTrue(BuiltInRegistries.ITEM.containsKey(Ixralia.id(id)), "Fruta " + id);
            n++;
        }
        for (JsonElement e : root.getAsJsonArray("crops")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            // Each crop id yields two blocks and two items, so tomato needs tomato_crop,
            // tomato_wild, tomato_seeds and tomato.
            for (String name : new String[]{id + "_crop", id + "_wild"}) {
                h.assertTrue(BuiltInRegistries.BLOCK.containsKey(Ixralia.id(name)), "Bloque " + name);
            }
            h.assertTrue(BuiltInRegistries.ITEM.containsKey(Ixralia.id(id + "_seeds"))
                    && BuiltInRegistries.ITEM.containsKey(Ixralia.id(id)), "Objetos de " + id);
            n++;
        }
        // Flowers are checked only as blocks under their own id.
        for (JsonElement e : root.getAsJsonArray("flowers")) {
            h.assertTrue(BuiltInRegistries.BLOCK.containsKey(
                    Ixralia.id(e.getAsJsonObject().get("id").getAsString())), "Flor");
            n++;
        }
        h.assertTrue(n >= 50, "Frutales, cultivos y flores registrados: " + n);
        h.succeed();
    }

    /** Un árbol frutal con fruta madura se cosecha con clic derecho. */
    @GameTest(template = "empty")
    public static void ripeFruitIsHarvestedByHand(GameTestHelper h) {
        net.minecraft.world.level.block.Block leaves =
                BuiltInRegistries.BLOCK.get(Ixralia.id("peach_leaves"));
        BlockPos rel = new BlockPos(2, 2, 2);

        // Fruta madura: clic derecho la recoge y vuelve a ser hojas.
        BlockState ripe = leaves.defaultBlockState()
                .setValue(com.ixralia.flora.FruitLeavesBlock.AGE, 2)
                .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true);
        // AGE 2 is the ripe state here, and PERSISTENT true stops the leaves from decaying, since
        // no log is near them.
        h.setBlock(rel, ripe);
        net.minecraft.server.level.ServerPlayer p = h.makeMockServerPlayerInLevel();
        BlockPos abs = h.absolutePos(rel);
        // The hit aims at the block centre through its top face. The same hit is reused for the
        // unripe case.
        net.minecraft.world.phys.BlockHitResult hit = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(abs), net.minecraft.core.Direction.UP,
                abs, false);

        // useWithoutItem is called on the block state directly, so the result does not depend on
        // the player's held item.
        h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), p, hit);
        h.assertTrue(h.getLevel().getBlockState(abs)
                .getValue(com.ixralia.flora.FruitLeavesBlock.AGE) == 0, "Tras recoger vuelve a las hojas");
        // Drops are searched within 3 blocks of the leaves, and only the first item entity found
        // is compared with the peach item.
        List<net.minecraft.world.entity.item.ItemEntity> drops = h.getLevel().getEntitiesOfClass(
                net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(abs).inflate(3));
        h.assertTrue(!drops.isEmpty() && drops.get(0).getItem().getItem()
                == BuiltInRegistries.ITEM.get(Ixralia.id("peach")), "Suelta melocotones");

        // La fruta verde no se recoge.
        BlockState green = ripe.setValue(com.ixralia.flora.FruitLeavesBlock.AGE, 1);
        // AGE 1 is unripe, so the same click must leave the age at 1 and pick nothing.
        h.setBlock(rel, green);
        h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), p, hit);
        h.assertTrue(h.getLevel().getBlockState(abs)
                .getValue(com.ixralia.flora.FruitLeavesBlock.AGE) == 1, "La fruta verde se queda");
        h.succeed();
    }

    /** Los cultivos crecen en cuatro fases y se siembran en tierra de cultivo. */
    @GameTest(template = "empty")
    public static void cropsHaveFourStagesAndNeedFarmland(GameTestHelper h) {
        Block crop = BuiltInRegistries.BLOCK.get(Ixralia.id("tomato_crop"));
        // A maximum age of 3 means ages 0 to 3, which are the four stages.
        h.assertTrue(crop instanceof com.ixralia.flora.IxraliaCropBlock c && c.getMaxAge() == 3,
                "Cuatro fases");

        BlockPos below = new BlockPos(2, 1, 2);
        BlockPos at = new BlockPos(2, 2, 2);
        // The farmland goes in first so the crop has support when it is placed above it.
        h.setBlock(below, Blocks.FARMLAND);
        h.setBlock(at, crop.defaultBlockState());
        h.assertTrue(h.getBlockState(at).is(crop), "Se planta sobre tierra de cultivo");

        // Sobrevive en tierra de cultivo y no sobre piedra.
        h.setBlock(new BlockPos(3, 2, 2), net.minecraft.world.level.block.Blocks.GLOWSTONE);
        h.runAfterDelay(8, () -> {
            h.assertTrue(crop.defaultBlockState().canSurvive(h.getLevel(), h.absolutePos(at)),
                    "Sobrevive en tierra de cultivo");
            // The farmland is swapped for stone, and the survival rule is asked again for the same
            // spot. The placed crop is not re-evaluated; only canSurvive is.
            h.setBlock(below, Blocks.STONE);
            h.assertFalse(crop.defaultBlockState().canSurvive(h.getLevel(), h.absolutePos(at)),
                    "No sobrevive sobre piedra");
            h.succeed();
        });
    }

    /** Todo objeto del mod tiene modelo y todas sus texturas. */
    @GameTest(template = "empty")
    public static void everyItemHasAModelAndItsTextures(GameTestHelper h) throws Exception {
        // bad collects missing model paths and missing textures as "model -> texture".
        List<String> bad = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            // Only items in the mod's own namespace are checked; items from the base game are
            // skipped.
            if (!id.getNamespace().equals("ixralia")) continue;
            checkModel("item/" + id.getPath(), bad, 0);
        }
        // The failure message shows at most the first 8 problems, while the count shows all of
        // them.
        h.assertTrue(bad.isEmpty(), "Objetos sin modelo o textura (" + bad.size() + "): "
                + bad.subList(0, Math.min(8, bad.size())));
        h.succeed();
    }

    /**
     * A model name maps to a classpath path, so item/peach becomes
     * /assets/ixralia/models/item/peach.json. A missing file is recorded and ends the check for
     * that model.
     */
    private static void checkModel(String model, List<String> bad, int depth) throws Exception {
        String path = "/assets/ixralia/models/" + model + ".json";
        try (InputStream in = FloraGameTests.class.getResourceAsStream(path)) {
            if (in == null) {
                bad.add(model);
                return;
            }
            JsonObject j = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            // Only mod parents are followed: ixralia:block/x becomes block/x. Recursion stops at
            // depth 4, so at most five models are read in one chain, which also stops a cycle.
            if (j.has("parent") && j.get("parent").getAsString().startsWith("ixralia:") && depth < 4) {
                checkModel(j.get("parent").getAsString().substring("ixralia:".length()), bad, depth + 1);
            }
            if (j.has("textures")) {
                for (java.util.Map.Entry<String, JsonElement> e : j.getAsJsonObject("textures").entrySet()) {
                    String t = e.getValue().getAsString();
                    // Textures outside the mod are skipped, and ixralia:item/peach maps to
                    // /assets/ixralia/textures/item/peach.png.
                    if (!t.startsWith("ixralia:")) continue;
                    try (InputStream tin = FloraGameTests.class.getResourceAsStream(
                            "/assets/ixralia/textures/" + t.substring("ixralia:".length()) + ".png")) {
                        // A missing texture is recorded and the loop goes on, so every missing
                        // texture of a model is reported.
                        if (tin == null) bad.add(model + " -> " + t);
                    }
                }
            }
        }
    }
}
