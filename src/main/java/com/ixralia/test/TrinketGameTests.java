/*
 * Game tests for trinkets in the empty template. They check that every kind is registered with a
 * texture and a translated name, that slots and rarities are covered, that random trinkets keep to
 * level limits, that equipped trinkets change the player's gear stats, and that menu slots filter
 * by trinket type. Trinkets come from Trinkets.random and Trinkets.create with seeded RandomSource
 * values, so each run draws the same results. Every check runs at once and ends with succeed.
 */
package com.ixralia.test;

import com.ixralia.loot.GearStats;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.rpg.Stat;
import com.ixralia.trinket.TrinketBag;
import com.ixralia.trinket.TrinketEvents;
import com.ixralia.trinket.TrinketItem;
import com.ixralia.trinket.TrinketKind;
import com.ixralia.trinket.TrinketMenu;
import com.ixralia.trinket.TrinketSlot;
import com.ixralia.trinket.Trinkets;

import java.io.InputStream;
import java.util.ArrayList;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class TrinketGameTests {

    /** Cada abalorio está registrado y tiene textura y nombre; los slots tienen etiqueta. */
    @GameTest(template = "empty")
    public static void everyTrinketHasItemTextureAndName(GameTestHelper h) throws Exception {
        // At least 80 kinds must exist, and each one needs a registered item, a texture resource
        // and a translated name.
        h.assertTrue(TrinketKind.values().size() >= 80, "Al menos 80 abalorios: "
                + TrinketKind.values().size());
        for (TrinketKind k : TrinketKind.values()) {
            h.assertTrue(Trinkets.BY_KIND.get(k) != null, "Registrado " + k.id);
            // The texture is looked up on the classpath as
            // assets/ixralia/textures/item/trinket_<id>.png, and try-with-resources closes the
            // stream.
            try (InputStream in = TrinketGameTests.class.getResourceAsStream(
                    "/assets/ixralia/textures/item/trinket_" + k.id + ".png")) {
                h.assertTrue(in != null, "Falta la textura de " + k.id);
            }
            // An untranslated name falls back to its translation key, which starts with item., so
            // a name that starts this way means the language entry is missing.
            h.assertTrue(!Trinkets.BY_KIND.get(k).get().getName(
                    new net.minecraft.world.item.ItemStack(Trinkets.BY_KIND.get(k).get()))
                    .getString().startsWith("item."), "Falta el nombre de " + k.id);
            for (TrinketSlot s : TrinketSlot.values()) {
                h.assertTrue(s.displayName() != null, "slot");
            }
        }
        // Cada slot tiene varios abalorios posibles y hay de todas las rarezas.
        for (TrinketSlot s : TrinketSlot.values()) {
            // Counts the kinds whose slot field matches; any slot with fewer than eight fails.
            h.assertTrue(TrinketKind.values().stream().filter(k -> k.slot == s).count() >= 8,
                    "Suficientes abalorios de " + s.id);
        }
        for (com.ixralia.loot.Rarity rr : new com.ixralia.loot.Rarity[] {
                com.ixralia.loot.Rarity.COMMON, com.ixralia.loot.Rarity.RARE,
                com.ixralia.loot.Rarity.EPIC, com.ixralia.loot.Rarity.LEGENDARY,
                com.ixralia.loot.Rarity.MYTHIC, com.ixralia.loot.Rarity.COSMIC }) {
            // Each of the six listed rarities must be used by at least one kind.
            h.assertTrue(TrinketKind.values().stream().anyMatch(k -> k.rarity == rr),
                    "Hay abalorios " + rr);
        }
        h.succeed();
    }

    /** Los abalorios aleatorios respetan el nivel mínimo y tienen afijos. */
    @GameTest(template = "empty")
    public static void randomTrinketsRespectLevelAndHaveAffixes(GameTestHelper h) {
        // The fixed seed 42 makes the 200 draws repeat exactly on every run.
        RandomSource r = RandomSource.create(42L);
        for (int i = 0; i < 200; i++) {
            var s = Trinkets.random(r, 30, 0.0f, Rarity.COMMON);
            h.assertTrue(s.getItem() instanceof TrinketItem, "Es un abalorio");
            TrinketKind k = ((TrinketItem) s.getItem()).kind;
            // Each draw must be a TrinketItem whose kind has a minimum level of 45 or less, unless
            // that kind is COMMON.
            h.assertTrue(k.minLevel <= 45 || k.rarity == Rarity.COMMON,
                    "Nivel permitido para " + k.id);
        }
        // A wizard_hat created at level 60 must carry the GEAR data component.
        ItemStack epic = Trinkets.create(TrinketKind.byId("wizard_hat"), 60, r);
        h.assertTrue(epic.has(ModComponents.GEAR.get()), "Tiene datos de equipo");
        h.succeed();
    }

    /** Los abalorios equipados suman bonos y rasgos al jugador. */
    @GameTest(template = "empty")
    public static void equippedTrinketsAddStatsAndEffects(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // A baseline is taken before equipping anything: no feather_fall trait, plus the current
        // strength value.
        GearStats before = GearStats.of(p);
        h.assertTrue(!before.has("feather_fall"), "Sin abalorios no hay rasgos");
        int str0 = before.stat(Stat.STRENGTH);
        // Equipar: capa de plumas (efecto) y guantes (fuerza).
        ArrayList<ItemStack> list = new ArrayList<>();
        // The list is filled to TrinketBag.SIZE empty stacks so that indexes 2 and 3 exist; the
        // cape goes at 2 and the wraps at 3.
        for (int i = 0; i < TrinketBag.SIZE; i++) list.add(ItemStack.EMPTY);
        list.set(2, Trinkets.create(TrinketKind.byId("feathered_cape"), 40,
                RandomSource.create(1)));
        list.set(3, Trinkets.create(TrinketKind.byId("berserker_wraps"), 40,
                RandomSource.create(2)));
        // The bag is stored as the player's TRINKETS attachment, and TrinketEvents.changed is
        // called before GearStats.of reads the stats again.
        p.setData(com.ixralia.rpg.ModAttachments.TRINKETS.get(), new TrinketBag(list));
        TrinketEvents.changed(p);
        GearStats after = GearStats.of(p);
        h.assertTrue(after.has("feather_fall"), "La capa de plumas da caída de pluma");
        h.assertTrue(after.stat(Stat.STRENGTH) > str0,
                "Los guantes dan fuerza: " + after.stat(Stat.STRENGTH));
        h.succeed();
    }

    /** Cada hueco solo acepta su tipo de abalorio. */
    @GameTest(template = "empty")
    public static void trinketMenuOnlyAcceptsMatchingSlots(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        // The menu is built with container id 1 over the player's inventory and an empty bag.
        TrinketMenu menu = new TrinketMenu(1, p.getInventory(), com.ixralia.trinket.TrinketBag.empty());
        ItemStack ring = Trinkets.create(TrinketKind.byId("iron_ring"), 1,
                RandomSource.create(3));
        // An iron ring is offered to menu slots 0, 5, 6 and 7; only 6 and 7 may accept it.
        h.assertTrue(!menu.slots.get(0).mayPlace(ring),
                "El hueco del sombrero rechaza anillos");
        h.assertTrue(menu.slots.get(6).mayPlace(ring) && menu.slots.get(7).mayPlace(ring),
                "Los dos huecos de anillo aceptan anillos");
        h.assertTrue(!menu.slots.get(5).mayPlace(ring), "El talismán rechaza anillos");
        h.succeed();
    }
}
