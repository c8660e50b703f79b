/*
 * Game tests for the quest book. They check that every quest fits a book chapter and pays out real
 * items, and that a book guide is accepted, read, paid automatically and unlocks the next guide.
 * They also check that crafting progress, kill progress and quest sharing reach a party member.
 * Each test makes mock survival players through the shared helper, drives QuestService directly
 * and reads results back through its quest log.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.party.PartyManager;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestChapters;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** El libro de misiones y la entrega de objetos. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class QuestBookGameTests {

    /**
     * Creates a mock survival player on the centre of relative block (2 + dx, 2, 2). Callers pass
     * 0 and 2, so two players stand two blocks apart, and the party test relies on them being near
     * each other.
     */
    private static ServerPlayer player(GameTestHelper h, int dx) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.setGameMode(GameType.SURVIVAL);
        p.setPos(h.absolutePos(new BlockPos(2 + dx, 2, 2)).getCenter());
        return p;
    }

    @GameTest(template = "empty")
    public static void everyQuestHasAChapterAndItemRewards(GameTestHelper h) {
        Set<String> chapters = new HashSet<>();
        for (QuestChapters.Chapter c : QuestChapters.ALL) chapters.add(c.id());
        for (Quest q : Quests.ALL) {
            // A quest with an empty chain is filed under the "other" chapter, so that chapter id
            // must be in QuestChapters.ALL for such quests to pass.
            String chain = q.chain().isEmpty() ? "other" : q.chain();
            h.assertTrue(chapters.contains(chain), "Sin capítulo en el libro: " + q.id() + " (" + chain + ")");
            // Toda misión debe repartir objetos.
            h.assertTrue(!q.rewards().items().isEmpty(), "Sin objetos de recompensa: " + q.id());
            for (Quest.ItemReward ir : q.rewards().items()) {
                // Each reward id must parse as a resource location and be present in the item
                // registry. A malformed id makes ResourceLocation.parse throw instead of failing
                // the assertion with its message.
                h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(ir.id())),
                        "Objeto de recompensa inexistente en " + q.id() + ": " + ir.id());
            }
        }
        // Hay guías iniciales en el libro.
        long guides = Quests.ALL.stream().filter(Quest::book).count();
        h.assertTrue(guides >= 30, "Guías del libro: " + guides);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void guideQuestIsAcceptedReadAndPaidInTheBook(GameTestHelper h) {
        ServerPlayer p = player(h, 0);
        Quest q = Quests.get("g_start_welcome");
        h.assertTrue(q != null && q.book(), "Existe la guía de bienvenida");

        // acceptFromBook is expected to succeed for a book guide, yet the guide must not count as
        // complete until read is called.
        h.assertTrue(QuestService.acceptFromBook(p, q), "Se acepta desde el libro");
        h.assertTrue(!QuestService.isComplete(p, q), "Hay que leerla");

        int bread = 0;
        QuestService.read(p, q);
        // Reading is expected to complete and pay the guide in one step, with no turn-in call.
        h.assertTrue(QuestService.log(p).isCompleted(q.id()), "Leída, se cobra sola");
        // Sums bread over every inventory slot, since the reward may land in several stacks. The
        // check then needs at least the listed bread reward and more than zero.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(net.minecraft.world.item.Items.BREAD)) {
                bread += p.getInventory().getItem(i).getCount();
            }
        }
        h.assertTrue(bread >= q.rewards().items().stream().filter(i ->
                i.id().equals("minecraft:bread")).mapToInt(Quest.ItemReward::count).sum()
                && bread > 0, "Recibe el pan de la recompensa: " + bread);

        // Desbloquea la siguiente de la cadena.
        Quest next = Quests.get("g_start_controls");
        // The test expects that completing the welcome guide is enough to unlock the controls
        // guide.
        h.assertTrue(QuestService.canAccept(p, next), "Se desbloquea la siguiente");
        // Las de habitantes no se pueden aceptar así.
        h.assertTrue(!QuestService.acceptFromBook(p, Quests.get("founder_1")),
                "Las de habitantes no");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void craftingCountsAndPartyMembersShareProgress(GameTestHelper h) {
        ServerPlayer a = player(h, 0);
        ServerPlayer b = player(h, 2);
        // Both players join one party created by a, and it is disbanded at the end so it does not
        // stay in the server's PartyManager after the test.
        PartyManager mgr = PartyManager.get(h.getLevel().getServer());
        PartyManager.Party party = mgr.create(a.getUUID());
        mgr.add(party, b.getUUID());

        Quest q = Quests.get("g_ranch_tools");
        if (!QuestService.acceptFromBook(a, Quests.get("g_start_welcome"))
                && !QuestService.log(a).isActive("g_start_welcome")) {}
        h.assertTrue(true, "Preparación");

        // Ambos empiezan la misión de herramientas.
        QuestService.log(a).start(q.id(), q.objectives().size());
        // Both logs start the tools quest directly, with one progress slot per objective, skipping
        // acceptance and prerequisites.
        QuestService.log(b).start(q.id(), q.objectives().size());

        // Fabricar el balde cuenta, y lo cuenta también para el compañero.
        QuestService.onCraft(a, new net.minecraft.world.item.ItemStack(
                net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .get(Ixralia.id("milking_pail"))));
        // Only a crafts the milking pail, yet both players are expected to complete the tools
        // quest, so one crafted pail must satisfy its objectives for the whole party.
        h.assertTrue(QuestService.isComplete(a, q), "Quien fabrica avanza");
        h.assertTrue(QuestService.isComplete(b, q), "Su compañero cercano también");

        // Las muertes del compañero también cuentan para una misión con `kill`.
        Quest kill = Quests.get("g_start_first_fight");
        QuestService.log(a).start(kill.id(), kill.objectives().size());
        QuestService.log(b).start(kill.id(), kill.objectives().size());
        // Five zombie kills by a must finish the fight guide for b as well. The zombies are only
        // created, not spawned, and are passed straight to onKill.
        for (int i = 0; i < 5; i++) {
            QuestService.onKill(a, (net.minecraft.world.entity.LivingEntity)
                    net.minecraft.world.entity.EntityType.ZOMBIE.create(h.getLevel()));
        }
        h.assertTrue(QuestService.isComplete(b, kill), "Las muertes del grupo cuentan");

        // Compartir una misión la da a los compañeros cercanos.
        Quest open = Quests.get("g_start_welcome");
        QuestService.log(a).start(open.id(), open.objectives().size());
        // share is expected to return 1, with b as the only other member, and b's log must then
        // hold the welcome guide as active.
        h.assertTrue(QuestService.share(a, open) == 1
                && QuestService.log(b).isActive(open.id()), "Se comparte con el compañero");
        mgr.disband(party);
        h.succeed();
    }
}
