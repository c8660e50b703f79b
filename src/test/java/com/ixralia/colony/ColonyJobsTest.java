/*
 * Drives the colony feature end to end as a player would, against one host booted once and shared
 * by every test: a settler is logged in at its own spot, uses charters, hut signs, banners and
 * blocks through the server game mode, and works the colony panel through the in-process client
 * screen by pressing buttons found by their translation keys. Panel and dialogue clicks run as
 * whichever player `PacketDistributor.clientPlayer` returns, so helpers swap it before opening a
 * screen and the after-each hook restores it. Results are read back from the `Colony` object, the
 * warehouse counts and the translation keys of messages the player received. Many tests start from
 * the operator showcase colony and advance time either by fixed tick counts or by the helper that
 * runs exactly one colony cycle.
 */
package com.ixralia.colony;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.client.ColonyScreen;
import com.ixralia.colony.block.ColonyBlocks;
import com.ixralia.item.ModItems;
import com.ixralia.npc.TribeNpc;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Trabajos de la colonia (7.1–7.13) desde el arranque: el jugador usa objetos, bloques y el panel. */
class ColonyJobsTest {
    /**
     * Booted once for the class, so the world, colonies and players from earlier tests stay in
     * place for later ones; isolation comes from the separate spots, not from a fresh world.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    static final ServerLevel world = host.overworld;
    static final int GROUND = world.getSeaLevel() - 1; // la hierba del mundo plano
    // Lejos de lo que usan las pruebas de otras áreas (una colonia aparta fuertes a 1000 bloques).
    private static int nextX = 700_000;
    static final int Z = 700_000;

    /**
     * Tests point the client player at their own settler and leave screens open; resetting both
     * keeps later checks such as `assertNull(screen)` and dialogue lookups from seeing a previous
     * test's state.
     */
    @AfterEach
    void restoreClient() {
        PacketDistributor.clientPlayer = () -> host.player;
        Minecraft.getInstance().setScreen(null);
    }

    // ---- ayudas ------------------------------------------------------------------------------

    /** Un jugador nuevo con raza y nivel, de pie en un sitio propio lejos de las demás colonias. */
    static ServerPlayer settler(String name, String race, int level) {
        // The "Co" prefix is part of the owner name, which is why the founding rules test filters
        // colonies by "CoTwice".
        ServerPlayer p = host.login("Co" + name); // nombres propios de esta área
        int x = nextX;
        nextX += 2000;
        // Stands on the block centre one above the grass, so `blockPosition().below()` is the
        // grass the charter is used on.
        p.moveTo(x + 0.5, GROUND + 1, Z + 0.5);
        // Race and level are set through the operator commands, the same path a server operator
        // would use, before any founding rule is checked.
        host.run(p, "/ixralia setrace @s ixralia:" + race);
        host.run(p, "/ixralia setlevel @s " + level);
        return p;
    }

    /** Usa la carta de colonia sobre el suelo a sus pies. */
    static InteractionResult charter(ServerPlayer p, BlockPos ground) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.COLONY_CHARTER.get()));
        return use(p, ground);
    }

    static Colony found(ServerPlayer p) {
        // The player's received messages are the failure text, so a refused founding shows its
        // reason key instead of only the wrong result.
        assertEquals(InteractionResult.CONSUME, charter(p, p.blockPosition().below()), p.getReceivedMessages().toString());
        // Looks the colony up by owner after founding; returns whatever the manager maps to that
        // player.
        return ColonyManager.get(world).ofPlayer(p);
    }

    static BlockHitResult hit(BlockPos pos, Direction face) {
        // Aims at the block's centre with `inside` false, as a normal click on a block face from
        // outside would.
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    /** Clic derecho sobre el bloque con lo que tenga en la mano. */
    static InteractionResult use(ServerPlayer p, BlockPos pos) {
        // Goes through the server game mode's item-on-block path, so block and item use handlers,
        // protection checks and placement all run as for a real click on the top face.
        return p.gameMode.useItemOn(p, world, p.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    /** Abre el panel haciendo clic en el ayuntamiento; el cliente en proceso juega como {@code p}. */
    static ColonyScreen panel(ServerPlayer p, Colony c) {
        // Makes the in-process client act as `p`, so the screen opened by the hall click and every
        // later button press on it speak for this player.
        PacketDistributor.clientPlayer = () -> p;
        use(p, c.center);
        // `assertInstanceOf` both checks and casts, so the caller gets the open panel or the test
        // fails here.
        return assertInstanceOf(ColonyScreen.class, Minecraft.getInstance().screen);
    }

    /** Pulsa el botón del panel cuyo texto tiene esa clave. */
    static void press(String key) {
        // Takes the first matching button that is active; inactive buttons are skipped, so
        // pressing a disabled action fails the same way as a missing one.
        for (var w : Minecraft.getInstance().screen.children())
            if (w instanceof Button b && b.getMessage().getContents() instanceof TranslatableContents t
                    && t.getKey().equals(key) && b.active) {
                b.onPress();
                return;
            }
        // JUnit's `fail` throws an `AssertionError` subtype, which the feeding test relies on to
        // assert that a button is absent.
        fail("No button " + key);
    }

    static List<Button> buttons(String key) {
        // Unlike `press`, keeps inactive buttons too, so tests can check `active` or pick one
        // row's button by its index in the list.
        return Minecraft.getInstance().screen.children().stream().filter(w -> w instanceof Button b
                && b.getMessage().getContents() instanceof TranslatableContents t && t.getKey().equals(key)).map(w -> (Button) w).toList();
    }

    static void tab(String name) {
        press("ixralia.colony.ui.tab." + name);
    }

    /** Clic en la fila {@code row} de la lista del panel (con la rueda si no cabe: se ven cinco filas). */
    static void row(int row) {
        var s = Minecraft.getInstance().screen;
        // Sixty-four upward scrolls bring the list back to its top whatever the earlier scroll
        // state was.
        for (int i = 0; i < 64; i++) s.mouseScrolled(0, 0, 0, 1);
        // Rows past the fifth are reached by scrolling down `row - 4` steps so the wanted row ends
        // in the last visible slot; for row 6 that is two steps, then the click goes to slot 4.
        for (int i = 4; i < row; i++) s.mouseScrolled(0, 0, 0, -1);
        row = Math.min(row, 4);
        // Mirrors the panel layout: width at most 620 and height at most 340, each kept 12 below
        // the screen size, and centred.
        int panelH = Math.min(s.height - 12, 340), panelX = (s.width - Math.min(s.width - 12, 620)) / 2;
        // Clicks 12 pixels into the panel and 5 into the row; each row is 22 high and the list
        // starts 46 below the panel top. With a screen 400 high, panelH is 340, the top is 30, and
        // row 2 is clicked at y = 30 + 46 + 44 + 5 = 125.
        s.mouseClicked(panelX + 12, (s.height - panelH) / 2 + 46 + row * 22 + 5, 0);
    }

    static List<String> keys(ServerPlayer p) {
        // Translatable messages become their key, others their plain text, kept in the order
        // received, so the last entry is the newest message.
        return p.getReceivedMessages().stream()
                .map(m -> m.getContents() instanceof TranslatableContents t ? t.getKey() : m.getString()).toList();
    }

    static int stock(Colony c, net.minecraft.world.item.Item item) {
        // Counts only the colony warehouse storage, not hut stores or the player's inventory.
        return Storage.count(Storage.warehouse(world, c), item);
    }

    // ---- 7.1 fundar --------------------------------------------------------------------------

    @Test
    void foundingWithTheCharterBuildsTheHallWithKitMayorAndEnemies() {
        // Level 20 is used where founding by charter must succeed; the low-level refusal is
        // checked with level 3 in the founding rules test.
        ServerPlayer p = settler("Founder", "dwarf", 20);
        Colony c = found(p);
        assertNotNull(c);
        assertTrue(p.getMainHandItem().isEmpty(), "la carta se gasta");
        assertTrue(world.getBlockState(c.center).is(ColonyBlocks.TOWN_HALL.get()));
        // The test expects 150 starting coins, three enemy races that never include the settler's
        // own race, and the same set copied into the player's RPG data.
        assertEquals(150, c.coins);
        assertEquals(3, c.enemies.size());
        assertFalse(c.enemies.contains("dwarf"));
        assertEquals(c.enemies, p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA).getEnemyRaces());
        assertEquals(3, c.citizens.size());
        assertNotNull(c.mayor);
        assertTrue(world.getEntity(c.mayor) instanceof TribeNpc npc && npc.getJob() == Job.MAYOR);
        // The kit check needs at least 48 bread and more than 200 items in all in the warehouse.
        assertTrue(stock(c, Items.BREAD) >= 48 && Storage.count(Storage.warehouse(world, c), s -> true) > 200, "el kit inicial");
        assertTrue(keys(p).contains("ixralia.colony.founded"));
        // The first building is the town hall and starts as an unfinished construction; the
        // building tests tick it until it completes.
        assertTrue(c.buildings.get(0).underConstruction());
    }

    @Test
    void placingTheTownHallFoundsOnlyInCreative() {
        // Level 1 is enough here because the creative path does not require a level.
        ServerPlayer p = settler("Creator", "human", 1);
        BlockPos spot = p.blockPosition();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ColonyBlocks.TOWN_HALL_ITEM.get()));
        // In survival the placed hall block is taken away again and the player is told to use the
        // charter instead.
        use(p, spot.below());
        assertTrue(world.getBlockState(spot).isAir(), "en supervivencia el bloque se retira");
        assertTrue(keys(p).contains("ixralia.colony.use_charter"));

        p.setGameMode(GameType.CREATIVE);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ColonyBlocks.TOWN_HALL_ITEM.get()));
        use(p, spot.below());
        Colony c = ColonyManager.get(world).ofPlayer(p);
        assertNotNull(c, "en creativo no hace falta nivel");
        // A creative placement founds the colony with its centre at the placed block itself.
        assertEquals(spot, c.center);
    }

    @Test
    void foundingRulesRefuseWithAReason() {
        ServerPlayer low = settler("Greenhorn", "human", 3);
        assertEquals(InteractionResult.FAIL, charter(low, low.blockPosition().below()));
        assertTrue(keys(low).contains("ixralia.colony.found.level"));

        // Logged in directly instead of through `settler`, so this player has no race; its
        // position and the `nextX` step are handled by hand to keep the spacing.
        ServerPlayer raceless = host.login("CoRaceless");
        raceless.moveTo(nextX, GROUND + 1, Z);
        nextX += 2000;
        charter(raceless, raceless.blockPosition().below());
        assertTrue(keys(raceless).contains("ixralia.colony.found.no_race"));

        ServerPlayer p = settler("Twice", "elf", 20);
        Colony c = found(p);
        // A second charter 600 blocks away is still refused because this owner already has a
        // colony.
        charter(p, p.blockPosition().offset(600, -1, 0));
        assertTrue(keys(p).contains("ixralia.colony.found.exists"));

        ServerPlayer near = settler("Neighbour", "elf", 20);
        // A hundred blocks east of the centre is inside the minimum distance, so the neighbour is
        // refused as too close.
        near.moveTo(c.center.getX() + 100.5, GROUND + 1, c.center.getZ() + 0.5);
        charter(near, near.blockPosition().below());
        assertTrue(keys(near).contains("ixralia.colony.found.too_close"));

        ServerPlayer nether = settler("Netherite", "elf", 20);
        ServerLevel n = host.server.getLevel(Level.NETHER);
        nether.teleportTo(n, nether.getX(), 64, 0, 0, 0);
        // Calls the founding method directly with the Nether level rather than through an item
        // use, and expects the dimension refusal.
        assertEquals(Colonies.Result.WRONG_DIMENSION, Colonies.found(nether, n, new BlockPos(0, 64, 0), false));
        // After all the refusals only one colony exists for this owner.
        assertEquals(1, ColonyManager.get(world).all().stream().filter(x -> x.ownerName.equals("CoTwice")).count());
    }

    // ---- 7.2 panel y gobierno ----------------------------------------------------------------

    @Test
    void thePanelOpensFromTheHallAndGovernsTheColony() {
        ServerPlayer p = settler("Mayor", "human", 20);
        Colony c = found(p);
        ColonyScreen s = panel(p, c);
        // The panel's first edit box is taken as the colony name field.
        var box = s.children().stream().filter(w -> w instanceof net.minecraft.client.gui.components.EditBox)
                .map(w -> (net.minecraft.client.gui.components.EditBox) w).findFirst().orElseThrow();
        box.setValue("Nueva Aldea");
        press("ixralia.colony.ui.rename");
        assertEquals("Nueva Aldea", c.name);

        // Nombrar otro alcalde desde la pestaña de vecinos.
        tab("citizens");
        // Row 1 of the citizens tab is `c.citizens.get(1)`; the panel lists citizens in the
        // colony's list order.
        row(1);
        press("ixralia.colony.ui.appoint");
        assertEquals(c.citizens.get(1).id, c.mayor);
        assertEquals(Job.MAYOR, c.citizens.get(1).job);
        // The old mayor at index 0 becomes unemployed when the office moves.
        assertEquals(Job.UNEMPLOYED, c.citizens.get(0).job);
        assertTrue(world.getEntity(c.mayor) instanceof TribeNpc npc && npc.getJob() == Job.MAYOR);

        // El alcalde también abre el panel en la conversación.
        Minecraft.getInstance().setScreen(null);
        // `talk` moves the player beside the mayor and checks that a dialogue screen is open
        // before the option is pressed.
        talk(p, (TribeNpc) world.getEntity(c.mayor));
        press("ixralia.dialogue.opt.panel");
        assertInstanceOf(ColonyScreen.class, Minecraft.getInstance().screen);
        // The player is put back two blocks from the hall because `talk` left it standing beside
        // the mayor.
        p.moveTo(c.center.getX() + 0.5, GROUND + 1, c.center.getZ() + 2.5);

        // Con mayúsculas se abre el almacén del ayuntamiento.
        p.setShiftKeyDown(true);
        // A sneaking click on the hall opens its chest menu on the server instead of the panel.
        use(p, c.center);
        p.setShiftKeyDown(false);
        assertInstanceOf(ChestMenu.class, p.containerMenu);
    }

    @Test
    void governanceNeedsRankAndNearness() {
        ServerPlayer owner = settler("Lord", "human", 20);
        Colony c = found(owner);
        ServerPlayer guest = settler("Guest", "human", 20);
        // The guest stands 3.5 blocks from the hall, so nearness is met and only rank decides the
        // refusal.
        guest.moveTo(c.center.getX() + 3.5, GROUND + 1, c.center.getZ() + 3.5);
        use(guest, c.center);
        assertTrue(keys(guest).contains("ixralia.colony.protected"), "un extraño no abre el panel");
        assertNull(Minecraft.getInstance().screen);

        // Rango de amigo por la orden: ya abre el panel, pero no renombra.
        host.run(owner, "/ixralia colony rank CoGuest friend");
        assertEquals(Rank.FRIEND, c.rankOf(guest.getUUID()));
        panel(guest, c);
        String name = c.name;
        // As a friend the rename press reaches the server and is refused with a no-permission
        // message, leaving the name unchanged.
        press("ixralia.colony.ui.rename");
        assertEquals(name, c.name);
        assertTrue(keys(guest).contains("ixralia.colony.no_permission"));
        host.run(owner, "/ixralia colony rank CoGuest officer");
        assertTrue(c.canManage(guest.getUUID()));
        host.run(owner, "/ixralia colony rank CoGuest owner");
        // Asking for the owner rank is rejected, so a colony cannot get a second owner this way.
        assertTrue(keys(owner).contains("ixralia.colony.rank.invalid"), "nadie más es dueño");

        // Lejos del ayuntamiento el panel no actúa.
        panel(owner, c);
        // The panel stays open on the client, but a thousand blocks away the server refuses the
        // deposit as too far.
        owner.moveTo(c.center.getX() + 1000, GROUND + 1, c.center.getZ());
        press("ixralia.colony.ui.deposit_all");
        assertTrue(keys(owner).contains("ixralia.colony.too_far"));
    }

    // ---- 7.3 colocar y construir ------------------------------------------------------------

    /** Avanza el servidor hasta que el edificio termine (o se agote el plazo). */
    static void tickUntilBuilt(Colony.Building b, int maxTicks) {
        // Ticks in steps of 20 and checks only between steps, so it can run up to 19 ticks past
        // `maxTicks` and stops early once the building is finished.
        for (int t = 0; t < maxTicks && b.underConstruction(); t += 20) host.tick(20);
    }

    /** Usa el cartel de caseta de la mano sobre el suelo en {@code at}. */
    static InteractionResult placeHut(ServerPlayer p, BlockPos at) {
        // The sign is used on the block below `at`, so the hut block itself ends up at `at`.
        return use(p, at.below());
    }

    @Test
    void hutsFromThePanelAreBuiltByTheServerTicks() {
        ServerPlayer p = settler("Builder", "human", 20);
        Colony c = found(p);
        Colony.Building hall = c.buildings.get(0);
        // The kit total taken before the hall is built serves as the baseline to show that
        // construction uses up more than 100 items.
        int kit = Storage.count(Storage.warehouse(world, c), s -> true);
        tickUntilBuilt(hall, 4000);
        assertEquals(1, hall.level);
        assertEquals(1, c.hallLevel);
        assertTrue(Storage.count(Storage.warehouse(world, c), s -> true) < kit - 100, "la obra gasta el kit");
        assertTrue(keys(p).contains("ixralia.colony.construction_done"));

        // El catálogo del panel da el cartel de la caseta del constructor.
        panel(p, c);
        tab("buildings");
        press("ixralia.colony.ui.new_building");
        // Row 0 of the new-building catalogue is the builder hut, which the slot lookup below
        // confirms.
        row(0);
        press("ixralia.colony.ui.get_sign");
        int slot = p.getInventory().findSlotMatchingItem(ColonyBlocks.hutStack(BuildingType.BUILDER));
        assertTrue(slot >= 0, "el cartel llega al inventario");
        ItemStack sign = p.getInventory().getItem(slot);
        // The sign is taken out of the inventory and kept in a local stack until it goes into the
        // main hand after the deposit.
        p.getInventory().removeItemNoUpdate(slot);
        // Materiales al almacén desde el inventario.
        Materials.cost(BuildingType.BUILDER, 1, c.race).forEach((i, n) -> p.getInventory().add(new ItemStack(i, n)));
        press("ixralia.colony.ui.back_to_list");
        tab("summary");
        press("ixralia.colony.ui.deposit_all");
        p.setItemInHand(InteractionHand.MAIN_HAND, sign);
        // Twenty blocks east of the centre is clear of the hall and inside the colony.
        BlockPos at = c.center.offset(20, 0, 0);
        placeHut(p, at);
        Colony.Building hut = c.buildingAt(at);
        assertNotNull(hut, p.getReceivedMessages().toString());
        assertEquals(BuildingType.BUILDER, hut.type);
        assertTrue(world.getBlockState(at).is(ColonyBlocks.HUT.get()));
        tickUntilBuilt(hut, 3000);
        // On failure the message shows which item the construction was waiting for.
        assertEquals(1, hut.level, "missing " + hut.missingItem);
        assertEquals(1, hut.workers.size(), "un vecino pasa a ser constructor");
        // The count covers the blocks of both the hall and the hut.
        assertTrue(c.blocksBuilt > 300);
    }

    /** El cartel de una caseta en la mano, colocado en {@code at}; devuelve el aviso que recibe el jugador. */
    static String tryHut(ServerPlayer p, BuildingType t, BlockPos at) {
        p.setItemInHand(InteractionHand.MAIN_HAND, ColonyBlocks.hutStack(t));
        placeHut(p, at);
        List<String> k = keys(p);
        // Returns only the newest message key, so each placement is judged by the reply it got.
        return k.get(k.size() - 1);
    }

    @Test
    void hutPlacementAndUpgradesFollowTheRules() {
        ServerPlayer early = settler("Hasty", "human", 20);
        Colony fresh = found(early);
        // The hall of a freshly founded colony is still under construction, so any hut placement
        // is refused first for that reason.
        assertEquals("ixralia.colony.place.hall", tryHut(early, BuildingType.BUILDER, fresh.center.offset(20, 0, 0)),
                "sin ayuntamiento terminado no hay casetas");

        ServerPlayer p = settler("Planner", "human", 1);
        // The showcase colony already has one of every building type, so a second builder hut hits
        // the limit.
        Colony c = showcase(p, 1);
        assertEquals(1, c.hallLevel);
        int n = c.buildings.size();
        assertEquals("ixralia.colony.place.limit", tryHut(p, BuildingType.BUILDER, c.center.offset(0, 0, -30)));
        // Three blocks from the hall overlaps its footprint.
        assertEquals("ixralia.colony.place.overlap", tryHut(p, BuildingType.RESIDENCE, c.center.offset(3, 0, -3)));
        // Nine hundred blocks away lies outside this colony's land.
        assertEquals("ixralia.colony.place.no_colony", tryHut(p, BuildingType.RESIDENCE, c.center.offset(900, 0, 0)));
        BlockPos pond = c.center.offset(0, 0, -30);
        for (int x = -6; x <= 6; x++)
            for (int z = -12; z <= 12; z++) world.setBlock(pond.offset(x, -1, z), net.minecraft.world.level.block.Blocks.WATER.defaultBlockState(), 3);
        assertEquals("ixralia.colony.place.water", tryHut(p, BuildingType.RESIDENCE, pond));
        ServerPlayer stranger = settler("Stranger", "human", 20);
        stranger.moveTo(c.center.getX() + 0.5, GROUND + 1, c.center.getZ() - 20.5);
        // The stranger is moved inside the colony, so the refusal is for ownership and not for
        // being outside.
        assertEquals("ixralia.colony.place.not_owner", tryHut(stranger, BuildingType.RESIDENCE, c.center.offset(0, 0, -20)));
        // None of the refused placements added a building.
        assertEquals(n, c.buildings.size());
        BlockPos home = c.center.offset(-40, 0, -30);
        assertEquals("ixralia.colony.construction_started", tryHut(p, BuildingType.RESIDENCE, home));
        // La caseta abre la pestaña de edificios; con mayúsculas, su pequeño almacén.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PacketDistributor.clientPlayer = () -> p;
        use(p, home);
        assertInstanceOf(ColonyScreen.class, Minecraft.getInstance().screen);
        // The tab button for the shown tab is inactive, so no active buildings tab button means
        // the panel opened on that tab.
        assertTrue(buttons("ixralia.colony.ui.tab.buildings").stream().noneMatch(b -> b.active), "abre en edificios");
        p.setShiftKeyDown(true);
        use(p, home);
        p.setShiftKeyDown(false);
        // The player inventory adds 36 slots to every container menu; the rest is the hut's own
        // 27, three rows of nine.
        assertEquals(3 * 9, p.containerMenu.slots.size() - 36);
        Minecraft.getInstance().setScreen(null);

        // Mejoras desde el panel: el constructor no pasa del ayuntamiento; el ayuntamiento sí sube.
        panel(p, c);
        tab("buildings");
        // The builder's index in `c.buildings` is its row, as the panel lists buildings in that
        // order.
        int builder = c.buildings.indexOf(c.buildings.stream().filter(b -> b.type == BuildingType.BUILDER).findFirst().orElseThrow());
        row(builder);
        press("ixralia.colony.ui.upgrade");
        // Upgrading the builder hut is refused because it may not rise above the hall's level.
        assertTrue(keys(p).contains("ixralia.colony.upgrade.hall"));
        row(0);
        press("ixralia.colony.ui.upgrade");
        Colony.Building hall = c.buildings.get(0);
        // Only the target level rises; the hall is level 1 until the new construction finishes.
        assertEquals(2, hall.targetLevel);
        // En pausa la obra no avanza.
        press("ixralia.colony.ui.pause");
        // The progress is taken after pausing, so 100 ticks must leave it unchanged.
        int progress = hall.progress;
        host.tick(100);
        assertTrue(hall.paused);
        assertEquals(progress, hall.progress);
        // El almacén crece una fila por nivel.
        row(c.buildings.indexOf(c.buildings.stream().filter(x -> x.type == BuildingType.WAREHOUSE).findFirst().orElseThrow()));
        press("ixralia.colony.ui.inventory");
        // At showcase level 1 the warehouse menu has four rows once the 36 player slots are
        // removed.
        assertEquals(4 * 9, p.containerMenu.slots.size() - 36);
        // Derribar la caseta del constructor.
        row(builder);
        // The building is taken before demolishing so its id and position can be checked
        // afterwards.
        Colony.Building b = c.buildings.get(builder);
        press("ixralia.colony.ui.demolish");
        assertNull(c.building(b.id));
        assertTrue(world.getBlockState(b.pos).isAir());
        // Demolishing also removes the builder's job from its worker.
        assertTrue(c.citizens.stream().noneMatch(z -> z.job == Job.BUILDER));
    }

    @Test
    void aBrokenHutDropsWhatItsStoreHolds() {
        ServerPlayer p = settler("Wrecker", "human", 1);
        Colony c = showcase(p, 1);
        BlockPos hut = c.buildings.stream().filter(b -> b.type == BuildingType.RESIDENCE).findFirst().orElseThrow().pos;
        ((net.minecraft.world.Container) world.getBlockEntity(hut)).setItem(0, new ItemStack(Items.DIAMOND, 5));
        p.setGameMode(GameType.CREATIVE);
        // A creative break is used so the block is removed at once.
        assertTrue(p.gameMode.destroyBlock(hut));
        // The five diamonds must be on the ground as item entities within two blocks of the hut.
        assertEquals(5, world.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(hut).inflate(2))
                .stream().filter(e -> e.getItem().is(Items.DIAMOND)).mapToInt(e -> e.getItem().getCount()).sum());
    }

    // ---- 7.4 vecinos, oficios y ciclo de producción ------------------------------------------

    /** Pulsa el botón con esa clave cuyo primer argumento es la clave {@code arg}. */
    static void pressFor(String key, String arg) {
        for (var w : Minecraft.getInstance().screen.children())
            if (w instanceof Button b && b.getMessage().getContents() instanceof TranslatableContents t && t.getKey().equals(key)
                    && t.getArgs().length > 0 && t.getArgs()[0] instanceof Component a
                    && a.getContents() instanceof TranslatableContents ta && ta.getKey().equals(arg)) {
                b.onPress();
                return;
            }
        fail("No button " + key + " " + arg);
    }

    /** Avanza hasta pasar un ciclo de la colonia (cada 1200 ticks del servidor), de día. */
    static void cycle() {
        // Sets the time to morning so workers head for their work places during the cycle.
        world.setDayTime(1000);
        // Runs to one tick past the next multiple of 1200; at tick 2500 that is 1200 - 100 + 1 =
        // 1101 ticks, ending at 3601, so exactly one cycle boundary is crossed.
        host.tick(1200 - host.server.getTickCount() % 1200 + 1);
    }

    @Test
    void citizensAssignedFromThePanelProduceEachCycle() {
        ServerPlayer p = settler("Woodsman", "human", 1);
        Colony c = showcase(p, 1);
        Colony.Building lumber = c.buildings.stream().filter(b -> b.type == BuildingType.LUMBER).findFirst().orElseThrow();
        // The first non-mayor citizen is the worker, as the mayor's job must not change.
        int worker = c.citizens.indexOf(c.citizens.stream().filter(z -> z.job != Job.MAYOR).findFirst().orElseThrow());
        panel(p, c);
        tab("citizens");
        row(worker);
        pressFor("ixralia.colony.ui.assign_to", "ixralia.building.lumber");
        Colony.Citizen z = c.citizens.get(worker);
        assertEquals(Job.LUMBERJACK, z.job);
        // The lumberyard's worker list holds exactly this citizen.
        assertEquals(List.of(z.id), lumber.workers);
        java.util.function.Predicate<ItemStack> logs = st -> st.is(net.minecraft.tags.ItemTags.LOGS);
        // Logs are counted in the lumberyard's own store, not in the warehouse.
        int before = Storage.count(Storage.forBuilding(world, c, lumber), logs);
        cycle();
        assertTrue(Storage.count(Storage.forBuilding(world, c, lumber), logs) > before, "el leñador tala");
        assertTrue(c.itemsProduced > 0);
        // The test expects happiness to move off 70.0 once a cycle has run.
        assertNotEquals(70.0, c.happiness, "el ánimo se recalcula");
        // In daytime the NPC's work target is the building's world position at local offset 0, 1
        // for its facing.
        assertEquals(BuildingBounds.world(lumber.pos, lumber.facing, 0, 1), ((TribeNpc) world.getEntity(z.id)).workTarget,
                "de día va a su puesto");
    }

    @Test
    void aWorkshopWithFullStorageKeepsItsInputs() {
        ServerPlayer p = settler("Smith", "human", 1);
        Colony c = showcase(p, 1);
        Colony.Building smithy = c.buildings.stream().filter(b -> b.type == BuildingType.SMITHY).findFirst().orElseThrow();
        // Assigns straight through the ticker instead of through the panel.
        ColonyTicker.assign(world, c, smithy, c.citizens.stream().filter(z -> z.job != Job.MAYOR).findFirst().orElseThrow());
        // Cofres llenos: sin sitio para los lingotes, el mineral y el carbón se quedan donde estaban.
        var store = Storage.forBuilding(world, c, smithy);
        // Every slot of every store chest is filled with dirt, so there is no free room anywhere.
        for (var k : store) for (int i = 0; i < k.getContainerSize(); i++) k.setItem(i, new ItemStack(Items.DIRT, 64));
        // Raw iron and coal replace two of the dirt stacks; with no room for ingots, the 64 raw
        // iron must still be there after the cycle.
        store.get(0).setItem(0, new ItemStack(Items.RAW_IRON, 64));
        store.get(0).setItem(1, new ItemStack(Items.COAL, 64));
        cycle();
        assertEquals(64, Storage.count(store, Items.RAW_IRON));
    }

    @Test
    void feedingMoodAndStaffChangesFollowTheCycle() {
        ServerPlayer p = settler("Steward", "human", 1);
        Colony c = showcase(p, 1);
        // Con hambre comen del almacén.
        for (Colony.Citizen z : c.citizens) z.saturation = 4;
        long meals = c.mealsEaten;
        cycle();
        assertTrue(c.mealsEaten > meals && c.citizens.stream().allMatch(z -> z.saturation > 8));
        // Sin comida pasan hambre y baja el ánimo; el panel lo muestra.
        for (var k : Storage.warehouse(world, c)) k.clearContent();
        for (Colony.Citizen z : c.citizens) z.saturation = 2;
        double mood = c.happiness;
        cycle();
        assertTrue(c.happiness < mood);
        panel(p, c);
        // Despedir a un vecino lo quita de la colonia y del mundo; el alcalde no se despide.
        tab("citizens");
        // Taken before dismissing, because the list shifts down once the citizen is removed.
        Colony.Citizen gone = c.citizens.get(1);
        row(1);
        press("ixralia.colony.ui.dismiss");
        assertNull(c.citizen(gone.id));
        assertNull(world.getEntity(gone.id));
        row(0);
        // Row 0 is the mayor; with no dismiss button `press` fails, and that assertion error is
        // what is expected here.
        assertThrows(AssertionError.class, () -> press("ixralia.colony.ui.dismiss"), "el alcalde no tiene botón");
        // Quitar el oficio: vuelve a estar desocupado.
        Colony.Citizen worker = c.citizens.get(1);
        row(1);
        press("ixralia.colony.ui.unassign");
        assertEquals(Job.UNEMPLOYED, worker.job);
        assertTrue(c.buildings.stream().noneMatch(b -> b.workers.contains(worker.id)));
    }

    // ---- 7.5 almacén y economía ----------------------------------------------------------------

    /** Pulsa el n-ésimo botón (desde 0) con ese texto literal. */
    static void pressLiteral(String text, int nth) {
        for (var w : Minecraft.getInstance().screen.children())
            if (w instanceof Button b && b.getMessage().getString().equals(text) && nth-- == 0) {
                b.onPress();
                return;
            }
        fail("No button " + text);
    }

    static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        int n = 0;
        // Walks every slot of the player's inventory container and adds up the stacks of that
        // item.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    @Test
    void storageTabDepositsWithdrawsAndOpensTheHall() {
        ServerPlayer p = settler("Keeper", "human", 1);
        Colony c = showcase(p, 1);
        p.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        p.getInventory().add(new ItemStack(Items.DIAMOND_SWORD));
        p.getInventory().add(new ItemStack(Items.DIRT, 10));
        // The coin items are turned into colony coins on deposit, not stored as items.
        p.getInventory().add(new ItemStack(ModItems.COIN.get(), 30));
        int stone = stock(c, Items.COBBLESTONE);
        long coins = c.coins;
        panel(p, c);
        tab("storage");
        press("ixralia.colony.ui.deposit_all");
        assertEquals(stone + 64, stock(c, Items.COBBLESTONE));
        assertEquals(coins + 30, c.coins);
        assertEquals(0, count(p, Items.COBBLESTONE));
        // Deposit all takes only useful resources: the sword and the dirt stay with the player.
        assertEquals(1, count(p, Items.DIAMOND_SWORD), "las armas se quedan");
        assertEquals(10, count(p, Items.DIRT), "lo inútil se queda");
        // One "-16" button per resource in the enum's order, so the stone ordinal picks the stone
        // row's withdraw button.
        pressLiteral("-16", Resource.STONE.ordinal());
        assertEquals(16, count(p, Items.COBBLESTONE));
        press("ixralia.colony.ui.withdraw_coins");
        // Withdrawing gives the player 100 coins and takes 100 from the colony: from 30 above the
        // start, down by 100.
        assertEquals(100, com.ixralia.npc.Currency.balance(p));
        assertEquals(coins + 30 - 100, c.coins);
        press("ixralia.colony.ui.open_hall_inventory");
        assertInstanceOf(ChestMenu.class, p.containerMenu);
    }

    @Test
    void supplyMarketAndStoragePermissions() {
        ServerPlayer p = settler("Trader", "human", 1);
        Colony c = showcase(p, 1);
        // Una obra parada pide su material; "entregar" lo lleva del inventario al almacén.
        Colony.Building hall = c.buildings.get(0);
        // With the warehouse empty the hall upgrade soon stalls on a missing item.
        for (var k : Storage.warehouse(world, c)) k.clearContent();
        panel(p, c);
        tab("buildings");
        row(0);
        press("ixralia.colony.ui.upgrade");
        // Ticks in steps of 20 for at most 3000 ticks until the construction reports what it is
        // missing.
        for (int t = 0; t < 3000 && hall.missingItem.isEmpty(); t += 20) host.tick(20);
        assertFalse(hall.missingItem.isEmpty());
        // The missing item is kept as a registry id string and turned back into the item here.
        net.minecraft.world.item.Item need = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.parse(hall.missingItem));
        panel(p, c); // el panel se refresca al volver a abrirlo
        tab("requests");
        List<Button> deliver = buttons("ixralia.colony.ui.deliver");
        // The first deliver press is made with nothing in the inventory, so it is refused as
        // missing.
        deliver.get(deliver.size() - 1).onPress(); // la última fila es la de la obra, aún sin el material
        assertTrue(keys(p).contains("ixralia.colony.request_missing"));
        p.getInventory().add(new ItemStack(need, 64));
        deliver = buttons("ixralia.colony.ui.deliver");
        deliver.get(deliver.size() - 1).onPress();
        // Delivering the full stack of 64 places exactly 64 in a warehouse that was emptied
        // before.
        assertEquals(64, stock(c, need));
        tab("buildings");
        row(0);
        // Pausing keeps the stalled construction from taking stone during the market cycle, so the
        // stone count only reflects sales.
        press("ixralia.colony.ui.pause"); // que la obra no gaste piedra durante el ciclo

        // El mercado con un mercader vende lo que sobra.
        Colony.Building market = c.buildings.stream().filter(b -> b.type == BuildingType.MARKET).findFirst().orElseThrow();
        ColonyTicker.assign(world, c, market, c.citizens.get(1));
        // 450 cobblestone gives the market a large surplus to sell.
        Storage.insert(Storage.warehouse(world, c), Items.COBBLESTONE, 450);
        int stone = stock(c, Items.COBBLESTONE);
        long coins = c.coins;
        cycle();
        // With one merchant and a level 1 market, exactly 24 stone are sold in the cycle.
        assertEquals(stone - 24, stock(c, Items.COBBLESTONE), "vende hasta 24 por mercader y nivel");
        // The coins must rise by at least 38.
        assertTrue(c.coins >= coins + 14 + 24);

        // Un amigo puede depositar, pero no sacar.
        ServerPlayer friend = settler("Pal", "human", 1);
        friend.moveTo(c.center.getX() + 2.5, GROUND + 1, c.center.getZ() + 2.5);
        host.run(p, "/ixralia colony rank CoPal friend");
        panel(friend, c);
        tab("storage");
        // The friend's inventory holds nothing to deposit, so the reply is nothing to deposit
        // rather than a permission refusal.
        press("ixralia.colony.ui.deposit_all");
        assertTrue(keys(friend).contains("ixralia.colony.nothing_to_deposit"));
        press("ixralia.colony.ui.withdraw_coins");
        assertTrue(keys(friend).contains("ixralia.colony.no_permission"));
        // Withdrawal is refused, so the friend's balance stays at zero.
        assertEquals(0, com.ixralia.npc.Currency.balance(friend));
    }

    // ---- 7.6 peticiones de los vecinos ---------------------------------------------------------

    /** Clic derecho sobre un PNJ desde su lado; el cliente juega como {@code p}. */
    static void talk(ServerPlayer p, TribeNpc npc) {
        PacketDistributor.clientPlayer = () -> p;
        // Stands one block east of the NPC at its height, so the interaction is within reach.
        p.moveTo(npc.getX() + 1, npc.getY(), npc.getZ());
        p.interactOn(npc, InteractionHand.MAIN_HAND);
        assertInstanceOf(com.ixralia.client.DialogueScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void requestsAreFulfilledFromThePanelAndInConversation() {
        ServerPlayer p = settler("Patron", "human", 1);
        Colony c = showcase(p, 1);
        // Los vecinos piden algo de vez en cuando (una vez de cada cuatro por ciclo).
        for (int i = 0; i < 400 && c.requests.size() < 2; i++) ColonyRequests.cycle(world, c);
        Colony.Request first = c.requests.get(0), second = c.requests.get(1);
        int renown = c.renown;
        long coins = c.coins;
        p.getInventory().add(ColonyRequests.stackOf(first));
        panel(p, c);
        tab("requests");
        // The first deliver button belongs to the first request.
        buttons("ixralia.colony.ui.deliver").get(0).onPress();
        assertFalse(c.requests.contains(first));
        assertEquals(renown + first.renown, c.renown);
        // Delivery pays 10 coins plus 5 per renown point of the request; a request worth 3 renown
        // gives 25 coins.
        assertEquals(coins + 10 + 5L * first.renown, c.coins);
        assertEquals(0, count(p, ColonyRequests.stackOf(first).getItem()));

        // En la conversación: "¿Qué necesitas?" y entregar.
        TribeNpc npc = (TribeNpc) world.getEntity(second.citizen);
        talk(p, npc);
        press("ixralia.dialogue.opt.needs");
        press("ixralia.dialogue.opt.deliver_request");
        // Without the item the request is not delivered and stays open.
        assertTrue(keys(p).contains("ixralia.colony.request_missing"), "sin el encargo no se entrega");
        assertTrue(c.requests.contains(second));
        p.getInventory().add(ColonyRequests.stackOf(second));
        press("ixralia.dialogue.opt.deliver_request");
        assertFalse(c.requests.contains(second));
        assertTrue(keys(p).contains("ixralia.dialogue.request_done"));
    }

    // ---- 7.7 investigación ---------------------------------------------------------------------

    static void research(Research r) {
        // Research buttons are in the enum's order, so an entry's ordinal picks its button; the
        // press is only made after it is shown as active.
        Button b = buttons("ixralia.colony.ui.research_go").get(r.ordinal());
        assertTrue(b.active, r + " disponible");
        b.onPress();
    }

    @Test
    void researchSpendsBooksAndCoinsForLastingBonuses() {
        ServerPlayer p = settler("Scholar", "human", 1);
        Colony c = showcase(p, 1);
        panel(p, c);
        tab("research");
        research(Research.EFFICIENCY_1);
        assertTrue(keys(p).contains("ixralia.research.fail.books"), "sin libros en el almacén");
        assertFalse(c.has(Research.EFFICIENCY_1));
        // The second efficiency step stays disabled while the first is not researched.
        assertFalse(buttons("ixralia.colony.ui.research_go").get(Research.EFFICIENCY_2.ordinal()).active, "falta la previa");
        assertFalse(buttons("ixralia.colony.ui.research_go").get(Research.MORALE_1.ordinal()).active, "biblioteca pequeña");

        p.getInventory().add(new ItemStack(Items.BOOK, 20));
        tab("storage");
        // The books must be in the warehouse for research to use them, hence the deposit.
        press("ixralia.colony.ui.deposit_all");
        tab("research");
        long coins = c.coins;
        int renown = c.renown, beds = c.housing();
        // Baseline efficiency for the first citizen at the first building, compared after the
        // first research.
        double work = Production.efficiency(c, c.citizens.get(0), c.buildings.get(0));
        research(Research.EFFICIENCY_1);
        assertTrue(c.has(Research.EFFICIENCY_1));
        // The first efficiency research takes 50 coins and 3 of the 20 books and adds 4 renown.
        assertEquals(coins - 50, c.coins);
        assertEquals(20 - 3, stock(c, Items.BOOK));
        assertEquals(renown + 4, c.renown);
        assertTrue(Production.efficiency(c, c.citizens.get(0), c.buildings.get(0)) > work);
        research(Research.HOUSING_1);
        // The housing research adds four beds.
        assertEquals(beds + 4, c.housing());
        assertTrue(buttons("ixralia.colony.ui.research_go").get(Research.EFFICIENCY_2.ordinal()).active == false,
                "efficiency_2 pide biblioteca de nivel 2");
        research(Research.FARMING_1);
        // By this point the colony lacks coins for farming research, so it is refused and not
        // granted.
        assertTrue(keys(p).contains("ixralia.research.fail.coins"));
        assertFalse(c.has(Research.FARMING_1));
    }

    // ---- 7.8 ejército ----------------------------------------------------------------------------

    /** Mayúsculas+clic del objeto del inventario del jugador al cofre abierto. */
    static void shiftClickIntoChest(ServerPlayer p, net.minecraft.world.item.Item item) {
        var menu = p.containerMenu;
        // Looks only at menu slots backed by the player's inventory, so the item is moved out of
        // the player side into the open chest.
        for (int i = 0; i < menu.slots.size(); i++)
            if (menu.slots.get(i).container == p.getInventory() && menu.slots.get(i).getItem().is(item)) {
                // A quick-move click with button 0 acts like shift-clicking that slot.
                menu.clicked(i, 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, p);
                return;
            }
        fail("no " + item);
    }

    @Test
    void soldiersAreTrainedInTheBarracksAndFollowTheBanner() {
        ServerPlayer p = settler("Captain", "human", 1);
        Colony c = showcase(p, 1);
        panel(p, c);
        tab("army");
        press("ixralia.colony.ui.train");
        // Every showcase citizen has a job, so there is no one free to train.
        assertTrue(keys(p).contains("ixralia.colony.train.no_recruits"), "todos tienen oficio");
        tab("citizens");
        int idle = c.citizens.indexOf(c.citizens.stream().filter(z -> z.job != Job.MAYOR).findFirst().orElseThrow());
        row(idle);
        press("ixralia.colony.ui.unassign");
        tab("army");
        press("ixralia.colony.ui.train");
        // With a free citizen the next refusal is the cost, as no weapon is in the warehouse yet.
        assertTrue(keys(p).contains("ixralia.colony.train.cost"), "sin armas en el almacén");
        // Una espada al almacén del ayuntamiento, a mano.
        p.getInventory().add(new ItemStack(Items.IRON_SWORD));
        tab("storage");
        // The hall chest counts as warehouse storage, as the stock check below confirms.
        press("ixralia.colony.ui.open_hall_inventory");
        shiftClickIntoChest(p, Items.IRON_SWORD);
        assertEquals(1, stock(c, Items.IRON_SWORD));
        tab("army");
        // A class must be picked before training.
        press("ixralia.colony.ui.class_pick");
        press("ixralia.colony.ui.train");
        Colony.Citizen soldier = c.citizens.get(idle);
        assertEquals(Job.SOLDIER, soldier.job);
        assertFalse(soldier.classId.isEmpty());
        assertEquals(1, c.soldiers());
        TribeNpc npc = (TribeNpc) world.getEntity(soldier.id);
        assertTrue(npc.getMainHandItem().is(Items.IRON_SWORD), "va armado");
        // Training takes the sword out of the warehouse and arms the new soldier with it.
        assertEquals(0, stock(c, Items.IRON_SWORD));

        // El estandarte: usarlo cambia la orden; sobre un bloque fija el punto de reunión.
        ItemStack banner = new ItemStack(ColonyBlocks.COMMAND_BANNER.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, banner);
        // Using the banner in the air moves the order on one step.
        banner.use(world, p, InteractionHand.MAIN_HAND);
        assertEquals("follow", c.armyOrder);
        host.tick(20);
        // After one second of ticks the soldier's target is the owner's block position.
        assertEquals(p.blockPosition(), npc.workTarget, "siguen al dueño");
        BlockPos ground = c.center.offset(10, -1, 10);
        // Using the banner on a block sets the rally point to the block above it.
        use(p, ground);
        assertEquals("rally", c.armyOrder);
        assertEquals(ground.above(), c.rally);
        host.tick(20);
        assertEquals(ground.above(), npc.workTarget);
    }

    @Test
    void trainingNeedsABarracksAndTheBannerAColony() {
        ServerPlayer p = settler("Warlord", "human", 20);
        Colony c = found(p);
        panel(p, c);
        tab("army");
        // A freshly founded colony has no barracks, so training is refused before any recruit or
        // cost check.
        press("ixralia.colony.ui.train");
        assertTrue(keys(p).contains("ixralia.colony.train.no_barracks"));
        assertEquals(0, c.soldiers());
        ServerPlayer nobody = settler("Nobody", "human", 20);
        ItemStack banner = new ItemStack(ColonyBlocks.COMMAND_BANNER.get());
        nobody.setItemInHand(InteractionHand.MAIN_HAND, banner);
        // A player without a colony is told the banner has no colony of theirs.
        banner.use(world, nobody, InteractionHand.MAIN_HAND);
        assertTrue(keys(nobody).contains("ixralia.colony.no_colony_yours"));
        // La orden da la vuelta: guardia, seguir, quieto, guardia.
        p.setItemInHand(InteractionHand.MAIN_HAND, banner);
        for (String o : new String[] {"follow", "hold", "guard"}) {
            banner.use(world, p, InteractionHand.MAIN_HAND);
            assertEquals(o, c.armyOrder);
        }
    }

    // ---- 7.9 asaltos ------------------------------------------------------------------------------

    static List<TribeNpc> raiders(Colony c) {
        // Casts each raider the raid system returns to a tribe NPC.
        return Raids.raiders(world, c).stream().map(m -> (TribeNpc) m).toList();
    }

    @Test
    void aRaidComesWhenItsTimeAndIsWonByKillingTheRaiders() {
        ServerPlayer p = settler("Defender", "human", 10);
        Colony c = showcase(p, 1);
        // Makes the next raid due now instead of waiting out the days between raids.
        c.nextRaidTick = world.getGameTime(); // pasaron los días de espera
        host.tick(20);
        // The owner stands at the colony and the showcase has enough buildings, so the raid starts
        // within one second.
        assertTrue(Raids.isActive(c));
        assertTrue(keys(p).contains("ixralia.raid.start"));
        List<TribeNpc> raiders = raiders(c);
        assertFalse(raiders.isEmpty());
        assertTrue(raiders.stream().allMatch(r -> c.enemies.contains(r.getRace())), "vienen tribus enemigas");
        // Ten thousand damage from a player attack is meant to kill every raider.
        for (TribeNpc r : raiders) r.hurt(world.damageSources().playerAttack(p), 10_000);
        int renown = c.renown;
        long coins = c.coins;
        // 220 ticks give the raid time to see that all raiders are gone and to end as won.
        host.tick(220);
        assertFalse(Raids.isActive(c));
        assertEquals(1, c.raidsWon);
        assertEquals(renown + 8 + 2 * c.hallLevel, c.renown);
        // At hall level 1 a win pays 8 + 2 = 10 renown and 40 + 25 = 65 coins.
        assertEquals(coins + 40L * c.hallLevel + 25, c.coins);
        assertTrue(keys(p).contains("ixralia.raid.won"));
        // The next raid must be at least the configured days minus one in the future.
        assertTrue(c.nextRaidTick > world.getGameTime() + 24000L * (com.ixralia.IxraliaConfig.COLONY_RAID_DAYS.get() - 1));
    }

    @Test
    void raidsWaitForTheOwnerAndABigEnoughColonyAndPlunderOnDefeat() {
        ServerPlayer p = settler("Hamlet", "human", 20);
        Colony small = found(p);
        small.nextRaidTick = world.getGameTime();
        host.tick(40);
        // A just-founded colony has only its hall, below the three-building minimum.
        assertFalse(Raids.isActive(small), "con menos de tres edificios no hay asalto");

        ServerPlayer q = settler("Absent", "human", 10);
        Colony c = showcase(q, 1);
        c.nextRaidTick = world.getGameTime();
        // Three hundred blocks away counts as the owner not being near.
        q.moveTo(c.center.getX() + 300, GROUND + 1, c.center.getZ());
        host.tick(40);
        assertFalse(Raids.isActive(c), "sin el dueño cerca no hay asalto");
        q.moveTo(c.center.getX() + 0.5, GROUND + 1, c.center.getZ() + 0.5);
        host.tick(20);
        assertTrue(Raids.isActive(c));
        int stone = stock(c, Items.COBBLESTONE);
        long coins = c.coins;
        // Ending the raid time now with raiders alive makes it a loss.
        c.raidEndsTick = world.getGameTime(); // se acabó el tiempo con asaltantes vivos
        host.tick(20);
        assertFalse(Raids.isActive(c));
        assertEquals(1, c.raidsLost);
        assertTrue(stock(c, Items.COBBLESTONE) < stone, "saquean el almacén");
        // A loss keeps nine tenths of the coins with integer division, so 155 becomes 139.
        assertEquals(coins * 9 / 10, c.coins);
        // The raiders are removed when the raid ends.
        assertTrue(raiders(c).isEmpty());
        assertTrue(keys(q).contains("ixralia.raid.lost"));
    }

    // ---- 7.10 diplomacia ---------------------------------------------------------------------------

    /** Un líder de tribu puesto con la orden de operador junto al jugador. */
    static TribeNpc leader(ServerPlayer p, String race) {
        host.run(p, "/ixralia npc spawn leader " + race);
        // Takes the leader of that race within two blocks of the player, which is where the spawn
        // command puts it.
        return world.getEntitiesOfClass(TribeNpc.class, p.getBoundingBox().inflate(2),
                n -> n.getRole() == com.ixralia.npc.NpcRole.LEADER && n.getRace().equals(race)).get(0);
    }

    static String friendlyTribe(Colony c) {
        // Picks the alphabetically first tribe that is neither an enemy nor the colony's own race,
        // so the same tribe is chosen every run.
        return com.ixralia.world.TribePalette.tribes().stream().filter(t -> !c.enemies.contains(t) && !t.equals(c.race))
                .sorted().findFirst().orElseThrow();
    }

    @Test
    void diplomacyWithALeaderAndFromTheDiplomacyTab() {
        ServerPlayer p = settler("Envoy", "human", 1);
        Colony c = showcase(p, 1);
        // Gold coins deposited into the colony fund the gifts and the peace payment.
        p.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), 10));
        panel(p, c);
        press("ixralia.colony.ui.deposit_all");
        long coins = c.coins;
        String tribe = friendlyTribe(c);
        // The leader is spawned and met forty blocks east of the hall.
        p.moveTo(c.center.getX() + 40.5, GROUND + 1, c.center.getZ() + 0.5);
        TribeNpc chief = leader(p, tribe);
        talk(p, chief);
        press("ixralia.dialogue.opt.diplo");
        // Opening diplomacy with the leader creates the single relation the rest of the test uses.
        assertEquals(1, c.relations.size(), "conocer al líder abre la relación");
        Colony.Relation r = c.relations.values().iterator().next();
        int attitude = r.attitude;
        press("ixralia.dialogue.opt.diplo_gift");
        // A gift costs 100 coins and raises attitude by 8.
        assertEquals(coins - 100, c.coins);
        assertEquals(attitude + 8, r.attitude);
        assertTrue(keys(p).contains("ixralia.dip.ok.gift"));

        // La pestaña de diplomacia: regalo, pacto, guerra y paz.
        p.moveTo(c.center.getX() + 0.5, GROUND + 1, c.center.getZ() + 0.5);
        panel(p, c);
        tab("diplomacy");
        // Row 0 of the diplomacy tab is the only relation.
        row(0);
        // A second gift comes before the pact, which then succeeds.
        press("ixralia.colony.ui.diplomacy.gift");
        press("ixralia.colony.ui.diplomacy.pact");
        assertTrue(r.pact, keys(p).toString());
        assertTrue(keys(p).contains("ixralia.dip.ok.pact"));
        press("ixralia.colony.ui.diplomacy.alliance");
        assertTrue(keys(p).contains("ixralia.dip.fail.no_embassy"), "la alianza pide embajada de nivel 2");
        press("ixralia.colony.ui.diplomacy.war");
        assertTrue(r.war && !r.pact);
        // Declaring war ends the pact, drops attitude to -100 and brings the next raid within one
        // day.
        assertEquals(-100, r.attitude);
        assertTrue(c.nextRaidTick <= world.getGameTime() + 24000L);
        long before = c.coins;
        press("ixralia.colony.ui.diplomacy.peace");
        assertFalse(r.war);
        // Peace costs 200 coins.
        assertEquals(before - 200, c.coins);
    }

    @Test
    void enemiesRefuseToTalkAndExpeditionsNeedAnArmy() {
        ServerPlayer p = settler("Hawk", "human", 1);
        Colony c = showcase(p, 1);
        p.moveTo(c.center.getX() + 40.5, GROUND + 1, c.center.getZ() + 0.5);
        talk(p, leader(p, c.enemies.iterator().next()));
        // An enemy leader offers no diplomacy option and opens no relation.
        assertTrue(buttons("ixralia.dialogue.opt.diplo").isEmpty(), "un líder enemigo no negocia");
        assertTrue(c.relations.isEmpty());

        talk(p, leader(p, friendlyTribe(c)));
        press("ixralia.dialogue.opt.diplo");
        Colony.Relation r = c.relations.values().iterator().next();
        press("ixralia.dialogue.opt.diplo_war");
        assertTrue(r.war);
        press("ixralia.dialogue.opt.diplo_expedition");
        assertTrue(keys(p).contains("ixralia.dip.fail.no_army"));
        // One citizen is made a soldier directly, without training.
        c.citizens.get(1).job = Job.SOLDIER; // un soldado en filas
        press("ixralia.dialogue.opt.diplo_expedition");
        // Either outcome is accepted; both set the next expedition time.
        assertTrue(keys(p).contains("ixralia.dip.expedition_won") || keys(p).contains("ixralia.dip.expedition_lost"));
        assertTrue(r.nextExpedition > world.getGameTime());
        // A second try while soldiers remain is refused by the cooldown.
        if (c.soldiers() > 0) { // si volvió, hay que esperar al día siguiente
            press("ixralia.dialogue.opt.diplo_expedition");
            assertTrue(keys(p).contains("ixralia.dip.fail.cooldown"));
        }
    }

    // ---- 7.11 nómadas -------------------------------------------------------------------------------

    static List<TribeNpc> nomadsNear(BlockPos at) {
        // Searches a box 110 blocks around the point for nomad NPCs.
        return world.getEntitiesOfClass(TribeNpc.class, new net.minecraft.world.phys.AABB(at).inflate(110),
                n -> n.getRole() == com.ixralia.npc.NpcRole.NOMAD);
    }

    @Test
    void aWanderingNomadIsRecruitedInConversation() {
        ServerPlayer p = settler("Host", "human", 1);
        Colony c = showcase(p, 1);
        p.moveTo(c.center.getX() + 0.5, GROUND + 1, c.center.getZ() + 0.5);
        // Tierra firme sobre el nivel del mar alrededor de la colonia, donde aparecen los nómadas.
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++) {
                int d2 = x * x + z * z;
                // Lays grass only on air blocks at hall level in a ring 34 to 69 blocks from the
                // centre, giving solid ground there.
                if (d2 >= 34 * 34 && d2 <= 69 * 69 && world.getBlockState(c.center.offset(x, 0, z)).isAir())
                    world.setBlock(c.center.offset(x, 0, z), net.minecraft.world.level.block.Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
        // Cada cinco minutos de juego del jugador, con suerte, llega un nómada.
        for (int i = 0; i < 80 && nomadsNear(c.center).isEmpty(); i++) {
            // Setting the player's tick count to 3000 before each tick makes the nomad arrival
            // check fire; up to 80 tries are made since arrival depends on chance.
            p.tickCount = 3000;
            host.tick(1);
        }
        TribeNpc nomad = nomadsNear(c.center).get(0);
        // The nomad's race is never one of the colony's enemies.
        assertFalse(c.enemies.contains(nomad.getRace()), "nunca de una tribu enemiga");
        int citizens = c.citizens.size(), renown = c.renown;
        talk(p, nomad);
        press("ixralia.dialogue.opt.recruit");
        assertTrue(keys(p).contains("ixralia.dialogue.recruit.ok"));
        assertEquals(citizens + 1, c.citizens.size());
        assertEquals(com.ixralia.npc.NpcRole.CITIZEN, nomad.getRole());
        assertEquals(c.id, nomad.getColonyId());
        assertEquals(renown + 1, c.renown);
        // Recruiting moves the nomad to within 12 blocks of the hall.
        assertTrue(nomad.blockPosition().closerThan(c.center, 12), "se muda a la aldea");
    }

    @Test
    void recruitingNeedsAColonyAndFreeBeds() {
        ServerPlayer loner = settler("Loner", "human", 1);
        host.run(loner, "/ixralia npc spawn nomad elf");
        TribeNpc drifter = nomadsNear(loner.blockPosition()).get(0);
        talk(loner, drifter);
        // A player without a colony gets no recruit option.
        assertTrue(buttons("ixralia.dialogue.opt.recruit").isEmpty(), "sin aldea no hay a dónde llevarlo");

        ServerPlayer p = settler("Innkeeper", "human", 1);
        Colony c = showcase(p, 1);
        String tribe = friendlyTribe(c);
        int beds = c.housing();
        // Tries from the current citizen count up to the bed count inclusive, one more recruit
        // than there are free beds; with 6 citizens and 10 beds that is five tries, four accepted
        // and the fifth refused as full.
        for (int i = c.citizens.size(); i <= beds; i++) {
            // Each nomad is spawned at its own spot three blocks further east, so the one within
            // three blocks of the player is the new one.
            p.moveTo(c.center.getX() + 30.5 + 3 * i, GROUND + 1, c.center.getZ() - 30.5);
            host.run(p, "/ixralia npc spawn nomad " + tribe);
            talk(p, nomadsNear(p.blockPosition()).stream().filter(n -> n.blockPosition().closerThan(p.blockPosition(), 3)).findFirst().orElseThrow());
            press("ixralia.dialogue.opt.recruit");
        }
        assertEquals(beds, c.citizens.size());
        assertTrue(keys(p).contains("ixralia.dialogue.recruit.full"), "no quedan camas");
    }

    // ---- 7.12 protección y carga de chunks ------------------------------------------------------

    @Test
    void outsidersAreKeptOutOfTheClaimAndItsChunksStayLoaded() {
        ServerPlayer owner = settler("Warden", "human", 20);
        Colony c = found(owner);
        ServerPlayer thief = settler("Thief", "human", 20);
        thief.moveTo(c.center.getX() + 5.5, GROUND + 1, c.center.getZ() + 5.5);
        BlockPos grass = c.center.offset(8, -1, 8);
        // Inside the claim the thief cannot break the grass, and it stays.
        assertFalse(thief.gameMode.destroyBlock(grass));
        assertFalse(world.getBlockState(grass).isAir());
        thief.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE, 4));
        use(thief, grass);
        // The cobblestone placed on the grass is removed again.
        assertTrue(world.getBlockState(grass.above()).isAir(), "lo colocado se deshace");
        thief.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PacketDistributor.clientPlayer = () -> thief;
        use(thief, c.center);
        assertNull(Minecraft.getInstance().screen, "el almacén del ayuntamiento no se abre");
        // Three protected messages: one each for breaking, placing and opening the hall.
        assertEquals(3, keys(thief).stream().filter("ixralia.colony.protected"::equals).count());
        // Two chunks past the claim radius east of the centre is outside the protected land.
        BlockPos outside = c.center.offset(16 * (c.claimChunks() + 2), -1, 0);
        assertTrue(thief.gameMode.destroyBlock(outside), "fuera del territorio sí");
        assertTrue(owner.gameMode.destroyBlock(grass), "el dueño sí");

        // Los chunks de la colonia quedan cargados tras el ciclo (pedir el ticket otra vez no cambia nada).
        cycle();
        // Shifting block coordinates right by 4 gives chunk coordinates.
        int cx = c.center.getX() >> 4, cz = c.center.getZ() >> 4;
        // Forcing the centre chunk again returns false because the colony already holds it.
        assertFalse(ColonyChunks.CONTROLLER.forceChunk(world, c.id, cx, cz, true, true));
        // A chunk 40 chunks away was not held, so forcing it returns true.
        assertTrue(ColonyChunks.CONTROLLER.forceChunk(world, c.id, cx + 40, cz, true, true), "uno lejano no lo estaba");
        // Releases that far chunk again so it is not left forced.
        ColonyChunks.CONTROLLER.forceChunk(world, c.id, cx + 40, cz, false, true);
    }

    // ---- 7.13 herramientas de operador -------------------------------------------------------

    /** Una colonia de muestra con todos los edificios, por la orden de operador. */
    static Colony showcase(ServerPlayer p, int level) {
        // The operator command builds the showcase colony for `p` at the given level and returns
        // that player's colony.
        host.run(p, "/ixralia colony showcase " + level);
        return ColonyManager.get(world).ofPlayer(p);
    }

    @Test
    void opToolsBuildAShowcaseAndStockTheWarehouse() {
        ServerPlayer p = settler("Showman", "human", 1);
        Colony c = showcase(p, 2);
        // The showcase holds one building of every type, each at the requested level and finished.
        assertEquals(BuildingType.values().length, c.buildings.size());
        assertTrue(c.buildings.stream().allMatch(b -> b.level == 2 && !b.underConstruction()));
        assertEquals(2, c.hallLevel);
        int planks = stock(c, Items.OAK_PLANKS);
        host.run(p, "/ixralia colony supply");
        // The supply command adds at least 512 oak planks and leaves at least 128 bread.
        assertTrue(stock(c, Items.OAK_PLANKS) >= planks + 512);
        assertTrue(stock(c, Items.BREAD) >= 128);
    }
}
