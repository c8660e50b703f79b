/*
 * Game tests for colony features, registered under the "ixralia" namespace, each running on the
 * plain "empty" template because template names are not prefixed with the class name. The helpers
 * build a mock player with a chosen race and level, found a colony for it after wiping every
 * colony the level already holds, and spawn nomad tribe NPCs beside it. The tests cover recruiting
 * nomads, diplomacy actions, class abilities cast by guard NPCs, job skins and the command banner,
 * and colony quests. Tests that found a colony remove it before succeeding, so the level-wide
 * ColonyManager does not carry it into later tests.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.colony.BuildingType;
import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyConditions;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.Diplomacy;
import com.ixralia.colony.Job;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.quest.Quest;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.world.TribePalette;
import com.ixralia.world.Villages;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class ColonyAdvancedGameTests {

    /**
     * Builds a mock server player whose attached RPG data gets the given race, the fixed "tank"
     * class and the given level.
     */
    private static ServerPlayer player(GameTestHelper h, String race, int level) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        PlayerRpgData d = p.getData(ModAttachments.RPG_DATA);
        d.setRace(Ixralia.id(race));
        d.setRpgClass(Ixralia.id("tank"));
        d.setLevel(level);
        return p;
    }

    /**
     * Returns the colony the manager maps to the player, and fails the test if founding does not
     * return OK.
     */
    private static Colony found(GameTestHelper h, ServerPlayer p, BlockPos at) {
        ColonyManager mgr = ColonyManager.get(h.getLevel());
        // Every existing colony is removed first, so an earlier test's colony at the same spot
        // cannot block founding or be returned by ofPlayer.
        for (var old : mgr.all()) mgr.remove(old.id);
        // Loads the chunk at the target position before founding there.
        h.getLevel().getChunk(at);
        h.assertTrue(Colonies.found(p, h.getLevel(), at, false) == Colonies.Result.OK,
                "Fundar debería funcionar");
        return mgr.ofPlayer(p);
    }

    /**
     * Spawns a tribe NPC with the NOMAD role, centred on the block by the +0.5 offsets, and gives
     * it no colony and the UNEMPLOYED job so it can be recruited.
     */
    private static TribeNpc nomadAt(GameTestHelper h, String race, BlockPos pos) {
        TribeNpc n = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        n.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        n.setup(race, NpcRole.NOMAD, "", "Viajero", pos);
        n.setCitizen(null, Job.UNEMPLOYED, "swordsman", 2);
        h.getLevel().addFreshEntity(n);
        return n;
    }

    // ---- Los nómadas se unen hasta llenar la aldea ----

    @GameTest(template = "empty")
    public static void nomadsJoinUntilTheVillageIsFull(GameTestHelper h) {
        ServerPlayer p = player(h, "human", 20);
        BlockPos at = h.absolutePos(new BlockPos(2, 1, 2));
        Colony c = found(h, p, at);
        TribeNpc n1 = nomadAt(h, "elf", at.offset(6, 0, 6));
        // According to the assertion message, this recruit becomes the freshly founded colony's
        // fourth citizen.
        h.assertTrue(Colonies.recruit(p, n1) == Colonies.RecruitResult.OK, "Cabe un cuarto ciudadano");
        h.assertTrue(n1.getRole() == NpcRole.CITIZEN && c.citizen(n1.getUUID()) != null,
                "El nómada ahora es ciudadano");
        TribeNpc n2 = nomadAt(h, "elf", at.offset(8, 0, 6));
        // The next nomad is refused with FULL, so a new colony has room for exactly one recruit
        // here.
        h.assertTrue(Colonies.recruit(p, n2) == Colonies.RecruitResult.FULL, "No quedan camas");
        // Un nómada enemigo no se une.
        String enemy = c.enemies.iterator().next();
        // Dropping every citizen except the mayor frees beds, so the enemy check below is not
        // hidden behind a FULL result.
        c.citizens.removeIf(z -> z.job != Job.MAYOR);
        TribeNpc n3 = nomadAt(h, enemy, at.offset(10, 0, 6));
        h.assertTrue(Colonies.recruit(p, n3) == Colonies.RecruitResult.ENEMY,
                "Un nómada enemigo no se une");
        // Cleanup so this colony does not survive into other tests.
        ColonyManager.get(h.getLevel()).remove(c.id);
        h.succeed();
    }

    // ---- Diplomacia: odio eterno, niveles, guerra y expedición ----

    @GameTest(template = "empty")
    public static void diplomacyRulesAndExpeditions(GameTestHelper h) {
        ServerPlayer p = player(h, "human", 30);
        BlockPos at = h.absolutePos(new BlockPos(2, 1, 2));
        Colony c = found(h, p, at);
        // Ample coins and renown keep cost and renown checks from blocking the diplomacy actions
        // below.
        c.coins = 5000;
        c.renown = 300; // nivel alto para todo
        String enemy = c.enemies.iterator().next();
        // Picks a tribe that is not the colony's first enemy: "fairy" when that enemy is "elf",
        // otherwise "elf".
        String friend = enemy.equals("elf") ? "fairy" : "elf";
        // Different village keys (40,40 and 60,60) give two separate relation records.
        Colony.Relation r = Diplomacy.relationFor(p, c, Villages.key(friend, 40, 40));
        Colony.Relation foe = Diplomacy.relationFor(p, c, Villages.key(enemy, 60, 60));
        // Relations with eternal enemies must start at an attitude of -75 or lower.
        h.assertTrue(foe.attitude <= -75, "Los enemigos eternos empiezan odiándote: " + foe.attitude);
        // Un enemigo eterno no acepta ni regalos ni pactos.
        h.assertTrue(Diplomacy.act(p, c, foe, "gift") == Diplomacy.Result.ENEMY
                && Diplomacy.act(p, c, foe, "pact") == Diplomacy.Result.ENEMY,
                "Un enemigo eterno no acepta regalos ni pactos");
        // Regalos: suben la actitud.
        int before = r.attitude;
        // The gift is tested while no embassy exists, so it needs no embassy.
        h.assertTrue(Diplomacy.act(p, c, r, "gift") == Diplomacy.Result.OK && r.attitude > before,
                "Un regalo mejora la actitud");
        // Pacto sin embajada: no se puede.
        h.assertTrue(Diplomacy.act(p, c, r, "pact") == Diplomacy.Result.NO_EMBASSY,
                "Sin embajada no hay pacto");
        // Con embajada y actitud suficiente, pacto.
        var embassy = new Colony.Building();
        // The embassy is put straight into the building list with level already equal to
        // targetLevel, so no construction happens.
        embassy.type = com.ixralia.colony.BuildingType.EMBASSY;
        embassy.pos = at.offset(30, 0, 0);
        embassy.level = 2;
        embassy.targetLevel = 2;
        c.buildings.add(embassy);
        // Raises the attitude to 60 so the pact below is not refused for low attitude.
        r.attitude = 60;
        // Alliance is asked for before the pact, to show it returns NEED_PACT while no pact
        // exists.
        h.assertTrue(Diplomacy.act(p, c, r, "alliance") == Diplomacy.Result.NEED_PACT,
                "La alianza exige un pacto previo");
        h.assertTrue(Diplomacy.act(p, c, r, "pact") == Diplomacy.Result.OK && r.pact,
                "Con embajada, actitud y renombre hay pacto");
        h.assertTrue(Diplomacy.act(p, c, r, "alliance") == Diplomacy.Result.OK && r.alliance,
                "Y después alianza");
        // Once allied, declaring war is refused with ALLIED.
        h.assertTrue(Diplomacy.act(p, c, r, "war") == Diplomacy.Result.ALLIED,
                "No se declara la guerra a una aliada");
        // Otra aldea, neutral: guerra y paz.
        String neutral = TribePalette.tribes().stream().sorted()
                .filter(t -> !c.enemies.contains(t) && !t.equals(friend) && !t.equals("human"))
                .findFirst().orElseThrow();
        // The neutral tribe is the first in sorted order that is not an enemy, the friend or
        // "human", so the test picks the same one on every run.
        Colony.Relation other = Diplomacy.relationFor(p, c, Villages.key(neutral, 80, 80));
        // A war declaration must set the war flag and drop the attitude to exactly -100.
        h.assertTrue(Diplomacy.act(p, c, other, "war") == Diplomacy.Result.OK
                && other.war && other.attitude == -100, "Se puede declarar la guerra a otras aldeas");
        h.assertTrue(Diplomacy.act(p, c, other, "peace") == Diplomacy.Result.OK && !other.war,
                "Y pedir la paz");
        // Expedición: sin soldados, no; con soldados, se resuelve.
        h.assertTrue(Diplomacy.act(p, c, foe, "expedition") == Diplomacy.Result.NO_ARMY,
                "Sin soldados no hay expedición");
        // Six level-10 soldiers are added as plain citizen records, with no entities spawned, to
        // give the colony an army.
        for (int i = 0; i < 6; i++) {
            Colony.Citizen z = new Colony.Citizen();
            z.id = java.util.UUID.randomUUID();
            z.name = "S" + i;
            z.race = "human";
            z.job = Job.SOLDIER;
            z.level = 10;
            c.citizens.add(z);
        }
        // Either OK or FAILED is accepted because only the result code is checked; a second
        // attempt must then hit COOLDOWN.
        Diplomacy.Result res = Diplomacy.act(p, c, foe, "expedition");
        h.assertTrue(res == Diplomacy.Result.OK || res == Diplomacy.Result.FAILED,
                "La expedición se resuelve: " + res);
        h.assertTrue(Diplomacy.act(p, c, foe, "expedition") == Diplomacy.Result.COOLDOWN,
                "Después hay que esperar");
        ColonyManager.get(h.getLevel()).remove(c.id);
        h.succeed();
    }

    // ---- Las clases de los NPC lanzan habilidades reales ----

    @GameTest(template = "empty")
    public static void classNpcsCastRealAbilities(GameTestHelper h) {
        // A guard NPC with the "mage" class at level 20, placed with no colony.
        TribeNpc guard = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(2, 2, 2));
        guard.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        guard.setup("human", NpcRole.GUARD, "", "Test", pos);
        guard.setCitizen(null, Job.GUARD, "mage", 20);
        h.getLevel().addFreshEntity(guard);
        // Un zombi a tiro: el guardia mago debe lanzar una habilidad de su clase.
        net.minecraft.world.entity.monster.Zombie zombie =
                net.minecraft.world.entity.EntityType.ZOMBIE.create(h.getLevel());
        // The zombie stands three blocks east of the guard, within the range the comment above
        // calls "a tiro".
        zombie.moveTo(pos.getX() + 3.5, pos.getY(), pos.getZ() + 0.5);
        h.getLevel().addFreshEntity(zombie);
        guard.setTarget(zombie);
        // Ticks abilities up to 80 times, stopping as soon as any cooldown is recorded; nextCast
        // is reset every pass so the delay between casts never holds the loop back.
        for (int i = 0; i < 80 && guard.cooldowns.isEmpty(); i++) {
            guard.nextCast = 0; // saltarse la espera entre lanzamientos
            com.ixralia.npc.NpcAbilities.tick(guard);
        }
        h.assertTrue(!guard.cooldowns.isEmpty(), "El guardia mago lanzó una habilidad de su clase");
        var reg = h.getLevel().registryAccess()
                .registryOrThrow(com.ixralia.ability.AbilityRegistry.ABILITY);
        // Each ability id in the cooldown map is looked up in the ability registry and must belong
        // to the mage class.
        h.assertTrue(guard.cooldowns.keySet().stream().allMatch(id ->
                reg.get(id).rpgClass().equals(com.ixralia.Ixralia.id("mage"))),
                "Solo usa habilidades de su clase");
        h.succeed();
    }

    // ---- Cada oficio tiene su atavío; el estandarte da las tres órdenes ----

    @GameTest(template = "empty")
    public static void everyJobHasASkinAndTheBannerCyclesOrders(GameTestHelper h) {
        // For every tribe and every job except UNEMPLOYED, a texture named race_job_<job id>.png
        // must exist on the classpath.
        for (String race : com.ixralia.world.TribePalette.tribes()) {
            for (Job j : Job.values()) {
                if (j == Job.UNEMPLOYED) continue;
                String res = "/assets/ixralia/textures/entity/npc/" + race
                        + "_job_" + j.id + ".png";
                h.assertTrue(ColonyAdvancedGameTests.class.getResource(res) != null,
                        "Falta la piel " + res);
            }
        }
        ServerPlayer p = player(h, "human", 20);
        Colony c = found(h, p, h.absolutePos(new BlockPos(2, 1, 2)));
        // Casts the registered banner to CommandBannerItem so its use method can be called
        // directly with the mock player.
        var banner = (com.ixralia.colony.block.CommandBannerItem)
                com.ixralia.colony.block.ColonyBlocks.COMMAND_BANNER.get();
        // One use must switch the army order to "follow".
        banner.use(h.getLevel(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        h.assertTrue(c.armyOrder.equals("follow"), "El estandarte cambia la orden: " + c.armyOrder);
        banner.use(h.getLevel(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        banner.use(h.getLevel(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        // After a third use the assertion expects "guard", so the orders cycle through three
        // values.
        h.assertTrue(c.armyOrder.equals("guard"), "Da la vuelta a las tres órdenes: " + c.armyOrder);
        ColonyManager.get(h.getLevel()).remove(c.id);
        h.succeed();
    }

    // ---- Las misiones de aldea se ofrecen desde los ciudadanos ----

    @GameTest(template = "empty")
    public static void colonyQuestsAreOfferedByCitizensAndTrackTheVillage(GameTestHelper h) {
        ServerPlayer p = player(h, "human", 20);
        BlockPos at = h.absolutePos(new BlockPos(2, 1, 2));
        Colony c = found(h, p, at);
        // Un ciudadano concreto ofrece, porque está en esta aldea.
        TribeNpc citizen = com.ixralia.colony.Colonies.spawnCitizen(
                h.getLevel(), c, "human", Job.FARMER, at.offset(4, 0, 4), "");
        // La primera misión de la aldea.
        Quest q = com.ixralia.quest.Quests.get("colony_homes");
        // The quest is offered because the citizen belongs to this player's colony.
        h.assertTrue(com.ixralia.quest.QuestService.available(p, citizen).contains(q),
                "Un ciudadano ofrece la primera misión de la aldea");
        h.assertTrue(com.ixralia.quest.QuestService.accept(p, q), "Se acepta");
        // Before the builder building exists, the quest is not complete.
        h.assertFalse(com.ixralia.quest.QuestService.isComplete(p, q),
                "Sin la casa del constructor no está completa");
        // Construir la casa se decide sola al mirar la aldea.
        var home = new Colony.Building();
        // A builder building added directly with level equal to targetLevel, the same setup the
        // assertion below treats as a finished house.
        home.type = BuildingType.BUILDER;
        home.pos = at.offset(30, 0, 0);
        home.level = 1;
        home.targetLevel = 1;
        c.buildings.add(home);
        // Completion is read from the colony's current state on each check, so adding the building
        // is enough and no event is needed.
        h.assertTrue(com.ixralia.quest.QuestService.isComplete(p, q),
                "Con la casa del constructor terminada, sí");
        // Turning in to a citizen must return OK, which unlocks "colony_food" below.
        h.assertTrue(com.ixralia.quest.QuestService.turnIn(p, q, citizen)
                == com.ixralia.quest.QuestService.TurnInResult.OK,
                "Se entrega a un ciudadano");
        // La siguiente se ofrece a su vez.
        h.assertTrue(com.ixralia.quest.QuestService.available(p, citizen).stream()
                .anyMatch(x -> x.id().equals("colony_food")), "Se desbloquea la siguiente");
        // Sin aldea propia, los condicionales no se cumplen.
        ServerPlayer other = player(h, "elf", 20);
        // A player with no colony of their own fails the "building:builder" condition.
        h.assertFalse(ColonyConditions.met(other, "building:builder"), "Sin aldea no se cumple");
        ColonyManager.get(h.getLevel()).remove(c.id);
        h.succeed();
    }
}
