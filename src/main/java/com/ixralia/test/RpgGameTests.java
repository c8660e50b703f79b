/*
 * Game tests for the race and class system, run on the "empty" template. Each test builds its
 * state through the public services (PlayerRpgData, RpgBonuses, OriginService, ClassRules) and
 * then checks the resulting attributes, effects, XP, points or registry contents. Most tests use a
 * mock server player, so the data attached to that player carries state between calls within a
 * test. Every path ends in h.succeed(), which the GameTest framework needs before it counts a test
 * as passed rather than timed out.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobLeveling;
import com.ixralia.mob.MobTier;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ClassTier;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.OriginService;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.RpgRegistries;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.StatFormulas;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests del sistema de raza/clase. Usan la plantilla "empty" y
 * jugadores simulados.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class RpgGameTests {

    /** Los registros de razas y clases se cargan con referencias válidas. */
    @GameTest(template = "empty")
    public static void registriesLoaded(GameTestHelper h) {
        // registryOrThrow fails the test at once if the datapack registry is missing, instead of
        // producing an empty registry that would fail later with a less clear message.
        Registry<RaceDefinition> races = h.getLevel().registryAccess()
                .registryOrThrow(RpgRegistries.RACE);
        Registry<ClassDefinition> classes = h.getLevel().registryAccess()
                .registryOrThrow(RpgRegistries.CLASS);

        // The counts are exact, so adding or removing any race or class JSON requires updating
        // these numbers.
        h.assertTrue(races.size() == 27, "Se esperaban 27 razas, hay " + races.size());
        h.assertTrue(classes.size() == 48, "Se esperaban 48 clases, hay " + classes.size());
        // Only two of the ClassTier values are counted here, so 15 + 4 out of 48 leaves the other
        // 29 classes in tiers this test does not check.
        long base = classes.stream().filter(c -> c.tier() == ClassTier.BASE).count();
        long special = classes.stream().filter(c -> c.tier() == ClassTier.SPECIAL).count();
        h.assertTrue(base == 15 && special == 4, "Base/especiales incorrectas: " + base + "/" + special);

        // Integridad referencial: padres, afinidades, prohibiciones y reputaciones apuntan a cosas reales.
        classes.entrySet().forEach(e -> e.getValue().parent().ifPresent(p ->
                h.assertTrue(classes.containsKey(p), e.getKey().location() + " tiene un padre inexistente: " + p)));
        // Affinity and forbidden-class keys are checked against the class registry, but reputation
        // keys are checked against the race registry, because reputation is held between races.
        races.entrySet().forEach(e -> {
            RaceDefinition r = e.getValue();
            r.classAffinity().keySet().forEach(c -> h.assertTrue(classes.containsKey(c),
                    e.getKey().location() + ": clase afín inexistente " + c));
            r.forbiddenClasses().forEach(c -> h.assertTrue(classes.containsKey(c),
                    e.getKey().location() + ": clase prohibida inexistente " + c));
            r.reputation().keySet().forEach(x -> h.assertTrue(races.containsKey(x),
                    e.getKey().location() + ": raza inexistente en reputación " + x));
        });
        h.succeed();
    }

    /** Hada: tamaño, sabiduría derivada y transiciones al cambiar de raza. */
    @GameTest(template = "empty")
    public static void fairyRaceAppliesBonuses(GameTestHelper h) {
        // A fresh mock player starts with no race or class, so the attached RPG_DATA starts empty.
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        data.setRace(Ixralia.id("fairy"));
        data.setRpgClass(Ixralia.id("support"));
        // Setting race and class only changes stored data, and attributes and effects change only
        // once apply runs.
        RpgBonuses.apply(player);

        double scale = player.getAttributeValue(Attributes.SCALE);
        // Comparing with a 1e-6 tolerance avoids failures from small floating-point differences in
        // the double attribute value.
        h.assertTrue(Math.abs(scale - 0.5) < 1e-6, "Hada debería medir 0.5, mide " + scale);
        int wisdom = RpgBonuses.totalStat(player, Stat.WISDOM);
        h.assertTrue(wisdom == 6, "Sabiduría esperada 6, es " + wisdom);

        // Cambiar a dhampiro: el tamaño vuelve a 1 y gana visión nocturna.
        data.setRace(Ixralia.id("dhampir"));
        // Re-applying after the race change checks that the fairy's 0.5 scale modifier is replaced
        // and does not linger.
        RpgBonuses.apply(player);
        h.assertTrue(Math.abs(player.getAttributeValue(Attributes.SCALE) - 1.0) < 1e-6,
                "El tamaño no volvió a 1");
        h.assertTrue(player.hasEffect(MobEffects.NIGHT_VISION), "El dhampiro debería tener visión nocturna");

        // Resetear: se quita la visión nocturna.
        data.reset();
        // After reset() clears the data, apply must remove the night vision it granted earlier, so
        // apply handles removal as well as granting.
        RpgBonuses.apply(player);
        h.assertFalse(player.hasEffect(MobEffects.NIGHT_VISION),
                "La visión nocturna debería quitarse al quitar la raza");
        h.succeed();
    }

    /** Matar un mob da la XP calculada por ProgressionEvents.killXp. */
    @GameTest(template = "empty")
    public static void killingMobGivesXp(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);

        Zombie zombie = h.spawn(EntityType.ZOMBIE, 1, 1, 1);
        // A level 1 NORMAL mob with no extra traits keeps the expected XP in a small, predictable
        // range.
        zombie.setData(ModAttachments.MOB_DATA, new MobData(1, MobTier.NORMAL, List.of(), 1, false));
        MobLeveling.applyAttributes(zombie, zombie.getData(ModAttachments.MOB_DATA));
        // Raising max health through attributes leaves current health where it was, so it is set
        // to the new maximum explicitly.
        zombie.setHealth(zombie.getMaxHealth());

        // The expected XP is computed before the kill, while the zombie is still alive and its
        // data intact.
        long expected = com.ixralia.event.ProgressionEvents.killXp(zombie);
        // 1000 damage is far above a level 1 zombie's health, so one player-attributed hit kills
        // it.
        zombie.hurt(player.damageSources().playerAttack(player), 1000f);
        h.assertTrue(zombie.isDeadOrDying(), "El zombi debería haber muerto");
        // The range check guards the formula's scale, and the equality check requires the kill to
        // credit exactly killXp to the player's data.
        h.assertTrue(expected >= 20 && expected < 40 && data.getXp() == expected,
                "XP esperada " + expected + ", tiene " + data.getXp());
        h.succeed();
    }

    /** Vitalidad e inteligencia modifican vida y maná con las fórmulas correctas. */
    @GameTest(template = "empty")
    public static void statsAffectPlayer(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        data.setLevel(5);
        // Vitality 10 and intelligence 2 are passed as the first map, and the second map is left
        // empty.
        data.setDerived(Map.of(Stat.VITALITY, 10, Stat.INTELLIGENCE, 2), Map.of());
        RpgBonuses.apply(player);

        // The test expects level 5 with 10 vitality to give exactly 30 max health after apply.
        h.assertTrue(Math.abs(player.getMaxHealth() - 30f) < 1e-4, "Vida esperada 30, es " + player.getMaxHealth());

        float mana = StatFormulas.maxMana(player);
        // The expected mana is rebuilt from autoIntelligence at level 5, not from the intelligence
        // value set in the derived map.
        float expectedMana = 60f + 5f * StatFormulas.autoIntelligence(5);
        h.assertTrue(Math.abs(mana - expectedMana) < 1e-4, "Maná esperado " + expectedMana + ", es " + mana);

        data.setMana(10f);
        // The failed 15-point spend must leave mana at 10, or the following exact spend of 10
        // could not reach 0.
        h.assertFalse(data.tryConsumeMana(15f), "No debería poder gastar más maná del que tiene");
        h.assertTrue(data.tryConsumeMana(10f) && data.getMana() == 0f, "Debería gastar exactamente 10");
        h.succeed();
    }

    /** Elección aleatoria: siempre produce una raza y clase compatibles. */
    @GameTest(template = "empty")
    public static void creationWithRandomIsAlwaysValid(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess access = player.registryAccess();

        // Clase inicial inválida → el intento entero falla, sin crear nada.
        h.assertFalse(OriginService.chooseOrigin(player, Optional.of(Ixralia.id("human")),
                Optional.of(Ixralia.id("berserk"))), "Berserk no es clase inicial");
        // The race id does not exist, so the call must fail even with a random class.
        h.assertFalse(OriginService.chooseOrigin(player, Optional.of(Ixralia.id("no_existe")),
                Optional.empty()), "Raza inexistente aceptada");
        // needsCreation still being true shows that neither failed call stored a partial race or
        // class.
        h.assertTrue(OriginService.needsCreation(data), "No debería haberse creado nada");

        // Raza fija, clase aleatoria: 1 punto + bonus 3 = 4.
        h.assertTrue(OriginService.chooseOrigin(player, Optional.of(Ixralia.id("elf")),
                Optional.empty()), "Elfo + aleatoria falló");
        // The test expects a fixed race with a random class to give 4 points, 1 from creation plus
        // 3 bonus.
        h.assertTrue(data.getStatPoints() == 4, "Esperados 1 punto + 3 de bonus, hay " + data.getStatPoints());
        // The random class must come from the starting classes allowed for the race that was
        // chosen.
        h.assertTrue(ClassRules.startingClasses(access, data.getRace()).contains(data.getRpgClass().get()),
                "Clase no válida");
        // No se puede volver a crear tras tenerlo todo.
        h.assertFalse(OriginService.chooseOrigin(player, Optional.empty(), Optional.empty()),
                "No se puede crear dos veces");

        // Ambas aleatorias, muchas veces: la combinación nunca es incompatible.
        for (int i = 0; i < 50; i++) {
            // Without reset, chooseOrigin would refuse, since creating twice is rejected as shown
            // above.
            data.reset();
            h.assertTrue(OriginService.chooseOrigin(player, Optional.empty(), Optional.empty()),
                    "Aleatorio total falló");
            // Fifty random draws sample the random path many times, and each draw must pass
            // isCompatible.
            h.assertTrue(ClassRules.isCompatible(access, data.getRace().get(), data.getRpgClass().get()),
                    "Combinación incompatible: " + data.getRace().get() + " + " + data.getRpgClass().get());
            // 1 punto de talento en la creación + 6 de bonus.
            h.assertTrue(data.getStatPoints() == 7, "Esperados 1 punto + 6 de bonus, hay " + data.getStatPoints());
        }
        h.succeed();
    }

    /** Evoluciones a nivel 50, subclase definitiva y renacimiento. */
    @GameTest(template = "empty")
    public static void evolutionAndRebirth(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess access = player.registryAccess();

        // The result is not asserted here, because the evolution checks below depend on this human
        // tank origin.
        OriginService.chooseOrigin(player, Optional.of(Ixralia.id("human")), Optional.of(Ixralia.id("tank")));
        // Nivel < 50: sin evoluciones.
        data.setLevel(49);
        h.assertTrue(ClassRules.evolutions(access, data).isEmpty(), "A nivel 49 no se debería poder evolucionar");
        // Level 49 is one below the evolution threshold of 50, so evolving to a valid target must
        // still fail.
        h.assertFalse(OriginService.evolve(player, Optional.of(Ixralia.id("paladin"))), "Evolucionó antes de tiempo");

        // Nivel 50: tanque → bárbaro o paladín.
        data.setLevel(50);
        // List equality depends on order, so evolutions must return barbarian before paladin.
        h.assertTrue(ClassRules.evolutions(access, data).equals(List.of(
                Ixralia.id("barbarian"), Ixralia.id("paladin"))),
                "Evoluciones del tanque incorrectas: " + ClassRules.evolutions(access, data));
        // Necromancer is not among the tank's evolutions, so the request is refused even at level
        // 50.
        h.assertFalse(OriginService.evolve(player, Optional.of(Ixralia.id("necromancer"))),
                "Un tanque no puede ser nigromante");
        h.assertTrue(OriginService.evolve(player, Optional.of(Ixralia.id("paladin"))), "No pudo evolucionar a paladín");
        // Evolving keeps the level, 50 here, and only changes the class.
        h.assertTrue(data.getRpgClass().get().equals(Ixralia.id("paladin")) && data.getLevel() == 50,
                "Evolución mal aplicada");

        // Renacer: raza y clase se borran, nivel/puntos se conservan. Sin puntos gastados.
        OriginService.rebirth(player);
        // After rebirth, needsCreation must be true again while the level stays at 50.
        h.assertTrue(OriginService.needsCreation(data) && data.getLevel() == 50, "Renacer no borró raza/clase o perdió nivel");
        // After rebirth the test expects no points spent and 50 unspent points, one per level at
        // level 50.
        h.assertTrue(data.getSpentStat(Stat.STRENGTH) == 0 && data.getStatPoints() == 50,
                "Puntos tras renacer: " + data.getStatPoints());
        // Compatibilidad de raza y clase: hada berserk prohibida, humano berserk permitido.
        h.assertFalse(ClassRules.isCompatible(access, Ixralia.id("fairy"), Ixralia.id("berserk")),
                "Hada berserk permitida");
        h.assertTrue(ClassRules.isCompatible(access, Ixralia.id("human"), Ixralia.id("berserk")),
                "Humano berserk prohibido");
        h.succeed();
    }

    /** XP con umbrales crecientes y round-trip de guardado NBT. */
    @GameTest(template = "empty")
    public static void levelingAndSaveRoundTrip(GameTestHelper h) {
        // A standalone PlayerRpgData is enough here, because leveling and the codec need no player
        // or level.
        PlayerRpgData data = new PlayerRpgData();
        data.setRace(Ixralia.id("elf"));
        data.setRpgClass(Ixralia.id("archer"));

        // Se da la XP de los niveles 1 y 2 más 50 de sobra.
        long need = PlayerRpgData.xpToNext(1) + PlayerRpgData.xpToNext(2);
        // Giving the XP for levels 1 and 2 plus 50 should gain two levels and carry the extra 50
        // into level 3.
        int gained = data.addXp(need + 50);
        h.assertTrue(gained == 2 && data.getLevel() == 3 && data.getXp() == 50,
                "Esperado nivel 3 con 50 de XP, es " + data.getLevel() + "/" + data.getXp());
        // The test expects 3 points at level 3, so points match the level.
        h.assertTrue(data.getStatPoints() == 3, "Un punto de talento por nivel: " + data.getStatPoints());

        // getOrThrow makes any encoding or decoding error fail the test with an exception.
        Tag saved = PlayerRpgData.CODEC.encodeStart(NbtOps.INSTANCE, data).getOrThrow();
        PlayerRpgData loaded = PlayerRpgData.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow();
        // Race and class are Optionals, so equality also covers the case where both are empty.
        h.assertTrue(loaded.getRace().equals(data.getRace()) && loaded.getRpgClass().equals(data.getRpgClass()),
                "Raza/clase no sobrevivieron al guardado");
        h.assertTrue(loaded.getLevel() == 3 && loaded.getXp() == data.getXp() && loaded.getStatPoints() == 3,
                "Nivel/XP/puntos no sobrevivieron al guardado");
        h.succeed();
    }
}
