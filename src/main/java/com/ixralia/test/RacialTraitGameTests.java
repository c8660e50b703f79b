/*
 * Game tests that check racial trait data and behaviour. The first test reads every registered
 * race, and the Spanish language file as raw text, and checks that each race names a passive and a
 * drawback, each with a name key and a description key. The second test builds one mock server
 * player and switches its race through the RPG data attachment. After each switch it posts
 * NeoForge events straight to the event bus and reads back the equipment, the cancel flags, the
 * health or the damage amount. Each race's checks run after the previous race's state changes on
 * that same player.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.race.RacialTraits;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgRegistries;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests de rasgos raciales: textos de cada raza y los rasgos que actúan sobre el equipo, la comida y el daño.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class RacialTraitGameTests {

    /** Toda raza debe tener algo que DAR y algo que QUITAR con nombre en castellano. */
    @GameTest(template = "empty")
    public static void everyRaceHasAPassiveAndADrawbackWithText(GameTestHelper h) throws Exception {
        Registry<RaceDefinition> races = h.getLevel().registryAccess().registryOrThrow(RpgRegistries.RACE);
        String lang;
        // If the resource is missing, the stream is null and readAllBytes throws, so the test
        // fails before any race is checked.
        try (InputStream in = RacialTraitGameTests.class.getResourceAsStream("/assets/ixralia/lang/es_es.json")) {
            lang = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Map.Entry<ResourceKey<RaceDefinition>, RaceDefinition> e : races.entrySet()) {
            String id = e.getKey().location().getPath();
            RaceDefinition r = e.getValue();
            h.assertTrue(r.passive().isPresent() && r.drawback().isPresent(), id + " necesita pasiva y desventaja");
            for (String t : new String[]{r.passive().orElse("?"), r.drawback().orElse("?")}) {
                // The keys are matched with their surrounding quotes so that a longer key sharing
                // the prefix does not count. For the trait bouncy, the file must contain
                // "trait.ixralia.bouncy" and "trait.ixralia.bouncy.desc", both quoted.
                h.assertTrue(lang.contains("\"trait.ixralia." + t + "\"") && lang.contains("\"trait.ixralia." + t + ".desc\""),
                        id + ": falta el texto del rasgo " + t);
            }
        }
        // This is a lower bound, so registries with more than 27 races still pass.
        h.assertTrue(races.size() >= 27, "27 razas jugables: " + races.size());
        h.succeed();
    }

    /** Los rasgos que dependen de eventos, lanzados sobre un jugador de prueba. */
    @GameTest(template = "empty")
    public static void trickyTraitsWork(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        // Changing the race on this attachment is what RacialTraits.has reads, as the slime check
        // below shows.
        PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);

        // No llevar peto (slime): se le quita y vuelve al inventario
        data.setRace(Ixralia.id("slime"));
        h.assertTrue(RacialTraits.has(p, "no_armor") && RacialTraits.has(p, "bouncy"), "Rasgos del slime");
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        p.tickCount = 10;
        // Posting the post-tick event by hand runs the armour handler synchronously, so the next
        // assertions see its result without waiting for a server tick.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        h.assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).isEmpty(), "El slime no debería llevar peto");
        h.assertTrue(p.getInventory().contains(new ItemStack(Items.IRON_CHESTPLATE)), "El peto vuelve al inventario");

        // Comida selectiva (mantis): no come pan
        data.setRace(Ixralia.id("mantis"));
        // The last argument is the use duration given to the event. The diet check is expected to
        // cancel the event itself rather than the eating.
        LivingEntityUseItemEvent.Start bread = new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.BREAD), 32);
        NeoForge.EVENT_BUS.post(bread);
        h.assertTrue(bread.isCanceled(), "La mantis no debería comer pan");
        LivingEntityUseItemEvent.Start beef = new LivingEntityUseItemEvent.Start(p, new ItemStack(Items.COOKED_BEEF), 32);
        NeoForge.EVENT_BUS.post(beef);
        h.assertFalse(beef.isCanceled(), "La mantis sí come carne");

        // Nueve vidas (felina): un golpe letal no mata y lo consume; el segundo ya no se cancela
        data.setRace(Ixralia.id("feline"));
        // Starting from full health lets the assertion tell a canceled lethal hit apart from one
        // that changed nothing: the health must end above 0 and below the maximum.
        p.setHealth(p.getMaxHealth());
        LivingIncomingDamageEvent lethal = new LivingIncomingDamageEvent(p,
                new DamageContainer(p.damageSources().generic(), 1000));
        NeoForge.EVENT_BUS.post(lethal);
        h.assertTrue(lethal.isCanceled() && p.getHealth() > 0 && p.getHealth() < p.getMaxHealth(),
                "Nueve vidas: " + p.getHealth());
        // An identical 1000-point hit posted right after, with no ticks in between, must go
        // through. This shows the first hit used up the trait.
        LivingIncomingDamageEvent again = new LivingIncomingDamageEvent(p,
                new DamageContainer(p.damageSources().generic(), 1000));
        NeoForge.EVENT_BUS.post(again);
        h.assertFalse(again.isCanceled(), "Nueve vidas tiene recarga");

        // Piel de piedra (golem): un 15% menos de daño
        data.setRace(Ixralia.id("golem"));
        DamageSource src = p.damageSources().generic();
        LivingIncomingDamageEvent hit = new LivingIncomingDamageEvent(p, new DamageContainer(src, 10));
        NeoForge.EVENT_BUS.post(hit);
        // A 10-point hit reduced by 15% gives 10 × 0.85 = 8.5. The small tolerance absorbs float
        // rounding.
        h.assertTrue(Math.abs(hit.getAmount() - 8.5f) < 1.0e-3, "Piel de piedra: " + hit.getAmount());
        // This line is reached only if every assertion above passed, since a failed assertion
        // throws and ends the test.
        h.succeed();
    }
}
