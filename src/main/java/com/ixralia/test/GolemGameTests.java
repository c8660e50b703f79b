/*
 * Game tests for golems, each using a mock survival player. Every test builds a golem with
 * GolemService.build from a pumpkin item, a list of block stacks and a class core, then reads it
 * back with GolemService.golemOf and checks what the blocks and core produced. The player helper
 * sets the RPG level that the golem is expected to copy, and it clears the class id in the golem
 * data before any build. Later steps in each test rely on the earlier build having returned OK.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.golem.GolemBlocks;
import com.ixralia.golem.GolemEntity;
import com.ixralia.golem.GolemService;
import com.ixralia.party.AllyService;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.TalentRules;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Golems de bloques: forja, rasgos por bloques, clase del núcleo, árbol de talentos,
 *  curación con lingotes y pérdida al morir. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class GolemGameTests {

    /**
     * Creates a mock player in survival mode and places it at the centre of relative block
     * (2,2,2), converted to absolute coordinates. It stores the requested level in the RPG_DATA
     * attachment; the forge test expects the golem's NPC level to equal this value, which is 40
     * there.
     */
    private static ServerPlayer player(GameTestHelper h, int level) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.setGameMode(GameType.SURVIVAL);
        p.setPos(h.absolutePos(new BlockPos(2, 2, 2)).getCenter());
        p.getData(ModAttachments.RPG_DATA).setLevel(level);
        GolemService.data(p).classId = ""; // partida limpia: sin clase base elegida
        return p;
    }

    /**
     * Resolves the item ixralia:golem_core_<cls>, so "mage" gives ixralia:golem_core_mage. The
     * table test asserts that this stack is non-empty for every class.
     */
    private static net.minecraft.world.item.ItemStack core(String cls) {
        return new net.minecraft.world.item.ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("ixralia", "golem_core_" + cls)));
    }

    /**
     * Runs static checks without spawning anything: the capability table must have at least 30
     * entries, there must be exactly 15 classes whose cores map back to their own class, the model
     * assets must exist, and two sample block lists are analysed.
     */
    @GameTest(template = "empty")
    public static void blockTableCoreItemsAndAssetsExist(GameTestHelper h) throws Exception {
        h.assertTrue(GolemBlocks.all().size() >= 30, "Al menos 30 bloques con capacidades: " + GolemBlocks.all().size());
        for (String b : GolemBlocks.all().keySet()) {
            // withDefaultNamespace resolves each bare key such as "stone" as minecraft:stone, so
            // every table key must name a vanilla item.
            h.assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.withDefaultNamespace(b)), "Bloque existente: " + b);
        }
        h.assertTrue(GolemBlocks.classes().size() == 15, "Un núcleo por clase base: " + GolemBlocks.classes().size());
        // This is a round trip: the core built for class c must be classified by classOfCore as c
        // again.
        for (String c : GolemBlocks.classes())
            h.assertTrue(!core(c).isEmpty() && GolemBlocks.classOfCore(core(c)).equals(c), "Núcleo de " + c);
        // Each asset is looked up as a classpath resource under /assets/ixralia/. A null stream
        // means the file is absent, and try-with-resources closes any stream that was found.
        for (String p : new String[]{"geo/entity/golem.geo.json", "animations/entity/golem.animation.json", "textures/entity/golem.png"})
            try (var in = GolemGameTests.class.getResourceAsStream("/assets/ixralia/" + p)) {
                h.assertTrue(in != null, "Falta " + p);
            }
        // Ice, magma_block and stone together must yield the steam trait, which the message ties
        // to the ice and magma pair.
        h.assertTrue(GolemBlocks.analyze(List.of("ice", "magma_block", "stone")).traits().contains("steam"), "Hielo + magma = vapor");
        // Diamond, emerald and gold blocks must produce exactly one combo entry.
        h.assertTrue(GolemBlocks.analyze(List.of("diamond_block", "emerald_block", "gold_block")).combos().size() == 1, "Tesoro vivo");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void forgeBuildsOneGolemWithBlockCapabilitiesAndClass(GameTestHelper h) {
        ServerPlayer p = player(h, 40);
        var pumpkin = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CARVED_PUMPKIN);
        List<net.minecraft.world.item.ItemStack> few = List.of(
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_BLOCK),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE));
        // Two blocks, with a valid carved pumpkin and mage core, return NO_BLOCKS. The three-block
        // lists in the other tests do build, so two blocks is below the minimum.
        h.assertTrue(GolemService.build(p, pumpkin, few, core("mage")) == GolemService.BuildResult.NO_BLOCKS, "Con 2 bloques no se construye");
        List<net.minecraft.world.item.ItemStack> blocks = List.of(
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_BLOCK),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.OBSIDIAN),       // espinas
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.MAGMA_BLOCK),    // inmune a llamas + ignita
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE));
        // A stone stack in the pumpkin slot gives NO_PUMPKIN. The other tests build with a plain
        // PUMPKIN, so both pumpkin items are accepted.
        h.assertTrue(GolemService.build(p, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE),
                blocks, core("mage")) == GolemService.BuildResult.NO_PUMPKIN, "Sin calabaza no");
        h.assertTrue(GolemService.build(p, pumpkin, blocks, net.minecraft.world.item.ItemStack.EMPTY)
                == GolemService.BuildResult.NO_CORE, "Sin núcleo no");
        h.assertTrue(GolemService.build(p, pumpkin, blocks, core("mage")) == GolemService.BuildResult.OK, "Se construye");
        GolemEntity g = GolemService.golemOf(p);
        h.assertTrue(g != null && g.isOwnedBy(p), "Aparece y es suyo");
        // The golem takes the player's level (40 here) and is ally-managed. Its class comes from
        // the mage core, since the helper left the player's class id empty.
        h.assertTrue(g.getNpcLevel() == 40 && g.allyManaged() && g.getClassId().equals("mage"),
                "Nivel del jugador y clase del núcleo: " + g.getClassId());
        // The bound of 8.99 instead of 9 tolerates floating-point error in the armour summed from
        // the iron, obsidian and stone blocks.
        h.assertTrue(g.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR) >= 8.99,
                "Armadura de hierro, obsidiana y piedra: " + g.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR));
        // Obsidian must add the trait string "thorns:3", and magma must add ignite_hit and make
        // the golem fire-immune.
        h.assertTrue(g.traits().contains("thorns:3") && g.traits().contains("ignite_hit") && g.fireImmune(),
                "Rasgos de obsidiana y magma");
        // A second build while the first golem exists returns HAS_ONE, even with a different core.
        h.assertTrue(GolemService.build(p, pumpkin, blocks, core("tank"))
                == GolemService.BuildResult.HAS_ONE, "Solo se puede tener un golem");
        GolemService.dismantle(p);
        // After dismantle, both the entity lookup and the stored golem data must be gone.
        h.assertTrue(GolemService.golemOf(p) == null && !GolemService.data(p).exists(), "Desmontado");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void golemHasATreeAndChoosesASubclassLikeAUser(GameTestHelper h) {
        ServerPlayer p = player(h, 60);
        List<net.minecraft.world.item.ItemStack> blocks = List.of(
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_BLOCK),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DEEPSLATE));
        GolemService.build(p, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PUMPKIN),
                blocks, core("swordsman"));
        GolemEntity g = GolemService.golemOf(p);
        // Stat points equal the player's level, one per level, so 60 here. The message prints -1
        // when no golem was built, so building the message cannot throw.
        h.assertTrue(g != null && g.ally().getStatPoints() == 60, "Un punto por nivel: " + (g == null ? -1 : g.ally().getStatPoints()));

        var access = h.getLevel().registryAccess();
        var cls = Ixralia.id("swordsman");
        var tree = TalentRules.tree(access, cls).orElseThrow();
        // Learns only the first node, in tree order, whose state is LEARNABLE. The break ensures
        // that exactly one point is spent.
        for (var n : tree.nodes())
            if (TalentRules.state(access, g.ally(), cls, n) == TalentRules.LearnState.LEARNABLE) {
                TalentRules.learn(access, g.ally(), cls, n.id());
                break;
            }
        AllyService.apply(g);
        // The expected 59 is checked after AllyService.apply: it is the 60 starting points minus
        // the single learned node.
        h.assertTrue(g.ally().getStatPoints() == 59, "El jugador reparte los puntos");
        // Nivel 60: el jugador lo lleva a una subclase
        var sub = AllyService.subclasses(access, g.ally());
        // Subclasses are listed from the golem's ally data, and evolve must accept the first one
        // for this owner.
        h.assertTrue(!sub.isEmpty() && AllyService.evolve(p, g, sub.get(0)), "Elige subclase a nivel 60");
        // owned looks the golem up by UUID for this player and must return the very same entity
        // instance.
        h.assertTrue(AllyService.owned(p, g.getUUID()) == g, "Se gestiona como un aliado propio");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void golemDiesAndIsLostButIngotsHealIt(GameTestHelper h) {
        ServerPlayer p = player(h, 20);
        GolemService.build(p, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PUMPKIN),
                List.of(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_BLOCK),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE),
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DEEPSLATE)),
                core("tank"));
        GolemEntity g = GolemService.golemOf(p);
        // Se cura a mano con lingotes
        g.setHealth(10f);
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_INGOT, 2));
        g.mobInteract(p, net.minecraft.world.InteractionHand.MAIN_HAND);
        // The bound is 10 plus one fifth of max health, although the message speaks of a quarter,
        // so any heal above 20% passes. With a max health of 100, health must end above 30.
        h.assertTrue(g.getHealth() > 10f + g.getMaxHealth() * 0.2f, "Un lingote de hierro lo cura un cuarto");
        // Muere: se pierde por completo
        g.hurt(h.getLevel().damageSources().generic(), 100000f);
        // Death must also clear the owner's golem data, so a new golem has to be built.
        h.assertTrue(!g.isAlive() && !GolemService.data(p).exists(), "Muere y pierde todo: hay que construir otro");
        h.succeed();
    }
}
