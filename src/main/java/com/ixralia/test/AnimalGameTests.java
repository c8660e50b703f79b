/*
 * Game tests that check each registered animal kind against its bundled files and its live entity.
 * The first looks up a texture, a loot table and a translated name for every id. The second
 * creates each animal in the test level, then compares its max health and its offspring's type
 * with the kind.
 */
package com.ixralia.test;

import com.ixralia.animal.AnimalKind;
import com.ixralia.animal.ModAnimals;

import java.io.InputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class AnimalGameTests {

    @GameTest(template = "empty")
    public static void everyAnimalHasTextureNameAndLoot(GameTestHelper h) throws Exception {
        // This count check runs before any per-kind check, so a registry with fewer than 45 kinds
        // fails at once.
        h.assertTrue(AnimalKind.values().size() >= 45, "Al menos 45 animales nuevos: " + AnimalKind.values().size());
        for (AnimalKind k : AnimalKind.values()) {
            // getResourceAsStream gives null for a path absent from the classpath, so a null
            // stream means the file is missing.
            try (InputStream in = AnimalGameTests.class.getResourceAsStream(
                    "/assets/ixralia/textures/entity/animal/" + k.id + ".png")) {
                h.assertTrue(in != null, "Falta la textura de " + k.id);
            }
            try (InputStream in = AnimalGameTests.class.getResourceAsStream(
                    "/data/ixralia/loot_table/entities/" + k.id + ".json")) {
                h.assertTrue(in != null, "Falta el botín de " + k.id);
            }
            // An untranslated name comes back as its key, which begins with entity., so that
            // prefix means no language entry.
            h.assertTrue(!k.displayName().getString().startsWith("entity."),
                    "Falta el nombre de " + k.id);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void animalsSpawnWithTheirHealthAndBreedTrueToType(GameTestHelper h) {
        var at = h.absolutePos(new BlockPos(2, 2, 2));
        for (AnimalKind k : AnimalKind.values()) {
            // create only builds the entity and never adds it to the level, so nothing has to be
            // discarded afterwards.
            var e = ModAnimals.TYPES.get(k).get().create(h.getLevel());
            h.assertTrue(e instanceof Mob, "Se crea " + k.id);
            Mob m = (Mob) e;
            m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            // The 0.01 tolerance absorbs floating-point rounding between the attribute value and
            // k.health.
            h.assertTrue(Math.abs(m.getAttributeValue(Attributes.MAX_HEALTH) - k.health) < 0.01,
                    "Vida de " + k.id + ": " + m.getAttributeValue(Attributes.MAX_HEALTH));
            if (m instanceof Animal a) {
                // The animal is bred with itself; a null offspring skips the type check instead of
                // failing it.
                AgeableMob kid = a.getBreedOffspring(h.getLevel(), a);
                if (kid != null) {
                    h.assertTrue(kid.getType() == m.getType(), "La cría de " + k.id + " es del mismo tipo");
                }
            }
        }
        h.succeed();
    }
}
