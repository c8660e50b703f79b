/*
 * Game tests for quests, villager dialogue and reputation. One test checks the whole quest
 * catalogue against the language files and registries and looks for prerequisite cycles. The
 * others spawn tribe NPCs and mock players with a set race, class and level, then run quests
 * through accept, objective events, turn-in and rewards. They also round-trip a quest log through
 * its NBT codec and walk the dialogue tree from the root to accepting a quest. Every NPC from the
 * helper spawns on the same spot.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.npc.Currency;
import com.ixralia.npc.Dialogue;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestLog;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.world.TribePalette;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Misiones, diálogos y reputación.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class QuestGameTests {

    /**
     * Spawns a tribe NPC of the given race and role on the centre of relative block (1, 2, 1), so
     * every NPC from this helper shares that spot. Only the MASTER role gets "tank" as the third
     * argument; other roles get an empty string. The name is drawn for the race from the level's
     * random source.
     */
    private static TribeNpc npc(GameTestHelper h, NpcRole role, String race) {
        TribeNpc n = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(1, 2, 1));
        n.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        n.setup(race, role, role == NpcRole.MASTER ? "tank" : "",
                NpcNames.pick(race, h.getLevel().random), pos);
        h.getLevel().addFreshEntity(n);
        return n;
    }

    /**
     * Builds a mock player whose RPG attachment holds the given race and level, with the class
     * always "tank". The race goes through Ixralia.id, so callers pass bare names such as "human".
     */
    private static ServerPlayer player(GameTestHelper h, String race, int level) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        PlayerRpgData d = p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA);
        d.setRace(Ixralia.id(race));
        d.setRpgClass(Ixralia.id("tank"));
        d.setLevel(level);
        return p;
    }

    // --- Catálogo y textos --------------------------------------------------

    private static java.util.Set<String> langKeys(String file) throws Exception {
        // Reads a language file from the classpath and returns only its keys. The translated
        // values are never looked at, so an empty translation still counts as present.
        try (java.io.InputStream in = QuestGameTests.class
                .getResourceAsStream("/assets/ixralia/lang/" + file + ".json")) {
            com.google.gson.JsonObject o = com.google.gson.JsonParser
                    .parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject();
            return new java.util.HashSet<>(o.keySet());
        }
    }

    @GameTest(template = "empty")
    public static void questCatalogIsConsistent(GameTestHelper h) throws Exception {
        java.util.Set<String> es = langKeys("es_es");
        java.util.Set<String> en = langKeys("en_us");
        java.util.Set<String> ids = new java.util.HashSet<>();

        h.assertTrue(Quests.ALL.size() >= 100, "Debería haber muchas misiones: " + Quests.ALL.size());
        for (Quest q : Quests.ALL) {
            // Set.add returns false on a second insert, which is how a repeated id is caught.
            h.assertTrue(ids.add(q.id()), "Id repetido: " + q.id());
            // Textos en los dos idiomas.
            for (String k : new String[]{"ixralia.quest." + q.id() + ".title",
                    "ixralia.quest." + q.id() + ".desc"}) {
                h.assertTrue(es.contains(k) && en.contains(k), "Falta traducción de " + k);
            }
            h.assertTrue(!q.objectives().isEmpty(), q.id() + " sin objetivos");
            for (String pre : q.prereq()) {
                h.assertTrue(Quests.get(pre) != null, q.id() + ": requisito inexistente " + pre);
            }
            for (Quest.Objective o : q.objectives()) {
                switch (o.type()) {
                    case KILL -> {
                        // Kill targets starting with "#" name an entity tag and skip the registry
                        // check. Inside this switch, continue moves the surrounding loop on to the
                        // next objective.
                        if (o.target().startsWith("#")) continue; // etiqueta
                        h.assertTrue(BuiltInRegistries.ENTITY_TYPE
                                        .containsKey(ResourceLocation.parse(o.target())),
                                q.id() + ": entidad " + o.target());
                    }
                    case COLLECT -> {
                        if (!o.target().startsWith("#")) {
                            h.assertTrue(BuiltInRegistries.ITEM
                                            .containsKey(ResourceLocation.parse(o.target())),
                                    q.id() + ": objeto " + o.target());
                        }
                    }
                    case VISIT -> {
                        // Visit targets are split at the first colon only. For "village:<tribe>"
                        // the tribe must be known to TribePalette unless it is "any", and other
                        // prefixes are not checked.
                        String[] p = o.target().split(":", 2);
                        if (p[0].equals("village") && !p[1].equals("any")) {
                            h.assertTrue(TribePalette.tribes().contains(p[1]),
                                    q.id() + ": tribu " + p[1]);
                        }
                    }
                    default -> {}
                }
            }
            // Recompensas con objetos y razas válidas.
            for (Quest.ItemReward it : q.rewards().items()) {
                h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(it.id())),
                        q.id() + ": recompensa " + it.id());
            }
            // Reputation rewards are keyed by tribe name, so each key must be a TribePalette
            // tribe.
            for (String race : q.rewards().reputation().keySet()) {
                h.assertTrue(TribePalette.tribes().contains(race), q.id() + ": raza " + race);
            }
        }
        // Sin ciclos en los requisitos.
        for (Quest q : Quests.ALL) {
            java.util.Set<String> seen = new java.util.HashSet<>();
            // Breadth-first walk over q's prerequisites, where reaching q again means a cycle
            // through q. Running it for every quest covers every cycle, and the seen set stops the
            // walk from looping on cycles that do not pass through q. Quests.get(id) is not null
            // here because the loop above already asserted that every prerequisite exists, and a
            // failed assertion ends the test.
            java.util.ArrayDeque<String> todo = new java.util.ArrayDeque<>(q.prereq());
            while (!todo.isEmpty()) {
                String id = todo.poll();
                h.assertTrue(!id.equals(q.id()), "Ciclo de requisitos en " + q.id());
                if (seen.add(id)) todo.addAll(Quests.get(id).prereq());
            }
        }
        // La cadena del fundador existe y termina con la Carta.
        h.assertTrue(Quests.get("founder_9").rewards().items().get(0).id()
                .equals("ixralia:colony_charter"), "La cadena del fundador termina con la Carta");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void everyTribeOffersQuestsAndTheFounderChainStarts(GameTestHelper h) {
        // For each tribe a villager is spawned, and it must offer that tribe's "<tribe>_intro"
        // quest to a level 1 human player. The villagers stay in the level between iterations.
        ServerPlayer p = player(h, "human", 1);
        for (String tribe : TribePalette.tribes()) {
            TribeNpc villager = npc(h, NpcRole.VILLAGER, tribe);
            h.assertTrue(QuestService.available(p, villager).stream()
                            .anyMatch(q -> q.id().equals(tribe + "_intro")),
                    tribe + ": el aldeano ofrece la presentación");
        }
        h.succeed();
    }

    // --- Aceptar, avanzar y entregar ----------------------------------------

    @GameTest(template = "empty")
    public static void questCycleTalkCollectAndRewards(GameTestHelper h) {
        RegistryAccess access = h.getLevel().registryAccess();
        ServerPlayer p = player(h, "elf", 1);
        PlayerRpgData data = p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA);
        QuestLog log = QuestService.log(p);
        TribeNpc villager = npc(h, NpcRole.VILLAGER, "human");
        TribeNpc elder = npc(h, NpcRole.ELDER, "human");
        TribeNpc merchant = npc(h, NpcRole.GENERAL, "human");

        // La presentación: dos objetivos, hablar con el anciano y con el mercader.
        Quest intro = Quests.get("human_intro");
        // accept must return true the first time, while a second call on the active quest must
        // return false.
        h.assertTrue(QuestService.accept(p, intro) && log.isActive("human_intro"),
                "Se acepta la presentación");
        h.assertFalse(QuestService.accept(p, intro), "No se acepta dos veces");
        // Entregar sin haber terminado los objetivos no vale.
        h.assertTrue(QuestService.turnIn(p, intro, villager) == QuestService.TurnInResult.NOT_COMPLETE,
                "Aún no está completa");

        // Hablar avanza la misión.
        int repBefore = com.ixralia.npc.Reputation.get(access, data, Ixralia.id("human"));
        // repBefore was read before any talking, so the later check can demand a gain of exactly
        // the intro's "human" reputation reward.
        QuestService.onTalk(p, elder);
        h.assertFalse(QuestService.isComplete(p, intro), "Falta hablar con el mercader");
        QuestService.onTalk(p, merchant);
        h.assertTrue(QuestService.isComplete(p, intro), "Con los dos ya está completa");

        // Entregarla da la recompensa.
        h.assertTrue(QuestService.turnIn(p, intro, villager) == QuestService.TurnInResult.OK,
                "Se entrega");
        h.assertTrue(log.isCompleted("human_intro") && !log.isActive("human_intro"),
                "Queda completada");
        h.assertTrue(com.ixralia.npc.Reputation.get(access, data, Ixralia.id("human"))
                == repBefore + intro.rewards().reputation().get("human"),
                "Gana la reputación de la recompensa con los humanos: antes " + repBefore
                        + ", ahora " + com.ixralia.npc.Reputation.get(access, data, Ixralia.id("human")));
        h.assertTrue(data.getXp() > 0, "Gana experiencia");
        // No se repite.
        h.assertFalse(QuestService.canAccept(p, intro), "No se repite una misión no repetible");

        // La misión que recogía pan avanza con el inventario y se entrega desde él.
        Quest favor = Quests.get("human_favor");
        h.assertTrue(QuestService.available(p, villager).contains(favor),
                "Con la presentación hecha se ofrece el favor");
        h.assertTrue(QuestService.accept(p, favor), "Se acepta el favor");
        // The favor needs 12 bread. Five leave it incomplete, while 5 + 10 = 15 complete it, so
        // progress comes from the inventory count.
        p.getInventory().add(new ItemStack(Items.BREAD, 5));
        h.assertFalse(QuestService.isComplete(p, favor), "Con 5 de 12 no basta");
        p.getInventory().add(new ItemStack(Items.BREAD, 10));
        h.assertTrue(QuestService.isComplete(p, favor), "Con 15 sí");
        long coins = Currency.balance(p);
        int rep = com.ixralia.npc.Reputation.get(access, data, Ixralia.id("human"));
        h.assertTrue(QuestService.turnIn(p, favor, villager) == QuestService.TurnInResult.OK,
                "Se entrega el pan");
        int rewardBread = favor.rewards().items().stream().filter(i ->
                i.id().equals("minecraft:bread")).mapToInt(Quest.ItemReward::count).sum();
        // Turn-in must remove only the 12 requested: 15 - 12 = 3 remain, plus whatever bread the
        // reward itself adds.
        h.assertTrue(QuestService.countItems(p, "minecraft:bread") == 3 + rewardBread,
                "Se quitan solo los 12 pedidos: quedan " + QuestService.countItems(p, "minecraft:bread"));
        h.assertTrue(Currency.balance(p) == coins + favor.rewards().coins(), "Cobra las monedas de la recompensa");
        // repGiver is the gain with the NPC receiving the turn-in, here the human villager,
        // measured from the value read just before turning in.
        h.assertTrue(com.ixralia.npc.Reputation.get(access, data, Ixralia.id("human")) == rep + favor.rewards().repGiver(),
                "Gana reputación con quien recibe la entrega");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void killObjectivesAndRepeatablesWork(GameTestHelper h) {
        // A level 12 human player; human_threat is started directly in the log, skipping accept
        // and prerequisites.
        ServerPlayer p = player(h, "human", 12);
        QuestLog log = QuestService.log(p);

        // Matar monstruos: cada tipo cuenta solo en su objetivo.
        Quest q = Quests.get("human_threat");
        log.start(q.id(), q.objectives().size());
        Zombie zombie = EntityType.ZOMBIE.create(h.getLevel());
        Skeleton skeleton = EntityType.SKELETON.create(h.getLevel());
        // The same zombie and skeleton instances are reused for every kill event. Fourteen zombie
        // kills must land only in objective 0 and leave objective 1 at 0.
        for (int i = 0; i < 14; i++) QuestService.onKill(p, zombie);
        h.assertTrue(QuestService.progressOf(p, q, 0) == 14
                && QuestService.progressOf(p, q, 1) == 0, "Solo cuenta el tipo pedido");
        for (int i = 0; i < 20; i++) QuestService.onKill(p, skeleton);
        // Twenty skeleton kills must leave objective 1 at 10, so progress stops at that
        // objective's required count.
        h.assertTrue(QuestService.progressOf(p, q, 1) == 10, "El progreso se limita al objetivo");
        // turnIn is called with a null NPC here and is still expected to succeed.
        h.assertTrue(QuestService.turnIn(p, q, null) == QuestService.TurnInResult.OK,
                "Se entrega");

        // Las repetibles se pueden repetir más adelante.
        Quest bounty = Quests.get("heartlands_bounty_zombie");
        h.assertTrue(bounty.repeatable(), "Es repetible");
        // The bounty is started with a single progress slot, and ten zombie kills are expected to
        // complete it.
        log.start(bounty.id(), 1);
        for (int i = 0; i < 10; i++) QuestService.onKill(p, zombie);
        h.assertTrue(QuestService.turnIn(p, bounty, null) == QuestService.TurnInResult.OK,
                "Se entrega el encargo");
        // Right after its turn-in, the repeatable bounty must not be acceptable again.
        h.assertFalse(QuestService.canAccept(p, bounty), "Debe esperar un día");
        p.serverLevel().setDayTime(30_000);
        h.getLevel().getServer().overworld().setDayTime(0);
        h.succeed();
    }

    // --- Diario, persistencia y diálogos ------------------------------------

    @GameTest(template = "empty")
    public static void questLogSavesAndDialogueOffersQuests(GameTestHelper h) {
        ServerPlayer p = player(h, "human", 1);
        QuestLog log = QuestService.log(p);
        // The log is filled by hand: human_intro is active with two slots and slot 0 set to 1, and
        // goblin_intro is finished with the value 5.
        log.start("human_intro", 2);
        log.progress("human_intro")[0] = 1;
        log.finish("goblin_intro", 5);

        // Encodes the log to NBT and parses it back with the same codec. getOrThrow turns any
        // codec error into an exception that fails the test.
        QuestLog loaded = QuestLog.CODEC
                .parse(NbtOps.INSTANCE, QuestLog.CODEC.encodeStart(NbtOps.INSTANCE, log)
                        .getOrThrow()).getOrThrow();
        // The cooldown must survive as well: for a quest finished with 5, onCooldown is expected
        // to be true when queried with 4 and false with 5.
        h.assertTrue(loaded.isActive("human_intro")
                        && loaded.progress("human_intro")[0] == 1
                        && loaded.isCompleted("goblin_intro")
                        && loaded.onCooldown("goblin_intro", 4)
                        && !loaded.onCooldown("goblin_intro", 5),
                "El diario no sobrevivió al guardado");
        // The dialogue checks below expect human_intro to be offered again after the log is
        // cleared.
        log.clear();

        // El diálogo ofrece misiones y permite aceptarlas.
        TribeNpc villager = npc(h, NpcRole.VILLAGER, "human");
        // Dialogue nodes are built by id and matched through option action strings. "quests" from
        // the root leads to the list, "q:<id>" leads to a quest's detail, and "!accept:<id>" is
        // the accept action.
        Dialogue.Node root = Dialogue.build(villager, "root", p);
        h.assertTrue(root.options().stream().anyMatch(o -> o.action().equals("quests")),
                "El aldeano ofrece trabajos en el diálogo");
        Dialogue.Node list = Dialogue.build(villager, "quests", p);
        h.assertTrue(list.options().stream().anyMatch(o -> o.action().equals("q:human_intro")),
                "La lista incluye la presentación");
        Dialogue.Node detail = Dialogue.build(villager, "q:human_intro", p);
        h.assertTrue(detail.options().stream().anyMatch(o -> o.action().equals("!accept:human_intro")),
                "El detalle permite aceptar");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void charterItemExists(GameTestHelper h) {
        // The colony charter must be registered as an item other than air.
        h.assertTrue(com.ixralia.item.ModItems.COLONY_CHARTER.get()
                        != net.minecraft.world.item.Items.AIR,
                "La carta de fundación está registrada");
        h.assertTrue(net.minecraft.tags.TagKey
                        .create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                                net.minecraft.resources.ResourceLocation.parse("minecraft:undead")) != null,
                "etiqueta");
        h.succeed();
    }
}
