/*
 * Tests fishing by driving the client screens and the server logic through one shared booted host.
 * angler builds a pond and routes the client's payloads to a fresh player. castUntilBite casts,
 * watches the bobber sink and reels in, returning the screen the client opened. play renders that
 * screen into a recording GuiGraphics and presses or releases the mouse from what it recorded. The
 * zone, fish and text fields are filled only during rendering. reconnectDev restores the client's
 * screen and player after each test.
 */
package com.ixralia.wild;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.client.FishingLogScreen;
import com.ixralia.client.FishingMinigameScreen;
import com.ixralia.content.Content;
import com.ixralia.fishing.BaitItem;
import com.ixralia.fishing.FishItem;
import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishingItems;
import com.ixralia.fishing.FishingService;
import com.ixralia.loot.ModComponents;
import com.ixralia.network.FishingPayloads;
import com.ixralia.rpg.ModAttachments;
import host.IxraliaHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Pesca (jobs 10.1–10.3): caña al agua, picada, minijuego en el cliente, captura en el servidor. */
class FishingTest {
    static final IxraliaHost host = IxraliaHost.boot();
    /**
     * Written by the overrides in eyes() during each render, then read by play and the log
     * assertions.
     */
    private int zoneTop, zoneBot, fishY;
    private final List<String> seen = new ArrayList<>();

    /** Lo que el jugador ve en la pantalla: la zona, el pez y los textos. */
    private GuiGraphics eyes() {
        // Overrides record coordinates and text instead of drawing anything.
        return new GuiGraphics(Minecraft.getInstance(), null) {
            @Override public void fill(int x0, int y0, int x1, int y1, int color) {
                // A fill in either of these two colours is taken as the zone, storing its top and
                // bottom y.
                if (color == 0xA050E050 || color == 0xA0308030) { zoneTop = y0; zoneBot = y1; }
            }
            // Adds 8 to reach the middle of the 16-pixel item icon.
            @Override public void renderItem(ItemStack s, int x, int y) { fishY = y + 8; }
            @Override public int drawString(Font f, Component t, int x, int y, int c, boolean shadow) { seen.add(t.getString()); return x; }
            @Override public void drawCenteredString(Font f, Component t, int x, int y, int c) { seen.add(t.getString()); }
        };
    }

    /** Un jugador nuevo junto a un estanque, con la caña en la mano y como cliente conectado. */
    private ServerPlayer angler(String name, int x) {
        ServerPlayer p = host.login(name);
        p.moveTo(x + 0.5, 63, 0.5, 0f, 0f);
        // The pond spans 9 blocks across x, z 2 to 16 and y 58 to 62, ahead of a player facing yaw
        // 0 (toward +z).
        for (int dx = -4; dx <= 4; dx++) for (int z = 2; z <= 16; z++) for (int y = 58; y <= 62; y++)
            host.overworld.setBlockAndUpdate(new BlockPos(x + dx, y, z), Blocks.WATER.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FishingItems.BAMBOO_ROD.get()));
        // Client payloads are sent as this player until reconnectDev restores the host's player.
        PacketDistributor.clientPlayer = () -> p;
        return p;
    }

    /** Lanza, espera a que el corcho se hunda y recoge: devuelve la pantalla que abre el cliente. */
    private Screen castUntilBite(ServerPlayer p) {
        p.getMainHandItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        // 30 ticks let the bobber land and settle before its floating height is recorded.
        host.tick(30);
        double floating = p.fishing.getY();
        // Up to 1000 ticks, waiting for the bobber to drop below its floating height, which marks
        // the bite.
        for (int i = 0; i < 1000 && p.fishing.getY() >= floating; i++) host.tick(1);
        p.getMainHandItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        return Minecraft.getInstance().screen;
    }

    /** Juega el minijuego como un jugador: mantiene pulsado mientras el pez está por encima de la zona. */
    private void play(Screen s) {
        Minecraft mc = Minecraft.getInstance();
        // Stops when the screen closes or after 900 ticks. Each tick renders first, so that the
        // recorded positions are current.
        for (int i = 0; i < 900 && mc.screen == s; i++) {
            s.render(eyes(), 0, 0, 0);
            // Screen y grows downward, so a smaller fishY is above the zone midpoint. For a zone
            // from 100 to 140, a fish at 110 means pressing.
            mc.mouseHandler.setLeftPressed(fishY < (zoneTop + zoneBot) / 2);
            host.tick(1);
        }
        // Releasing here keeps a held button from carrying into the next test.
        mc.mouseHandler.setLeftPressed(false);
    }

    private static List<String> chat(ServerPlayer p) {
        // Full resolved text, to compare with tr() output that includes arguments.
        return p.getReceivedMessages().stream().map(Component::getString).toList();
    }

    /** Las claves de idioma de lo que recibió el jugador. */
    private static List<String> keys(ServerPlayer p) {
        return p.getReceivedMessages().stream().map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).toList();
    }

    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    private static int fishCount(ServerPlayer p) {
        // Sums counts across every fish stack in the main inventory.
        return p.getInventory().items.stream().filter(s -> s.getItem() instanceof FishItem).mapToInt(ItemStack::getCount).sum();
    }

    @AfterEach
    void reconnectDev() {
        Minecraft.getInstance().setScreen(null);
        PacketDistributor.clientPlayer = () -> host.player;
    }

    private static ItemStack caughtFish(ServerPlayer p) {
        return p.getInventory().items.stream().filter(s -> s.getItem() instanceof FishItem).findFirst().orElse(ItemStack.EMPTY);
    }

    @Test
    void job10_1_aBiteOpensTheMinigameAndAWinLandsAFishWithSizeAndQuality() {
        ServerPlayer p = angler("Angler", 5000);
        int xp = p.totalExperience;
        Screen s = castUntilBite(p);
        assertInstanceOf(FishingMinigameScreen.class, s);
        play(s);
        ItemStack fish = caughtFish(p);
        assertFalse(fish.isEmpty());
        // The size is unboxed to an int here, so a missing size component fails this line.
        int cm = fish.get(ModComponents.SIZE_CM.get());
        assertNotNull(fish.get(ModComponents.QUALITY.get()));
        FishKind kind = ((FishItem) fish.getItem()).kind;
        String id = kind.id;
        // Both bounds are inclusive.
        assertTrue(cm >= kind.minCm && cm <= kind.maxCm);
        assertEquals(1, p.getData(ModAttachments.FISH_LOG).get(id).count());
        assertTrue(p.totalExperience > xp);
        assertTrue(chat(p).contains(tr("ixralia.fishing.caught", kind.displayName(), cm)));
        assertTrue(keys(p).contains("ixralia.fishing.new_species"));
    }

    @Test
    void job10_2_aLineClickedOntoTheRodBaitInTheOffHandAndATrapThatFishesAlone() {
        ServerPlayer p = angler("Tackler", 5100);
        // La línea se "equipa" soltándola sobre la caña en el inventario.
        ItemStack rod = p.getMainHandItem();
        var menu = p.inventoryMenu;
        // Matches by identity, so the slot is the one holding this exact rod stack.
        int slot = menu.slots.stream().filter(sl -> sl.getItem() == rod).findFirst().orElseThrow().index;
        menu.setCarried(new ItemStack(Content.item("silk_line"), 2));
        // A left PICKUP click drops the carried lines onto the rod, which takes one of the two.
        menu.clicked(slot, 0, ClickType.PICKUP, p);
        assertEquals("ixralia:silk_line", rod.get(ModComponents.LINE.get()));
        assertEquals(1, menu.getCarried().getCount());
        // Con cebo en la otra mano, la captura gasta uno.
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(FishingItems.WORM.get(), 3));
        play(castUntilBite(p));
        assertFalse(caughtFish(p).isEmpty());
        assertEquals(2, p.getOffhandItem().getCount());

        // Trampa junto al agua: se ceba, pesca sola cada ~30 s y se vacía con clic derecho.
        BlockPos trap = new BlockPos(5100, 62, 1);
        // The trap spot, which the pond had filled with water, is cleared so the trap can be
        // placed on the block below it.
        host.overworld.removeBlock(trap, false);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.BLOCK_BY_ID.get("fish_trap").get()));
        p.getMainHandItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(trap.below()), Direction.UP, trap.below(), false)));
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(trap), Direction.UP, trap, false);
        ItemStack dough = new ItemStack(FishingItems.DOUGH_BALL.get(), 2);
        // Both dough balls go into the trap, leaving the stack empty.
        host.overworld.getBlockState(trap).useItemOn(dough, host.overworld, p, InteractionHand.MAIN_HAND, hit);
        assertTrue(dough.isEmpty());
        // 610 ticks is just over 30 seconds, enough for one catch.
        host.tick(610);
        int before = fishCount(p);
        // A right click with an empty hand moves exactly one fish to the player.
        host.overworld.getBlockState(trap).useWithoutItem(host.overworld, p, hit);
        assertEquals(before + 1, fishCount(p));
    }

    @Test
    void job10_3_theFishingLogShowsCountsAndBestSizes() {
        ServerPlayer p = angler("Logger", 5200);
        // Two carp records, so the log must show a count of 2 and a best size of 55.
        p.getData(ModAttachments.FISH_LOG).record("carp", 40);
        p.getData(ModAttachments.FISH_LOG).record("carp", 55);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FishingItems.FISHING_LOG.get()));
        p.getMainHandItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        Screen s = Minecraft.getInstance().screen;
        assertInstanceOf(FishingLogScreen.class, s);
        s.render(eyes(), 0, 0, 0);
        assertTrue(seen.contains(FishKind.byId("carp").displayName().getString()), seen.toString());
        assertTrue(seen.contains(tr("ixralia.fishing.log_count", 2)) && seen.contains(tr("ixralia.fishing.log_best", 55)), seen.toString());
        // An unlogged species shows as ???.
        assertTrue(seen.contains("???"));
        assertTrue(seen.contains(tr("ixralia.fishing.log_header", 1, FishKind.values().size())));
    }

    private static double w(FishKind k, boolean night, boolean rain, int tier, BaitItem.Kind bait) {
        // Passes the kind's own habitats so that only time, rain, rod tier and bait vary between
        // calls.
        return FishingService.weight(k, List.copyOf(k.habitats), night, rain, tier, bait, true);
    }

    private static FishKind first(java.util.function.Predicate<FishKind> f) {
        return FishKind.values().stream().filter(f).findFirst().orElseThrow();
    }

    @Test
    void theRollWeighsHabitatTimeRainRodAndBait() {
        FishKind carp = FishKind.byId("carp"), night = first(k -> k.time.equals("night"));
        FishKind rainy = first(k -> k.rain), rare = first(k -> k.rarity >= 4);
        // A kind with no matching habitat gets zero weight.
        assertEquals(0, FishingService.weight(carp, List.of("nowhere"), false, false, 0, null, false));
        assertTrue(w(carp, false, false, 0, BaitItem.Kind.SWEET) > w(carp, false, false, 0, null));
        assertTrue(w(night, true, false, 0, null) > w(night, false, false, 0, null));
        // Rain exactly triples the weight of a rain-loving kind.
        assertEquals(3.0, w(rainy, false, true, 0, null) / w(rainy, false, false, 0, null), 1e-9);
        assertTrue(w(rare, false, false, 2, null) > w(rare, false, false, 0, null));
        // Sin ningún candidato sale la perca.
        assertEquals("perch", FishingService.roll(List.of("nowhere"), false, false, 0, null, false, RandomSource.create(1)).id);
        // Mejor actuación y mejor caña, mejor calidad.
        int small = 0, big = 0;
        // Both rolls use the same 50 seeds, so only performance and rod tier differ between the
        // sums.
        for (int i = 0; i < 50; i++) {
            small += FishingService.createCatch(carp, 0, 0, null, RandomSource.create(i)).get(ModComponents.QUALITY.get());
            big += FishingService.createCatch(carp, 100, 2, null, RandomSource.create(i)).get(ModComponents.QUALITY.get());
        }
        assertTrue(big > small);
    }

    @Test
    void aClosedMinigameOrATooFastResultLosesTheFish() {
        ServerPlayer p = angler("Quitter", 5300);
        Screen s = castUntilBite(p);
        // Closing the screen loses the fish and sends the escaped key.
        s.onClose(); // Esc antes de terminar
        assertTrue(caughtFish(p).isEmpty());
        assertTrue(keys(p).contains("ixralia.fishing.escaped"));
        // Un resultado "ganado" que llega demasiado pronto tras la picada se rechaza.
        Screen again = castUntilBite(p);
        // A won result that arrives too soon after the bite is refused and gives no fish.
        PacketDistributor.sendToServer(new FishingPayloads.Result(true, 100, 10));
        assertTrue(caughtFish(p).isEmpty());
        again.onClose();
        // Sin picada pendiente, un resultado no hace nada.
        int lines = p.getReceivedMessages().size();
        PacketDistributor.sendToServer(new FishingPayloads.Result(true, 100, 200));
        assertEquals(lines, p.getReceivedMessages().size());
        assertTrue(caughtFish(p).isEmpty());
    }
}
