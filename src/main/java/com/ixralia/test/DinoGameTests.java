/*
 * Game tests for cave dinosaurs, their eggs and hatchlings, and the underground tribes with their
 * dens and model assets. `MobKind.values()` is walked twice: `cave` kinds count as dinosaurs, and
 * kinds that are a member or leader of an underground `Faction` count as tribe mobs. The egg test
 * places an egg block, sets its species and placer, then checks warmth and hatching in that order.
 * The den tests register or build dens in the shared level and search the world for the results;
 * the registration test removes its den afterwards so it does not stay in the level's faction
 * manager.
 */
package com.ixralia.test;

import com.ixralia.dino.DinoItems;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de dinosaurios (huevos y crías) y de las tribus subterráneas con sus guaridas.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class DinoGameTests {

    /** Todo dinosaurio es de cueva, tiene huevo, suelta carne y su categoría es la correcta. */
    @GameTest(template = "empty")
    public static void dinosaursAreUndergroundOnlyAndDropMeat(GameTestHelper h) {
        int n = 0;
        for (MobKind k : MobKind.values()) {
            // Only kinds flagged `cave` are treated as dinosaurs; each must have an egg keyed by
            // its id and must drop dino meat.
            if (!k.cave) continue;
            n++;
            h.assertTrue(DinoItems.EGGS.containsKey(k.id), "Huevo de " + k.id);
            h.assertTrue(k.drops().stream().anyMatch(d -> d.item() == DinoItems.DINO_MEAT.get()),
                    k.id + " suelta carne");
            // Neutral dinosaurs must register as CREATURE and hostile ones as MONSTER.
            h.assertTrue(ModMobs.TYPES.get(k).get().getCategory()
                    == (k.neutral ? net.minecraft.world.entity.MobCategory.CREATURE
                    : net.minecraft.world.entity.MobCategory.MONSTER), "Categoría de " + k.id);
        }
        h.assertTrue(n >= 18, "Hay al menos 18 dinosaurios: " + n);
        // `byId` is called twice, so the null check must pass before `neutral` is read.
        h.assertTrue(com.ixralia.mob.MobKind.byId("tyrannosaurus_rex") != null
                && !com.ixralia.mob.MobKind.byId("tyrannosaurus_rex").neutral, "El T. rex es hostil");
        h.assertTrue(com.ixralia.mob.MobKind.byId("triceratops").neutral, "El triceratops es neutral");
        h.succeed();
    }

    /** El huevo necesita calor; al calentarse nace una cría que reconoce a su dueño. */
    @GameTest(template = "empty")
    public static void eggNeedsWarmthThenHatchesAnOwnedBaby(GameTestHelper h) {
        BlockPos rel = new BlockPos(3, 2, 3);
        BlockPos pos = h.absolutePos(rel);
        // `setBlock` takes a position relative to the test, while the level's `getBlockEntity`
        // needs the absolute one computed above.
        h.setBlock(rel, DinoItems.DINO_EGG.get().defaultBlockState());
        var egg = (com.ixralia.dino.DinoEggBlock.Entity) h.getLevel().getBlockEntity(pos);
        h.assertTrue(egg != null, "El huevo tiene entidad de bloque");
        // Species and placer are set before hatching because the hatchling's kind and owner come
        // from the egg.
        egg.setSpecies("velociraptor");
        var p = h.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        egg.setPlacer(p.getUUID());

        // With nothing under it, the egg must not count as warm.
        h.assertFalse(com.ixralia.dino.DinoEggBlock.warm(h.getLevel(), pos), "Sin calor no hay calor");
        h.setBlock(rel.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        h.assertTrue(com.ixralia.dino.DinoEggBlock.warm(h.getLevel(), pos), "Con magma debajo hay calor");

        // `hatch` reports success and must remove the egg block, leaving air.
        h.assertTrue(egg.hatch(h.getLevel()), "Eclosiona");
        h.assertTrue(h.getLevel().getBlockState(pos).isAir(), "El huevo desaparece");
        // The search covers 3 blocks around the egg, and exactly one mob must be found there.
        var babies = h.getLevel().getEntitiesOfClass(com.ixralia.mob.IxraliaMob.class,
                new AABB(pos).inflate(3));
        h.assertTrue(babies.size() == 1, "Nace una cría");
        var baby = babies.get(0);
        h.assertTrue(baby.isHatchling() && p.getUUID().equals(baby.owner()), "Cría con dueño");
        h.assertFalse(baby.canAttack(p), "No ataca a su dueño");
        // The hatchling's hitbox must be shorter than the full-grown height declared on its kind.
        h.assertTrue(baby.getBbHeight() < baby.kind().height, "La cría es más pequeña");
        h.succeed();
    }

    /** Las tribus subterráneas existen como facciones, pero sus guaridas no cuentan en la
     *  superficie. */
    @GameTest(template = "empty")
    public static void undergroundTribesLiveInDensNotOnTheSurface(GameTestHelper h) {
        // Tribes are the factions flagged `underground`; each needs at least three non-null
        // members and a leader.
        var tribes = com.ixralia.faction.Faction.values().stream().filter(x -> x.underground).toList();
        h.assertTrue(tribes.size() >= 3, "Hay al menos 3 tribus subterráneas: " + tribes.size());
        for (var t : tribes)
            h.assertTrue(t.members.size() >= 3 && t.leader != null && t.members.stream().noneMatch(m -> m == null),
                    "Miembros de " + t.id);

        var mgr = com.ixralia.faction.FactionManager.get(h.getLevel());
        // The den sits 60 blocks below the test origin.
        BlockPos far = h.absolutePos(new BlockPos(1, 2, 1)).offset(0, -60, 0);
        mgr.register(tribes.get(0).id, far);
        try {
            // `nearest` finds the den within radius 10, but `nearestSurface` must ignore it
            // because it belongs to an underground tribe.
            h.assertTrue(mgr.nearest(far, 10) != null, "La guarida se registra");
            h.assertTrue(mgr.nearestSurface(far, 10) == null,
                    "Las guaridas no cuentan como base de superficie (aldeas, asaltos)");
        } finally {
            // The `finally` block removes the den even when an assertion fails, so the level's
            // faction manager is left unchanged.
            mgr.remove(far);
        }
        h.succeed();
    }

    /** Cada guarida genera su cámara con hoguera central y habitantes alrededor. */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void denStructuresGenerateChamberAndInhabitants(GameTestHelper h) {
        var level = h.getLevel();
        int i = 0;
        for (String id : new String[]{"troglodyte_tribe", "glowcap_coven", "deep_hammerers"}) {
            // `i++` runs before the seed is computed, so the three dens sit at X = 4000, 4400 and
            // 4800 with seeds 12346, 12347 and 12348.
            int x = 4000 + 400 * i++, z = 4000;
            com.ixralia.faction.FactionBaseStructure.build(level, id, new BlockPos(x, -30, z), 12345L + i);
            // Se busca la hoguera central junto al eje vertical de la guarida.
            BlockPos hearth = null;
            // Scans Y from -48 to 0 in a 3×3 column centred on the den; the outer loops stop once
            // a campfire is found, and `break` leaves only the innermost loop.
            for (int y = -48; y <= 0 && hearth == null; y++)
                for (int dx = -1; dx <= 1 && hearth == null; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        var st = level.getBlockState(new BlockPos(x + dx, y, z + dz));
                        if (st.is(Blocks.CAMPFIRE) || st.is(Blocks.SOUL_CAMPFIRE)) {
                            hearth = new BlockPos(x + dx, y, z + dz);
                            break;
                        }
                    }
            h.assertTrue(hearth != null, "La guarida " + id + " tiene hoguera central");
            // Inhabitants are counted within 16 blocks of the hearth, and at least five are
            // required.
            int mobs = level.getEntitiesOfClass(com.ixralia.mob.IxraliaMob.class,
                    new AABB(hearth).inflate(16)).size();
            h.assertTrue(mobs >= 5, "La guarida " + id + " tiene habitantes: " + mobs);
            // El aire sobre la hoguera está libre.
            h.assertTrue(level.getBlockState(hearth.above(3)).isAir(), "Hay espacio sobre la hoguera");
        }
        h.succeed();
    }

    /** Cada dinosaurio y mob de tribu subterránea tiene modelo GeckoLib, animación y textura. */
    @GameTest(template = "empty")
    public static void geckolibModelsAreCompleteForEveryDinosaurAndTribeMob(GameTestHelper h) throws Exception {
        int n = 0;
        for (MobKind k : MobKind.values()) {
            boolean dino = k.cave;
            // A kind counts as a tribe mob if it is listed as a member or leader of any
            // underground faction.
            boolean tribe = com.ixralia.faction.Faction.values().stream()
                    .anyMatch(f -> f.underground && (f.members.contains(k) || f.leader == k));
            if (!dino && !tribe) continue;
            n++;
            h.assertTrue(com.ixralia.mob.GeoMobs.has(k), "Modelo GeckoLib de " + k.id);
            for (String p : new String[]{
                    "/assets/ixralia/animations/entity/" + k.id + ".animation.json",
                    "/assets/ixralia/textures/entity/" + k.id + ".png"}) {
                // Both the animation file and the entity texture must exist on the classpath.
                try (var in = DinoGameTests.class.getResourceAsStream(p)) {
                    h.assertTrue(in != null, "Falta " + p);
                }
            }
            // La animación declara las tres animaciones básicas.
            try (var in = DinoGameTests.class.getResourceAsStream(
                    "/assets/ixralia/animations/entity/" + k.id + ".animation.json")) {
                // The whole animation file is read as UTF-8 and searched as plain text for names
                // like "animation.velociraptor.idle", without parsing the JSON.
                String json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                for (String a : new String[]{"idle", "walk", "attack"})
                    h.assertTrue(json.contains("animation." + k.id + "." + a),
                            k.id + " tiene la animación " + a);
            }
        }
        // The total covers dinosaurs and tribe mobs together, counting each kind once.
        h.assertTrue(n >= 30, "30 mobs con GeckoLib: " + n);
        h.succeed();
    }
}
