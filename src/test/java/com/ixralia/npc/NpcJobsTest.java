/*
 * Tests tribe NPCs end to end: a command spawns them, a right-click opens a dialogue screen on the
 * in-process client, and button presses and shop clicks go back as payloads. Those payloads change
 * coins, inventory and reputation. Each player() call points PacketDistributor.clientPlayer at the
 * new player, so client-sent payloads are handled as that player. After each test the screen is
 * closed and the supplier points back at host.player. Most actions are followed by a tick so
 * server replies reach the client before assertions run.
 */
package com.ixralia.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.client.DialogueScreen;
import com.ixralia.client.ShopScreen;
import com.ixralia.Ixralia;
import com.ixralia.item.ModItems;
import com.ixralia.loot.Gems;
import com.ixralia.loot.ModComponents;
import com.ixralia.network.NpcPayloads;
import com.mojang.blaze3d.platform.InputConstants;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 5.1-5.4: NPCs de tribu, diálogo, tiendas y reputación, desde la orden y el clic derecho. */
class NpcJobsTest {
    /**
     * One host shared by all tests, so NPCs and reputation set by one test stay in the world for
     * the next.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    /**
     * Never reset, so every player() call across the class gets a new spot.
     */
    static int spot;

    /** Un jugador nuevo, en su propio sitio, que es el del cliente en proceso. */
    static ServerPlayer player(String name) {
        // The supplier looks the player up by name each time it is asked. It can therefore answer
        // during login, before the ServerPlayer is returned.
        PacketDistributor.clientPlayer = () -> host.server.getPlayerList().getPlayerByName(name); // el cliente entra como él
        ServerPlayer p = host.login(name);
        Minecraft.getInstance().setScreen(null); // la elección de origen es otro trabajo
        // Players are 30 blocks apart along x at z 40. For example, the third call (spot 2) lands
        // at x 100.
        p.moveTo(40 + 30 * spot++, p.getY(), 40);
        PacketDistributor.clientPlayer = () -> p;
        return p;
    }

    @AfterEach
    void restore() {
        Minecraft.getInstance().setScreen(null);
        // Points the client back at the host's default player.
        PacketDistributor.clientPlayer = () -> host.player;
    }

    static TribeNpc spawn(ServerPlayer p, String args) {
        host.run(p, "/ixralia npc spawn " + args);
        // Of the NPCs within 1 block of the player, the one with the highest entity id is taken.
        // Ids only grow, so that is the one just spawned.
        return p.serverLevel().getEntitiesOfClass(TribeNpc.class, new AABB(p.blockPosition()).inflate(1)).stream()
                .max((a, b) -> a.getId() - b.getId()).orElseThrow();
    }

    /** La clave de un texto traducible, con las claves de sus argumentos: "clave|arg". */
    static String key(Component c) {
        // Plain text comes back as its string.
        if (!(c.getContents() instanceof TranslatableContents t)) return c.getString();
        StringBuilder sb = new StringBuilder(t.getKey());
        // Only translatable arguments are appended, recursively, so plain arguments such as names
        // are dropped. For example, key "a" with a translatable argument "b" gives "a|b".
        for (Object a : t.getArgs()) if (a instanceof Component ac && ac.getContents() instanceof TranslatableContents) sb.append('|').append(key(ac));
        return sb.toString();
    }

    static List<String> options(Screen s) {
        // Button labels in the screen's child order. That is the order the option lists are
        // asserted in.
        return s.children().stream().filter(c -> c instanceof Button).map(c -> key(((Button) c).getMessage())).toList();
    }

    /** Pulsa el botón de la pantalla abierta cuya etiqueta es esa clave. */
    static void press(String label) {
        Screen s = Minecraft.getInstance().screen;
        // Fails with the labels that were on screen when none matches.
        s.children().stream().filter(c -> c instanceof Button b && key(b.getMessage()).equals(label)).map(c -> (Button) c)
                .findFirst().orElseThrow(() -> new AssertionError(label + " not in " + options(s))).onPress();
        // Waits one tick, so the server's reply, such as the next dialogue node, reaches the
        // client.
        host.tick(1);
    }

    static void talk(ServerPlayer p, TribeNpc npc) {
        // A main-hand right-click on the NPC, the same entry point a player uses.
        p.interactOn(npc, InteractionHand.MAIN_HAND);
        host.tick(1);
    }

    @Test
    void rightClickOpensTheDialogueAndItsButtonsWalkTheTree() {
        ServerPlayer p = player("Talker");
        TribeNpc npc = spawn(p, "elder human");
        talk(p, npc);
        assertInstanceOf(DialogueScreen.class, Minecraft.getInstance().screen);
        assertEquals(List.of("ixralia.dialogue.opt.who", "ixralia.dialogue.opt.region", "ixralia.dialogue.opt.history",
                "ixralia.dialogue.opt.advice", "ixralia.dialogue.opt.quests", "ixralia.dialogue.opt.rep", "ixralia.dialogue.opt.bye"),
                options(Minecraft.getInstance().screen));
        // While talking the NPC has a timeout above 0. Ending the talk sets it back to 0.
        assertTrue(npc.talkTimeoutLeft() > 0, "the NPC stands still while talking");
        press("ixralia.dialogue.opt.history");
        assertEquals(List.of("ixralia.dialogue.opt.back", "ixralia.dialogue.opt.bye"), options(Minecraft.getInstance().screen));
        press("ixralia.dialogue.opt.back");
        assertTrue(options(Minecraft.getInstance().screen).contains("ixralia.dialogue.opt.advice"));
        press("ixralia.dialogue.opt.bye");
        assertNull(Minecraft.getInstance().screen);
        assertEquals(0, npc.talkTimeoutLeft());
    }

    @Test
    void spawnCommandPlacesANamedNpcAndAMasterTeachesTankByDefault() {
        ServerPlayer p = player("Spawner");
        List<String> out = host.run(p, "/ixralia npc spawn master dwarf");
        // Takes the first NPC within 1 block. Each test's player has its own spot, so there is no
        // other NPC nearby.
        TribeNpc npc = p.serverLevel().getEntitiesOfClass(TribeNpc.class, new AABB(p.blockPosition()).inflate(1)).get(0);
        assertEquals(NpcRole.MASTER, npc.getRole());
        assertEquals("dwarf", npc.getRace());
        assertEquals("tank", npc.getTeaches());
        assertFalse(npc.getNpcName().isEmpty());
        // The last chat line is the spawn confirmation. Its arguments are the NPC's name and the
        // role string.
        var said = (TranslatableContents) p.getReceivedMessages().get(p.getReceivedMessages().size() - 1).getContents();
        assertArrayEquals(new Object[]{npc.getNpcName(), "master"}, said.getArgs(), out.toString());
        assertTrue(npc.distanceToSqr(p) < 1);
        assertEquals(NpcRole.VILLAGER, spawn(p, "wizard human").getRole()); // un papel desconocido es un aldeano
    }

    /** Pulsa la fila {@code row} de la lista de la tienda abierta (la fila está bajo las pestañas). */
    private static void clickRow(int row) {
        ShopScreen shop = (ShopScreen) Minecraft.getInstance().screen;
        Button buyTab = (Button) shop.children().get(0);
        // Aims 40 pixels right of the buy tab (the first child) and 31 + 22 × row pixels below it.
        // Row 0 is at +31 and row 3 at +97.
        shop.mouseClicked(buyTab.getX() + 40, buyTab.getY() + 31 + 22 * row, 0);
        host.tick(1);
    }

    static List<String> said(ServerPlayer p, int from) {
        // Keys of the messages received from index from onward, so a test sees only what a single
        // action produced.
        return p.getReceivedMessages().subList(from, p.getReceivedMessages().size()).stream().map(NpcJobsTest::key).toList();
    }

    @Test
    void buyingAndSellingThroughTheShopScreen() {
        ServerPlayer p = player("Buyer");
        p.getInventory().add(new ItemStack(ModItems.COIN.get(), 50));
        TribeNpc npc = spawn(p, "blacksmith human");
        talk(p, npc);
        press("ixralia.dialogue.opt.trade");
        assertInstanceOf(ShopScreen.class, Minecraft.getInstance().screen);
        // 50 − 20 leaves 30 coins.
        clickRow(0); // 16 carbones por 20
        assertEquals(16, count(p, Items.COAL));
        assertEquals(30, Currency.balance(p));
        p.getInventory().add(Gems.stack(Gems.Kind.RUBY, 1));
        host.tick(1);
        press("ixralia.shop.tab_sell");
        // Selling the ruby at 40 % of 60 pays 24, so 30 + 24 = 54.
        clickRow(1); // fila 0: la guía de inicio; fila 1: la gema, 60 al 40 %
        assertEquals(54, Currency.balance(p));
        assertEquals(0, count(p, Gems.stack(Gems.Kind.RUBY, 1).getItem()));
        press("ixralia.dialogue.opt.bye");
        assertEquals(0, npc.talkTimeoutLeft());
    }

    @Test
    void shopRulesPricesGatesAndMoney() {
        ServerPlayer p = player("Haggler");
        TribeNpc npc = spawn(p, "blacksmith dwarf");
        p.getInventory().add(new ItemStack(ModItems.COIN.get(), 10));
        talk(p, npc);
        press("ixralia.dialogue.opt.trade");
        int at = p.getReceivedMessages().size();
        // Row 0 costs 20 and the player has 10, so only a no_money message is sent.
        clickRow(0); // 20 monedas: no llegan
        assertEquals(List.of("ixralia.shop.no_money"), said(p, at));
        assertEquals(10, Currency.balance(p));
        clickRow(3); // diamante: nivel 10 y reputación 20; la fila bloqueada no envía nada
        assertEquals(List.of("ixralia.shop.no_money"), said(p, at));
        // Sent straight to the server, bypassing the screen's lock, so the server's own reputation
        // check answers. The reply is the second message since at.
        PacketDistributor.sendToServer(new NpcPayloads.ShopBuy(npc.getId(), 3, 1)); // un cliente tramposo
        assertEquals("ixralia.shop.locked_reputation", said(p, at).get(1));
        // Mayúsculas: cinco de golpe; 5 x 40 = 200 monedas suben la reputación en 2.
        p.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), 3));
        host.tick(1);
        // GLFW key 340 is left shift. It is held only for the click and released in finally.
        InputConstants.setKeyDown(340, true);
        try { clickRow(1); } finally { InputConstants.setKeyDown(340, false); }
        // Twenty ingots from five purchases means each row-1 purchase gives 4.
        assertEquals(20, count(p, Items.IRON_INGOT));
        assertEquals(110, Currency.balance(p)); // el oro se parte y da cambio
        assertTrue(host.run(p, "/ixralia reputation").stream().anyMatch(l -> l.contains(": 2 ")));
        // Con reputación alta el precio baja: 70 → ×0.79, 16 en vez de 20.
        host.run(p, "/ixralia reputation add Haggler dwarf 68");
        // Closes the old shop screen, so reopening builds the rows with the new reputation price.
        Minecraft.getInstance().setScreen(null);
        talk(p, npc);
        press("ixralia.dialogue.opt.trade");
        clickRow(0);
        // 110 − 16 = 94.
        assertEquals(94, Currency.balance(p));
        // Lo que el herrero no quiere (carbón) no se vende.
        at = p.getReceivedMessages().size();
        PacketDistributor.sendToServer(new NpcPayloads.ShopSell(npc.getId(), slotOf(p, Items.COAL)));
        assertEquals(List.of("ixralia.shop.not_wanted"), said(p, at));
    }

    static int slotOf(ServerPlayer p, Item item) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) if (p.getInventory().getItem(i).is(item)) return i;
        // −1 means no slot holds the item.
        return -1;
    }

    @Test
    void reputationCommandsAndTheHostileTier() {
        ServerPlayer p = player("Outcast");
        List<String> view = host.run(p, "/ixralia reputation");
        // The command's output is the last view.size() messages, with the reputation header first.
        assertEquals("ixralia.command.reputation", said(p, 0).get(said(p, 0).size() - view.size()));
        assertTrue(view.size() > 10, view.toString());
        List<String> set = host.run(p, "/ixralia reputation add Outcast goblin -80");
        assertTrue(set.toString().contains("Outcast -> goblin: -80"), set.toString());
        // −80 added to −80 would be −160. It is held at −100.
        assertTrue(host.run(p, "/ixralia reputation add Outcast goblin -80").toString().contains("goblin: -100"), "clamped");
        TribeNpc npc = spawn(p, "general goblin");
        talk(p, npc);
        assertEquals(List.of("ixralia.dialogue.opt.bye"), options(Minecraft.getInstance().screen));
        // Picks option 2 of the root node directly. The client must still show a dialogue screen,
        // not a shop.
        PacketDistributor.sendToServer(new NpcPayloads.DialogueChoose(npc.getId(), "root", 2)); // "comerciar" de otro trato
        host.tick(1);
        assertInstanceOf(DialogueScreen.class, Minecraft.getInstance().screen);
        p.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), 5));
        int at = p.getReceivedMessages().size();
        PacketDistributor.sendToServer(new NpcPayloads.ShopBuy(npc.getId(), 0, 1));
        assertEquals(List.of("ixralia.shop.locked_reputation"), said(p, at));
        // Una raza desconocida en la orden de aparición es un error visible.
        assertTrue(host.run(p, "/ixralia npc spawn general nosuchrace").toString().contains("nosuchrace"));
    }

    @Test
    void roleBranchesMasterGuardLeaderCitizenAndHowTalksEnd() {
        ServerPlayer p = player("Pupil");
        TribeNpc master = spawn(p, "master human");
        talk(p, master);
        press("ixralia.dialogue.opt.master");
        assertEquals(List.of("ixralia.dialogue.opt.emblem", "ixralia.dialogue.opt.back", "ixralia.dialogue.opt.bye"),
                options(Minecraft.getInstance().screen));
        press("ixralia.dialogue.opt.emblem");
        assertInstanceOf(ShopScreen.class, Minecraft.getInstance().screen);
        // Six gold coins are 600 coins.
        p.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), 6));
        clickRow(0); // el emblema pide reputación 20 y nivel 10: la fila bloqueada no compra
        assertEquals(600, Currency.balance(p));
        host.run(p, "/ixralia reputation add Pupil human 30");
        host.run(p, "/ixralia setlevel Pupil 10");
        Minecraft.getInstance().setScreen(null);
        talk(p, master);
        press("ixralia.dialogue.opt.master");
        press("ixralia.dialogue.opt.emblem");
        clickRow(0);
        // Reputation 30 brings the price to 546, which is 600 × 0.91, leaving 54.
        assertEquals(600 - 546, Currency.balance(p)); // 600 x 0.91
        ItemStack emblem = p.getInventory().getItem(slotOf(p, ModItems.CLASS_EMBLEM.get()));
        assertEquals(Ixralia.id("tank"), emblem.get(ModComponents.CLASS_LOCK.get()));
        // Un guardia habla de peligros (y se alquila si tiene clase); cerrar con Esc termina la charla.
        TribeNpc guard = spawn(p, "guard human");
        talk(p, guard);
        List<String> opts = options(Minecraft.getInstance().screen);
        assertTrue(opts.contains("ixralia.dialogue.opt.danger"));
        // The hire option appears exactly when the guard has a class.
        assertEquals(!guard.getClassId().isEmpty(), opts.contains("ixralia.dialogue.opt.hire"));
        // GLFW key 256 is Escape.
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(0, guard.talkTimeoutLeft());
        // Sin colonia: el líder no tiene diplomacia que ofrecer y un ciudadano suelto solo se despide.
        talk(p, spawn(p, "leader human"));
        press("ixralia.dialogue.opt.diplo");
        assertEquals(List.of("ixralia.dialogue.opt.back", "ixralia.dialogue.opt.bye"), options(Minecraft.getInstance().screen));
        talk(p, spawn(p, "citizen human"));
        assertEquals(List.of("ixralia.dialogue.opt.bye"), options(Minecraft.getInstance().screen));
        // Lejos del NPC (más de 8 bloques) las respuestas no llegan.
        talk(p, guard);
        Screen before = Minecraft.getInstance().screen;
        // Moves 20 blocks away, past the 8-block reply range, before pressing.
        p.moveTo(p.getX() + 20, p.getY(), p.getZ());
        press("ixralia.dialogue.opt.who");
        // The same screen object means no reply arrived.
        assertSame(before, Minecraft.getInstance().screen);
    }

    static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        // Counts the item across the whole inventory container, adding up every matching stack.
        return n;
    }
}
