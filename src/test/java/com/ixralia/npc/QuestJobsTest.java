/*
 * Exercises the quest system end to end on an in-process host, using the statically imported
 * NpcJobsTest helpers to log in players, spawn tribe NPCs, talk and press dialogue options. Quests
 * are taken and turned in either through dialogue options, pressed by translation key with the
 * option key and the quest title key joined by "|", or through the quest book screen opened with
 * the journal key. Each test then checks the server-side QuestLog attachment, and sometimes the
 * client player's copy to confirm it was synced. Each test logs in its own player, and restore
 * closes any screen and repoints client packets after every test.
 */
package com.ixralia.npc;

import static com.ixralia.npc.NpcJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaClient;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.client.QuestBookScreen;
import com.ixralia.network.QuestPayloads;
import com.ixralia.quest.QuestLog;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 6.1-6.3: misiones por diálogo, el Libro de Misiones (L) y el progreso. */
class QuestJobsTest {
    @AfterEach
    void restore() {
        // Closing the screen keeps a dialogue or book left open by one test from receiving the
        // next test's presses.
        Minecraft.getInstance().setScreen(null);
        // Client-to-server payloads resolve their sender through this supplier; resetting it sends
        // them from host.player again.
        PacketDistributor.clientPlayer = () -> host.player;
    }

    private static QuestLog log(ServerPlayer p) {
        // Tests also mutate this attachment directly, for example with finish, to meet
        // prerequisites without playing through the dialogue.
        return p.getData(ModAttachments.QUESTS);
    }

    @Test
    void takeATalkQuestFromAHumanAndTurnItIn() {
        ServerPlayer p = player("Quester");
        TribeNpc general = spawn(p, "general human");
        TribeNpc elder = spawn(p, "elder human");
        talk(p, general);
        // Options are pressed by key on whatever screen the previous press left open, so the order
        // of presses follows the dialogue tree.
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.human_intro.title");
        press("ixralia.dialogue.opt.accept");
        assertTrue(log(p).isActive("human_intro"));
        press("ixralia.dialogue.opt.back"); // de vuelta a la raíz: hablar con el general cuenta
        press("ixralia.dialogue.opt.bye");
        // One entry per objective. The second objective, talking to the general, is already met
        // after this first conversation; the elder's objective is still 0.
        assertArrayEquals(new int[]{0, 1}, log(p).progress("human_intro"));
        talk(p, elder);
        press("ixralia.dialogue.opt.bye");
        // The elder conversation fills the first slot, so both objectives now read 1 of 1.
        assertArrayEquals(new int[]{1, 1}, log(p).progress("human_intro"));
        talk(p, general);
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.turn_in|ixralia.quest.human_intro.title");
        press("ixralia.dialogue.opt.deliver");
        assertTrue(log(p).isCompleted("human_intro"));
        // The coin part 50 x 0.25 = 12.5 is asserted as 13, so the half rounds up; the 8 comes
        // from 20 x 0.4 paid in items.
        assertEquals(13 + 8, Currency.balance(p)); // 50 x 0.25 monedas y 20 x 0.4 en objetos
        assertEquals(10, Reputation.get(p.registryAccess(), p.getData(ModAttachments.RPG_DATA), Ixralia.id("human")));
        // Reads the client player's attachment rather than the server's, so it only passes once
        // the completion has been sent to the client.
        assertTrue(Minecraft.getInstance().player.getData(ModAttachments.QUESTS).isCompleted("human_intro"), "synced");
    }

    @Test
    void collectQuestNeedsItsPrerequisiteAndTakesTheItems() {
        ServerPlayer p = player("Baker");
        TribeNpc cook = spawn(p, "cook human");
        talk(p, cook);
        press("ixralia.dialogue.opt.quests");
        // human_favor requires human_intro, so before that is finished it is not offered in the
        // list.
        assertFalse(options(Minecraft.getInstance().screen).contains("ixralia.dialogue.opt.new_quest|ixralia.quest.human_favor.title"));
        log(p).finish("human_intro", 0); // la presentación ya hecha
        // The list already on screen was built before finish, so the test goes back and reopens it
        // to get a rebuilt one.
        press("ixralia.dialogue.opt.back");
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.human_favor.title");
        press("ixralia.dialogue.opt.accept");
        p.getInventory().add(new ItemStack(Items.BREAD, 5));
        // Only 5 of the 12 breads are held, so the quest shows as in progress and its page offers
        // just going back or leaving.
        press("ixralia.dialogue.opt.in_progress|ixralia.quest.human_favor.title"); // 5 de 12: no se entrega
        assertEquals(List.of("ixralia.dialogue.opt.quests_back", "ixralia.dialogue.opt.bye"), options(Minecraft.getInstance().screen));
        press("ixralia.dialogue.opt.quests_back");
        // After the extra 10 breads the list still shows the quest as in progress, which is why
        // the test backs out to the root and asks for quests again.
        p.getInventory().add(new ItemStack(Items.BREAD, 10)); // la lista abierta es de antes: se vuelve a pedir
        press("ixralia.dialogue.opt.back");
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.turn_in|ixralia.quest.human_favor.title");
        press("ixralia.dialogue.opt.deliver");
        assertTrue(log(p).isCompleted("human_favor"));
        // Handing in takes 12 of the 15 breads, leaving 3.
        assertEquals(3, count(p, Items.BREAD));
        assertEquals(5, Reputation.get(p.registryAccess(), p.getData(ModAttachments.RPG_DATA), Ixralia.id("human"))); // al que la da
        // El libro solo acepta misiones del libro, y un id desconocido no hace nada.
        PacketDistributor.sendToServer(new QuestPayloads.Book("accept", "goblin_intro"));
        // Sent straight as book payloads, bypassing the screen: goblin_intro is not a book quest
        // and no_such_quest does not exist, so neither call makes anything active.
        PacketDistributor.sendToServer(new QuestPayloads.Book("accept", "no_such_quest"));
        // human_favor is completed rather than active, so the active map is expected to be empty.
        assertEquals(java.util.Set.of(), log(p).active().keySet());
    }

    @Test
    void bookQuestWithKillsIsTurnedInFromTheBook() {
        ServerPlayer p = player("Fighter");
        // Columns 0 and 1 of row 2 are the two reading quests; accepting and then reading each one
        // completes it and unlocks column 2.
        for (int col = 0; col < 2; col++) { // primero las dos de lectura
            QuestBookScreen book = openBookAt(2, col);
            pressBook(book, "ixralia.quest.btn.accept");
            pressBook(book, "ixralia.quest.btn.read");
            // Closing the screen lets openBookAt open a fresh book and pick its tab and node
            // again.
            Minecraft.getInstance().setScreen(null);
        }
        QuestBookScreen book = openBookAt(2, 2); // g_start_first_fight
        pressBook(book, "ixralia.quest.btn.accept");
        // The first child of the book screen is taken to be the main action button, which stays
        // hidden while the kill objective is unmet.
        assertFalse(((Button) book.children().get(0)).visible, "no main button until the kills are done");
        for (int i = 0; i < 6; i++) kill(p, p);
        // Six kills against a target of five: progress is capped at 5.
        assertArrayEquals(new int[]{5}, log(p).progress("g_start_first_fight")); // no pasa del objetivo
        // Rendering rebuilds the book's widgets from the updated log, which makes the turn-in
        // button reachable.
        render(book);
        pressBook(book, "ixralia.quest.btn.turnin");
        assertTrue(log(p).isCompleted("g_start_first_fight"));
        assertEquals(1, count(p, Items.IRON_SWORD));
    }

    @Test
    void aGeneratedVillagesElderGivesQuestsAndFindingTheVillageCounts() {
        // El anfitrión genera una aldea goblin donde la coloca su conjunto, sobre un llano alzado (en el agua no se funda).
        var level = host.overworld;
        // The village structure set's placement is cast to random spread so that it can report
        // where a village would be placed.
        var rs = (RandomSpreadStructurePlacement) host.server.registryAccess()
                .registryOrThrow(Registries.STRUCTURE_SET).get(Ixralia.id("village_goblin")).placement();
        // Given the world seed and chunk (-300, 200), this returns the chunk where the set would
        // place a village in that region.
        var at = rs.getPotentialStructureChunk(level.getSeed(), -300, 200);
        // An 81 x 81 stone plate five blocks above sea level gives the village dry, flat ground;
        // flag 3 updates the blocks and sends the change to clients.
        for (int x = at.getMiddleBlockX() - 40; x <= at.getMiddleBlockX() + 40; x++)
            for (int z = at.getMiddleBlockZ() - 40; z <= at.getMiddleBlockZ() + 40; z++)
                level.setBlock(new BlockPos(x, level.getSeaLevel() + 5, z), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(host.generateStructure(level, Ixralia.id("village_goblin"), at).isValid());
        // Searches 64 blocks around the structure horizontally and 256 vertically, and fails if
        // the generated village has no elder.
        TribeNpc elder = level.getEntitiesOfClass(TribeNpc.class, new AABB(at.getWorldPosition()).inflate(64, 256, 64))
                .stream().filter(n -> n.getRole() == NpcRole.ELDER).findFirst().orElseThrow();
        ServerPlayer p = player("Wanderer");
        // The three starter quests are marked finished so that g_start_explore is offered by the
        // elder.
        for (String done : new String[]{"g_start_welcome", "g_start_controls", "g_start_first_fight"}) log(p).finish(done, 0);
        p.moveTo(elder.getX() + 1, elder.getY(), elder.getZ());
        talk(p, elder);
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.g_start_explore.title");
        press("ixralia.dialogue.opt.accept");
        // Eighty ticks give the exploration check time to notice the village around the player.
        host.tick(80);
        assertEquals(1, log(p).progress("g_start_explore")[0]); // village:any
        assertTrue(p.getData(ModAttachments.EXPLORED).pois().stream().anyMatch(poi -> poi.tribe().equals("goblin")));
        // Y al llegar a un bosque cuenta el bioma.
        BlockPos forest = null;
        // Scans a 63-column grid 48 blocks apart at y 70 until it finds a forest biome; i = 0
        // gives (-1488, 70, -1488) and i = 64 gives (-1440, 70, -1440).
        for (int i = 0; forest == null && i < 4000; i++) {
            var at2 = new BlockPos((i % 63 - 31) * 48, 70, (i / 63 - 31) * 48);
            if (level.getBiome(at2).is(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("forest")))) forest = at2;
        }
        // Throws if no forest was found within the 4000 tries, since forest would still be null.
        p.moveTo(forest.getX(), p.getY(), forest.getZ());
        host.tick(20);
        // The biome objective fills the second slot, so both now read 1.
        assertArrayEquals(new int[]{1, 1}, log(p).progress("g_start_explore"));
    }

    private static void render(Screen s) {
        Minecraft mc = Minecraft.getInstance();
        // Draws with the mouse at the origin and a partial tick of 0; after each press the tests
        // call this so the screen refreshes its widgets from the current log.
        s.render(new GuiGraphics(mc, mc.renderBuffers().bufferSource()), 0, 0, 0f);
    }

    /** Abre con L el libro, elige la fila {@code row} de la barra (2: primeros pasos, 3: oficios) y el nodo de arriba de la columna {@code col}. */
    private static QuestBookScreen openBookAt(int row, int col) {
        // The journal key mapping only opens the screen when the client ticks, hence the one tick
        // that follows.
        IxraliaClient.OPEN_JOURNAL.click();
        host.tick(1);
        QuestBookScreen book = assertInstanceOf(QuestBookScreen.class, Minecraft.getInstance().screen);
        // The panel is min(width - 12, 900) wide and centred, so px is its left edge; for a width
        // of 1000 the panel is 900 wide and px is 50.
        int px = (book.width - Math.min(book.width - 12, 900)) / 2, py = 8;
        // Tab rows are 18 pixels apart from py + 28; row 2 with py 8 is clicked at y 77, 5 pixels
        // inside the row.
        book.mouseClicked(px + 10, py + 28 + row * 18 + 5, 0);
        render(book);
        // Node columns are 46 pixels apart starting at px + 154, with the top node at py + 42;
        // with px 50, column 1 is released at x 255.
        book.mouseReleased(px + 142 + 12 + 46 * col + 5, py + 30 + 12 + 5, 0);
        render(book);
        return book;
    }

    private static void pressBook(QuestBookScreen book, String label) {
        // Presses the button and then renders, so the book's buttons match the log after the
        // server has acted.
        press(label);
        render(book);
    }

    @Test
    void questBookAcceptsReadsSharesTracksAndAbandons() {
        ServerPlayer mate = player("Mate");
        ServerPlayer p = player("Reader");
        mate.moveTo(p.getX() + 3, p.getY(), p.getZ());
        // Mate stands 3 blocks away and joins Reader's party, which the share button relies on.
        host.run(p, "/ixralia party invite Mate");
        host.run(mate, "/ixralia party accept");
        QuestBookScreen book = openBookAt(2, 0);
        pressBook(book, "ixralia.quest.btn.accept");
        assertTrue(log(p).isActive("g_start_welcome"));
        // g_start_welcome has only reading objectives, so reading it also turns it in and pays its
        // 2 breads.
        pressBook(book, "ixralia.quest.btn.read"); // solo objetivos de lectura: se entrega sola
        assertTrue(log(p).isCompleted("g_start_welcome"));
        assertEquals(2, count(p, Items.BREAD));
        Minecraft.getInstance().setScreen(null);
        // Row 3, column 0 is g_ranch_tools; accepting it first makes it the tracked quest.
        pressBook(openBookAt(3, 0), "ixralia.quest.btn.accept"); // g_ranch_tools: la seguida
        Minecraft.getInstance().setScreen(null);
        book = openBookAt(2, 1); // g_start_controls, ya desbloqueada
        pressBook(book, "ixralia.quest.btn.accept");
        // Accepting g_start_controls afterwards leaves g_ranch_tools as the tracked quest.
        assertEquals("g_ranch_tools", log(p).tracked());
        pressBook(book, "ixralia.journal.track");
        assertEquals("g_start_controls", log(p).tracked());
        // Sharing fails while Mate has not finished g_start_welcome, the prerequisite of
        // g_start_controls.
        pressBook(book, "ixralia.quest.btn.share");
        assertFalse(log(mate).isActive("g_start_controls"), "Mate has not read the welcome yet");
        log(mate).finish("g_start_welcome", 0);
        pressBook(book, "ixralia.quest.btn.share");
        assertTrue(log(mate).isActive("g_start_controls"));
        pressBook(book, "ixralia.journal.abandon");
        assertFalse(log(p).isActive("g_start_controls"));
        // Checks the client player's copy, so the abandon must also have been synced.
        assertFalse(Minecraft.getInstance().player.getData(ModAttachments.QUESTS).isActive("g_start_controls"), "synced");
    }

    private static void kill(ServerPlayer p, LivingEntity killer) {
        // Spawns a zombie 2 blocks east of p; the killer argument only decides the damage source.
        var z = EntityType.ZOMBIE.create(p.serverLevel());
        z.moveTo(p.getX() + 2, p.getY(), p.getZ());
        p.serverLevel().addFreshEntity(z);
        var d = z.getData(com.ixralia.rpg.ModAttachments.MOB_DATA); // sin afijos al azar: espinas o explosivo matarían al cazador
        // Keeps the mob's level, party count and boss flag, but forces the NORMAL tier and clears
        // the affixes.
        var plain = new com.ixralia.mob.MobData(d.level(), com.ixralia.mob.MobTier.NORMAL, List.of(), d.party(), d.boss()); // ni rango: un élite o campeón da XP de más
        z.setData(com.ixralia.rpg.ModAttachments.MOB_DATA, plain);
        com.ixralia.mob.MobLeveling.applyAttributes(z, plain); // la vida de su rango también cuenta en la XP
        // A ServerPlayer killer is credited through a player attack, while any other killer, such
        // as a pet or a party mate, is credited through a mob attack; 1000 damage makes the hit
        // lethal.
        z.hurt(killer instanceof ServerPlayer sp ? p.damageSources().playerAttack(sp) : p.damageSources().mobAttack(killer), 1000f);
    }

    @Test
    void killsCraftsAndRegionsAdvanceQuestsSharedWithTheParty() {
        ServerPlayer mate = player("Helper");
        ServerPlayer p = player("Hunter");
        mate.moveTo(p.getX() + 3, p.getY(), p.getZ());
        host.run(p, "/ixralia party invite Helper");
        host.run(mate, "/ixralia party accept");
        TribeNpc villager = spawn(p, "villager human");
        // Thirty ticks let the quest-marker sync reach the client; marker value 1 is asserted to
        // mean the villager has quests to give.
        host.tick(30); // marca: misiones que dar
        assertEquals(1, ClientPayloadHandlers.QUEST_MARKERS.get(villager.getId()));
        talk(p, villager);
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.heartlands_bounty_zombie.title");
        press("ixralia.dialogue.opt.accept");
        press("ixralia.dialogue.opt.bye");
        // Row 0 of the book is the active-quests tab, and column 0 is the bounty just accepted;
        // sharing it gives the quest to the mate.
        pressBook(openBookAt(0, 0), "ixralia.quest.btn.share"); // la pestaña de activas
        assertTrue(log(mate).isActive("heartlands_bounty_zombie"));
        // With the mate 3 blocks away, each of the 8 kills counts for both players.
        for (int i = 0; i < 8; i++) kill(p, p);
        mate.moveTo(p.getX() + 100, p.getY(), p.getZ()); // lejos: no le llega el mérito
        var wolf = EntityType.WOLF.create(p.serverLevel());
        wolf.tame(p);
        // Once the mate is 100 blocks away, the tamed wolf's kill raises only p, to 9, while the
        // mate stays at 8.
        kill(p, wolf); // la presa de la mascota cuenta para su dueño
        mate.moveTo(p.getX() + 3, p.getY(), p.getZ());
        // With the mate back in range, the mate's kill counts for both: p reaches 10 and the mate
        // 9.
        kill(p, mate); // y la del compañero, para los dos
        assertArrayEquals(new int[]{10}, log(p).progress("heartlands_bounty_zombie"));
        assertArrayEquals(new int[]{9}, log(mate).progress("heartlands_bounty_zombie"));
        assertTrue(said(p, 0).contains("ixralia.quest.ready|ixralia.quest.heartlands_bounty_zombie.title"));
        host.tick(30); // las marcas de misión: entregable
        // Once the bounty can be handed in, the marker for this villager reads 3.
        assertEquals(3, ClientPayloadHandlers.QUEST_MARKERS.get(villager.getId()));
        // Oficios: cubo y palo en la cuadrícula del inventario; tomar el cubo de ordeñar que sale cuenta.
        Minecraft.getInstance().setScreen(null);
        pressBook(openBookAt(3, 0), "ixralia.quest.btn.accept"); // g_ranch_tools
        var menu = p.inventoryMenu;
        menu.setCarried(new ItemStack(Items.BUCKET));
        // Slots 1 and 2 of the player's inventory menu are crafting-grid cells and slot 0 is the
        // result; a PICKUP click puts the carried stack into the cell.
        menu.clicked(1, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        menu.setCarried(new ItemStack(Items.STICK));
        menu.clicked(2, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        // Clicking the result slot takes the milking pail onto the cursor, and taking it counts
        // toward the crafting objective.
        menu.clicked(0, 0, net.minecraft.world.inventory.ClickType.PICKUP, p); // el resultado
        assertTrue(menu.getCarried().is(com.ixralia.content.Content.item("milking_pail")));
        assertTrue(QuestService.isComplete(p, Quests.get("g_ranch_tools")));
        // Entrega; el cupo de seis de la lista, el enfriamiento y el nivel; y las regiones: cruzar al norte cuenta.
        Minecraft.getInstance().setScreen(null);
        talk(p, villager);
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.turn_in|ixralia.quest.heartlands_bounty_zombie.title");
        press("ixralia.dialogue.opt.deliver");
        assertTrue(log(p).isCompleted("heartlands_bounty_zombie"));
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.explore_desert.title");
        // Accepting explore_desert leaves one fewer quest in the list, which is enough room for
        // the level-10 quest to be listed.
        press("ixralia.dialogue.opt.accept"); // la lista muestra seis: con una menos cabe la de nivel 10
        List<String> listed = options(Minecraft.getInstance().screen);
        // The bounty that was just turned in is on cooldown and is not offered again.
        assertFalse(listed.contains("ixralia.dialogue.opt.new_quest|ixralia.quest.heartlands_bounty_zombie.title"), "cooldown");
        assertFalse(listed.contains("ixralia.dialogue.opt.new_quest|ixralia.quest.explore_regions.title"), "level 10");
        press("ixralia.dialogue.opt.bye");
        // Raises the player to level 10 so that explore_regions is offered on the next
        // conversation.
        host.run(p, "/ixralia setlevel Hunter 10");
        talk(p, villager);
        press("ixralia.dialogue.opt.quests");
        press("ixralia.dialogue.opt.new_quest|ixralia.quest.explore_regions.title");
        press("ixralia.dialogue.opt.accept");
        // Moving to z = -6000 takes the player north into another region; twenty ticks let the
        // check run.
        p.moveTo(p.getX(), p.getY(), -6000);
        host.tick(20);
        // Only the first of the four region objectives has been reached.
        assertArrayEquals(new int[]{1, 0, 0, 0}, log(p).progress("explore_regions"));
    }
}
