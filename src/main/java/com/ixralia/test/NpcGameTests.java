/*
 * Game tests for the tribe NPC systems, run in a live level: reputation, currency, dialogue trees
 * and their translations, NPC skins, shops, saving and damage, levels, sleeping and summon
 * scaling. Two helpers build the fixtures that most tests share. spawn places a fully configured
 * TribeNpc in the test structure, and player makes a mock server player with a chosen race and the
 * tank class. Each test checks its results through GameTestHelper and ends with succeed. The
 * dialogue test reads both language JSON files from the classpath. The sleep test changes the
 * level's day time and puts the old value back in a finally block.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.ability.Summons;
import com.ixralia.item.ClassSigilItem;
import com.ixralia.item.ModItems;
import com.ixralia.loot.GearData;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.mob.MobLeveling;
import com.ixralia.npc.Currency;
import com.ixralia.npc.Dialogue;
import com.ixralia.npc.DialogueService;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcLevels;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.Reputation;
import com.ixralia.npc.Shop;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.world.TribePalette;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas en juego del sistema de habitantes, comercio, diálogos y reputación.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class NpcGameTests {

    // ------------------------------------------------------------ ayudas

    private static TribeNpc spawn(GameTestHelper h, NpcRole role, String race, String teaches) {
        // The NPC is positioned and configured through setup (race, role, taught class, a random
        // name for the race, and pos as a second position argument) before addFreshEntity, so it
        // enters the world already set up. The +0.5 on X and Z centres it on the block at relative
        // position (1, 2, 1).
        TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(1, 2, 1));
        npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        npc.setup(race, role, teaches,
                NpcNames.pick(race, h.getLevel().random), pos);
        h.getLevel().addFreshEntity(npc);
        return npc;
    }

    /**
     * Every test player gets the "tank" class whatever its race; only the race varies between
     * tests.
     */
    private static ServerPlayer player(GameTestHelper h, String race) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        PlayerRpgData d = p.getData(ModAttachments.RPG_DATA);
        d.setRace(Ixralia.id(race));
        d.setRpgClass(Ixralia.id("tank"));
        return p;
    }

    // ------------------------------------------------------ reputación

    @GameTest(template = "empty")
    public static void reputationStartsFromRaceAndMovesPrices(GameTestHelper h) {
        // Starting reputation comes from the player's race against the tribe's race: a dwarf
        // starts at +25 among dwarves (FRIENDLY) and at -15 among elves (NEUTRAL).
        RegistryAccess access = h.getLevel().registryAccess();
        PlayerRpgData dwarf = new PlayerRpgData();
        dwarf.setRace(Ixralia.id("dwarf"));

        h.assertTrue(Reputation.get(access, dwarf, Ixralia.id("dwarf")) == 25,
                "Un enano empieza con +25 entre enanos");
        h.assertTrue(Reputation.get(access, dwarf, Ixralia.id("elf")) == -15,
                "Un enano empieza con -15 entre elfos");

        h.assertTrue(Reputation.tier(25) == Reputation.Tier.FRIENDLY
                && Reputation.tier(-15) == Reputation.Tier.NEUTRAL, "Niveles de reputación");

        // Adding 500 to the elf value of -15 must stop at 100. Adding -1000 afterwards must stop
        // at -100, which is the HOSTILE tier.
        Reputation.add(access, dwarf, Ixralia.id("elf"), 500);
        h.assertTrue(Reputation.get(access, dwarf, Ixralia.id("elf")) == 100,
                "La reputación se limita a 100");
        Reputation.add(access, dwarf, Ixralia.id("elf"), -1000);
        h.assertTrue(Reputation.get(access, dwarf, Ixralia.id("elf")) == -100
                && Reputation.tier(-100) == Reputation.Tier.HOSTILE, "La reputación se limita a -100");

        // The price checks only compare values at the ends and the middle. The buy multiplier must
        // fall as reputation rises, and the sell fraction must be higher at +100 than at -100.
        h.assertTrue(Reputation.buyMultiplier(100) < Reputation.buyMultiplier(0)
                && Reputation.buyMultiplier(0) < Reputation.buyMultiplier(-100),
                "Mejor reputación, precios más bajos");
        h.assertTrue(Reputation.sellFraction(100) > Reputation.sellFraction(-100),
                "Mejor reputación, mejor venta");

        // Y sobrevive al guardado.
        PlayerRpgData loaded = PlayerRpgData.CODEC.parse(NbtOps.INSTANCE,
                PlayerRpgData.CODEC.encodeStart(NbtOps.INSTANCE, dwarf)
                        .getOrThrow()).getOrThrow();
        // After an NBT encode and decode round trip, the elf value must still be -100 rather than
        // the race default of -15. So a changed value has to travel through PlayerRpgData.CODEC
        // and cannot be worked out again from the race.
        h.assertTrue(Reputation.get(access, loaded, Ixralia.id("elf")) == -100,
                "La reputación no sobrevivió al guardado");
        h.succeed();
    }

    // ----------------------------------------------------------- monedas

    @GameTest(template = "empty")
    public static void moneyIsPaidWithChange(GameTestHelper h) {
        ServerPlayer p = player(h, "human");
        // Worked numbers: 250 received, 130 paid leaves 120. A payment of 121 is then one more
        // than the balance, so pay must return false and leave the 120 untouched.
        Currency.give(p, 250L);
        h.assertTrue(Currency.balance(p) == 250L, "Saldo tras recibir 250: " + Currency.balance(p));

        h.assertTrue(Currency.pay(p, 130L), "Debería poder pagar 130");
        h.assertTrue(Currency.balance(p) == 120L, "Saldo tras pagar 130: " + Currency.balance(p));

        h.assertFalse(Currency.pay(p, 121L), "No debería poder pagar más de lo que tiene");
        h.assertTrue(Currency.balance(p) == 120L, "Un pago fallido no cobra");
        h.succeed();
    }

    // ------------------------------------------------------- diálogos

    /** Todo lo que se le muestra al jugador está traducido en cada idioma. */
    @GameTest(template = "empty", timeoutTicks = 600)
    public static void dialoguesAreCompleteAndTranslated(GameTestHelper h) throws Exception {
        // Both key sets come from the mod's lang files, so a key missing from either language
        // fails the test. The expected keys are every dialogue key plus one lore key per tribe.
        Set<String> es = langKeys("es_es");
        Set<String> en = langKeys("en_us");

        // Clave existe en los dos idiomas.
        List<String> keys = new ArrayList<>(Dialogue.allKeys());
        for (String tribe : TribePalette.tribes()) {
            keys.add("ixralia.dialogue.lore." + tribe);
        }
        for (String k : keys) {
            h.assertTrue(es.contains(k), "Falta en es_es: " + k);
            h.assertTrue(en.contains(k), "Falta en en_us: " + k);
        }

        // Recorre el árbol de CADA rol y verifica que todo texto y opción
        // referencia claves traducidas, y que ningún nodo queda sin opciones.
        ServerPlayer p = player(h, "human");
        RegistryAccess access = h.getLevel().registryAccess();
        // Each role's dialogue tree is walked breadth first from "root". MASTER NPCs are human and
        // teach "paladin"; every other role uses an elf with nothing to teach. Every node must
        // have at least one option, and its text and option labels must resolve to translated
        // keys.
        for (NpcRole role : NpcRole.values()) {
            TribeNpc npc = spawn(h, role, role == NpcRole.MASTER ? "human" : "elf",
                    role == NpcRole.MASTER ? "paladin" : "");
            Set<String> seen = new HashSet<>();
            ArrayDeque<String> todo = new ArrayDeque<>(List.of("root"));
            while (!todo.isEmpty()) {
                String id = todo.poll();
                // seen stops nodes reached by more than one path, or by a loop back, from being
                // built and checked twice.
                if (!seen.add(id)) continue;
                Dialogue.Node node = Dialogue.build(npc, id, p);
                h.assertTrue(!node.options().isEmpty(),
                        role + "/" + id + " no tiene opciones");
                assertTranslated(h, node.text(), es, en, role + "/" + id);
                for (Dialogue.Option o : node.options()) {
                    assertTranslated(h, o.label(), es, en, role + "/" + id + " opción");
                    // Actions starting with "@" are commands such as "@close", not node ids, so
                    // they are not queued as nodes to visit.
                    if (!o.action().startsWith("@")) todo.add(o.action());
                }
            }
            // CITIZEN, NOMAD and RAIDER pass with a single node; every other role must reach at
            // least three distinct nodes.
            h.assertTrue(seen.size() >= (role == NpcRole.CITIZEN || role == NpcRole.NOMAD
                    || role == NpcRole.RAIDER ? 1 : 3),
                    role + " debería tener varios nodos: " + seen);
        }

        // Con reputación hostil solo ofrece despedirse.
        PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);
        // Adding -500 clamps the player's elf reputation to -100 (HOSTILE). The root node built
        // for that player must then offer only the "@close" option.
        Reputation.add(access, data, Ixralia.id("elf"), -500);
        TribeNpc elf = spawn(h, NpcRole.VILLAGER, "elf", "");
        Dialogue.Node hostile = Dialogue.build(elf, "root", p);
        h.assertTrue(hostile.options().size() == 1
                && hostile.options().get(0).action().equals("@close"), "Hostil: solo adiós");
        h.succeed();
    }

    /**
     * Walks a whole component tree. A translatable node's key must appear in both languages unless
     * the key contains ".minecraft.". Siblings are always visited, and so are any Component
     * arguments of a translatable node. Literal text is not checked itself, but its children still
     * are.
     */
    private static void assertTranslated(GameTestHelper h, Component c, Set<String> es,
                                         Set<String> en, String where) {
        if (c.getContents() instanceof TranslatableContents t
                && !t.getKey().contains(".minecraft.")) {
            h.assertTrue(es.contains(t.getKey()) && en.contains(t.getKey()),
                    where + ": falta la traducción " + t.getKey());
        }
        for (Component sib : c.getSiblings()) assertTranslated(h, sib, es, en, where);
        if (c.getContents() instanceof TranslatableContents t) {
            for (Object arg : t.getArgs()) {
                if (arg instanceof Component ac) assertTranslated(h, ac, es, en, where);
            }
        }
    }

    /**
     * Collects only the top-level keys of the JSON object. The values are ignored, so an empty
     * translation still counts as present. The try block closes the stream.
     */
    private static Set<String> langKeys(String file) throws Exception {
        try (InputStream in = NpcGameTests.class.getResourceAsStream(
                "/assets/ixralia/lang/" + file + ".json")) {
            JsonObject o = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new HashSet<>(o.keySet());
        }
    }

    /** Cada raza tiene su piel para cada rol: ni un habitante invisible. */
    @GameTest(template = "empty")
    public static void everyRaceAndRoleHasASkin(GameTestHelper h) {
        // Builds one texture path per tribe and role, in the form "<tribe>_<role id>.png", and
        // checks only that the resource exists on the classpath.
        for (String tribe : TribePalette.tribes()) {
            for (NpcRole role : NpcRole.values()) {
                String p = "/assets/ixralia/textures/entity/npc/" + tribe
                        + "_" + role.id + ".png";
                h.assertTrue(NpcGameTests.class.getResource(p) != null,
                        "Falta la piel " + p);
            }
        }
        h.succeed();
    }

    // --------------------------------------------------------- comercio

    @GameTest(template = "empty")
    public static void shopsSellBuyAndRespectReputation(GameTestHelper h) {
        ServerPlayer p = player(h, "human");
        RegistryAccess access = h.getLevel().registryAccess();
        PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);

        // Los catálogos según el oficio.
        for (NpcRole role : new NpcRole[]{NpcRole.GENERAL, NpcRole.BLACKSMITH,
                NpcRole.ALCHEMIST, NpcRole.MASTER}) {
            // Each catalog is checked on a dwarf trader, or a human paladin master. It must have
            // at least four offers, each with a non-empty stack and a base price above zero.
            TribeNpc npc = spawn(h, role, role == NpcRole.MASTER ? "human" : "dwarf",
                    role == NpcRole.MASTER ? "paladin" : "");
            List<Shop.Offer> offers = Shop.offers(npc);
            h.assertTrue(offers.size() >= 4, role + " debería vender varias cosas: " + offers.size());
            for (Shop.Offer o : offers) {
                h.assertTrue(!o.stack().isEmpty() && o.basePrice() > 0,
                        role + ": artículo inválido");
            }
        }

        // buy takes the player, the trader, an offer index and a count. With no coins yet, buying
        // one of offer 0 must return NO_MONEY.
        TribeNpc general = spawn(h, NpcRole.GENERAL, "human", "");

        // Sin dinero no se compra.
        h.assertTrue(DialogueService.buy(p, general, 0, 1) == DialogueService.BuyResult.NO_MONEY,
                "Sin monedas no se compra");

        // Con dinero, se compra y entra al inventario.
        Currency.give(p, 500L);
        long before = Currency.balance(p);
        // Two of offer 0 are bought with 500 coins. The balance must drop and the inventory must
        // then contain bread, which the test expects as the general trader's first offer.
        h.assertTrue(DialogueService.buy(p, general, 0, 2) == DialogueService.BuyResult.OK,
                "Con monedas se compra");
        h.assertTrue(Currency.balance(p) < before, "La compra cuesta dinero");
        h.assertTrue(p.getInventory().contains(new ItemStack(
                        general.getRole() == NpcRole.GENERAL ? Items.BREAD
                                : Items.AIR)),
                "Recibe lo comprado");

        // Una oferta bloqueada por reputación no se vende aunque se pueda pagar.
        h.assertTrue(DialogueService.buy(p, general, 11, 1)
                        == DialogueService.BuyResult.LOCKED_REPUTATION,
                "Reputación insuficiente");
        Reputation.add(access, data, Ixralia.id("human"), 80);
        h.assertTrue(DialogueService.buy(p, general, 11, 1)
                        == DialogueService.BuyResult.LOCKED_LEVEL,
                "Nivel insuficiente");

        // Vender equipo da dinero y vacía el hueco.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // An epic iron sword with gear level 20 is put in inventory slot 10. sell returns the
        // coins paid: the balance must grow by exactly that amount and the slot must end up empty.
        sword.set(ModComponents.GEAR.get(), new GearData(Rarity.EPIC, 20,
                List.of(), Optional.empty(), Optional.empty()));
        p.getInventory().setItem(10, sword);
        long money = Currency.balance(p);
        long got = DialogueService.sell(p, general, 10);
        h.assertTrue(got > 0L && Currency.balance(p) == money + got
                        && p.getInventory().getItem(10).isEmpty(),
                "Vender equipo da monedas: " + got);
        // Here 11 is an inventory slot, not an offer index. Selling from an empty slot pays 0.
        h.assertTrue(DialogueService.sell(p, general, 11) == 0L, "No compra un hueco vacío");

        // Con mala reputación no vende nada.
        Reputation.add(access, data, Ixralia.id("human"), -300);
        // Adding -300 clamps human reputation at -100. At that level even offer 0, which sold
        // earlier, is locked by reputation.
        h.assertTrue(DialogueService.buy(p, general, 0, 1)
                        == DialogueService.BuyResult.LOCKED_REPUTATION,
                "Hostil no vende");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void classMastersSellTheirEmblemAndSigil(GameTestHelper h) {
        // A dwarf master of "paladin" must offer a class emblem whose CLASS_LOCK component equals
        // the paladin id, and also the Artificer sigil.
        TribeNpc master = spawn(h, NpcRole.MASTER, "dwarf", "paladin");
        List<Shop.Offer> offers = Shop.offers(master);

        boolean emblem = offers.stream().anyMatch(o ->
                o.stack().is(ModItems.CLASS_EMBLEM.get())
                        && Ixralia.id("paladin").equals(o.stack().get(ModComponents.CLASS_LOCK.get())));
        boolean sigil = offers.stream().anyMatch(o ->
                o.stack().is(ModItems.ARTIFICER_SIGIL.get()));

        h.assertTrue(emblem, "El maestro vende el emblema de su clase");
        h.assertTrue(sigil, "Los enanos guardan el sello del Artífice");

        // Un maestro elfo no vende sellos.
        TribeNpc elfMaster = spawn(h, NpcRole.MASTER, "elf", "archer");
        // An elf archer master is the negative case: no offer may be a ClassSigilItem of any kind.
        h.assertTrue(Shop.offers(elfMaster).stream().noneMatch(
                        o -> o.stack().getItem() instanceof ClassSigilItem),
                "Los elfos no tienen sellos");
        h.succeed();
    }

    // ----------------------------------------------------- habitantes

    @GameTest(template = "empty")
    public static void npcsSurviveSavingAndAreInvulnerable(GameTestHelper h) {
        TribeNpc npc = spawn(h, NpcRole.MASTER, "dwarf", "paladin");

        // Guarda y recarga: no pierden rol, raza, clase ni nombre.
        CompoundTag tag = new CompoundTag();
        // The copy is read straight from the saved tag and never added to the level. Only race,
        // role, taught class and name are compared.
        npc.addAdditionalSaveData(tag);
        TribeNpc copy = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        copy.readAdditionalSaveData(tag);
        h.assertTrue(copy.getRace().equals("dwarf") && copy.getRole() == NpcRole.MASTER
                        && copy.getTeaches().equals("paladin")
                        && copy.getNpcName().equals(npc.getNpcName()),
                "Los datos del habitante no sobrevivieron al guardado");

        // Reciben daño pero no mueren: quedan heridos.
        float hp = npc.getHealth();
        // A 10-point hit must lower health. The 100000-point hit then checks that damage stops the
        // NPC above death: it stays alive, keeps at least 1 health and is marked wounded.
        npc.hurt(h.getLevel().damageSources().generic(), 10.0f);
        h.assertTrue(npc.getHealth() < hp, "Los habitantes reciben daño");

        npc.hurt(h.getLevel().damageSources().generic(), 100000.0f);
        h.assertTrue(npc.isAlive() && npc.getHealth() >= 1.0f && npc.isWounded(),
                "Los esenciales no mueren: quedan heridos");

        // Del tamaño de su raza.
        TribeNpc giant = spawn(h, NpcRole.VILLAGER, "giant", "");
        TribeNpc dwarf = spawn(h, NpcRole.VILLAGER, "dwarf", "");
        // Compares only the order of the two scales, not their exact values.
        h.assertTrue(dwarf.getScale() < giant.getScale(),
                "Escala dwarf " + dwarf.getScale() + " / giant " + giant.getScale());
        h.succeed();
    }

    // ------------------- niveles y combate

    @GameTest(template = "empty")
    public static void everyNpcHasLevelClassAndFights(GameTestHelper h) {
        // Each role listed is tried on a human NPC. Each must start at level 1 or higher, have a
        // combat class, count as a fighter, and show "[Nv " in its custom name.
        for (NpcRole role : new NpcRole[]{NpcRole.VILLAGER, NpcRole.ELDER,
                NpcRole.GENERAL, NpcRole.GUARD, NpcRole.MASTER}) {
            TribeNpc n = spawn(h, role, "human", role == NpcRole.MASTER ? "paladin" : "");
            h.assertTrue(n.getNpcLevel() >= 1, "Nivel inicial de " + role);
            h.assertTrue(!n.getClassId().isEmpty(), "Clase de combate de " + role);
            h.assertTrue(n.isFighter(), "Todos pelean: " + role);
            h.assertTrue(n.getCustomName().getString().contains("[Nv "),
                    "El nivel se ve en el nombre");
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void npcsGainXpAndLevelUp(GameTestHelper h) {
        TribeNpc n = spawn(h, NpcRole.VILLAGER, "human", "");
        // applyStats runs after setNpcLevel so that the measured max health already matches level
        // 10 before the level-up.
        n.setNpcLevel(10);
        NpcLevels.applyStats(n);
        int lvl = n.getNpcLevel();
        float maxHp = n.getMaxHealth();

        // Giving xpToNext(10) + 5 must raise the level by exactly one, to 11, increase max health,
        // and leave the extra 5 as current XP.
        NpcLevels.addXp(n, NpcLevels.xpToNext(lvl) + 5);
        h.assertTrue(n.getNpcLevel() == lvl + 1,
                "Sube un nivel: " + lvl + " -> " + n.getNpcLevel());
        h.assertTrue(n.getMaxHealth() > maxHp,
                "Más vida al subir: " + maxHp + " -> " + n.getMaxHealth());
        h.assertTrue(n.getNpcXp() == 5, "Conserva el sobrante: " + n.getNpcXp());
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void villagersSleepAtNightButGuardsDoNot(GameTestHelper h) {
        TribeNpc villager = spawn(h, NpcRole.VILLAGER, "human", "");
        TribeNpc guard = spawn(h, NpcRole.GUARD, "human", "");

        long old = h.getLevel().getDayTime();
        try {
            // 6000 and 18000 are midday and midnight on the vanilla day clock. Only the villager
            // sleeps at night, and only when it is not following a party.
            h.getLevel().setDayTime(6000L);
            h.assertFalse(villager.canSleepNow(), "De día no duermen");
            h.getLevel().setDayTime(18000L);
            h.assertTrue(villager.canSleepNow(), "De noche los habitantes duermen");
            h.assertFalse(guard.canSleepNow(), "Los guardias no duermen");

            // followingParty is a public field, so the test sets it directly without going through
            // any party logic.
            villager.followingParty = true;
            h.assertFalse(villager.canSleepNow(), "Quien acompaña a un equipo no duerme");
        } finally {
            h.getLevel().setDayTime(old);
        }
        h.succeed();
    }

    /** Una invocación escala con el nivel de su amo. */
    @GameTest(template = "empty")
    public static void summonsGetEightyPercentOfOwnerLevel(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.getData(ModAttachments.RPG_DATA).setLevel(50);
        // The summon level is 80 percent of the owner's: 50 gives 40. At owner level 1, 80 percent
        // is 0.8, and the result must still be 1.
        h.assertTrue(Summons.summonLevel(p) == 40, "80 % de 50 = 40: " + Summons.summonLevel(p));

        // Un amo de nivel 1 invoca como mínimo al nivel 1.
        p.getData(ModAttachments.RPG_DATA).setLevel(1);
        h.assertTrue(Summons.summonLevel(p) == 1, "Mínimo nivel 1");

        // La vida del monstruo escala con su nivel.
        Zombie zombie = EntityType.ZOMBIE.create(h.getLevel());
        // assignFixed on a zombie that is never added to the level must store level 40 in its mob
        // data. It must also raise max health above 40, which is higher than a vanilla zombie's
        // base health of 20.
        MobLeveling.assignFixed(zombie, 40);
        h.assertTrue(zombie.getData(ModAttachments.MOB_DATA).level() == 40
                        && zombie.getMaxHealth() > 40f,
                "El invocado escala con su nivel: " + zombie.getMaxHealth());
        h.succeed();
    }
}
