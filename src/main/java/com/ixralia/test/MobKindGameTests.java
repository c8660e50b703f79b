/*
 * Game tests for every MobKind. They check that each kind has a texture resource, a translated
 * display name and a registered entity type. Each kind is then spawned into the test level to
 * check its level data, maximum health and kind, and is discarded afterward.
 */
package com.ixralia.test;

import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.ixralia.rpg.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de las criaturas de Ixralia.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class MobKindGameTests {

    /** Textura, traducciones y registro: las tres cosas que se olvidan juntas. */
    @GameTest(template = "empty")
    public static void everyKindHasTextureNameAndSpawn(GameTestHelper h) throws Exception {
        for (MobKind k : MobKind.values()) {
            try (java.io.InputStream in = MobKindGameTests.class
                    .getResourceAsStream("/assets/ixralia/textures/entity/mob/" + k.id + ".png")) {
                // getResourceAsStream returns null when the resource is absent; try-with-resources
                // skips close on a null resource.
                h.assertTrue(in != null, "Falta la textura de " + k.id);
            }
            // An untranslated component renders its raw key, so a name equal to
            // "entity.ixralia.<id>" means the translation is missing.
            h.assertTrue(!k.displayName().getString().equals("entity.ixralia." + k.id),
                    "Falta el nombre de " + k.id);
            // This biome file check does not depend on the kind, yet it is repeated for each one.
            try (java.io.InputStream in = MobKindGameTests.class
                    .getResourceAsStream("/data/ixralia/worldgen/biome/aurora_tundra.json")) {
                h.assertTrue(in != null, "Faltan datos de bioma");
            }
            h.assertTrue(ModMobs.TYPES.get(k).get() != null, "Sin tipo de entidad " + k.id);
        }
        h.succeed();
    }

    /** Aparecen, reciben nivel y tienen al menos la vida base de su clase. */
    @GameTest(template = "empty")
    public static void kindsSpawnWithStatsAndLevel(GameTestHelper h) {
        BlockPos pos = new BlockPos(2, 2, 2);
        for (MobKind k : MobKind.values()) {
            Entity e = ModMobs.TYPES.get(k).get().create(h.getLevel());
            h.assertTrue(e instanceof Mob, "Se crea " + k.id);
            Mob m = (Mob) e;
            m.moveTo(h.absoluteVec(pos.getCenter()));
            // The assertions run after addFreshEntity, so they cover whatever is attached once the
            // mob joins the level.
            h.getLevel().addFreshEntity(m);

            h.assertTrue(m.hasData(ModAttachments.MOB_DATA), k.id + " recibe nivel");
            com.ixralia.mob.MobData d = m.getData(ModAttachments.MOB_DATA);
            h.assertTrue(d.level() >= 1, "Nivel de " + k.id);
            // The 0.99 factor tolerates rounding: a base health of 20 accepts 19.8 or more.
            h.assertTrue(m.getAttributeValue(Attributes.MAX_HEALTH) >= k.health * 0.99,
                    k.id + " vida base: " + m.getAttributeValue(Attributes.MAX_HEALTH));
            if (m instanceof IxraliaMob am) {
                h.assertTrue(am.kind() == k, "Clase de " + k.id);
            }
            // Each mob is removed before the next kind spawns at the same spot.
            m.discard();
        }
        h.succeed();
    }
}
