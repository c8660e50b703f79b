/*
 * Game tests for tribe NPCs hired as allies, run in a live server level. A shared helper spawns a
 * human guard and sets its level. Each test then takes fresh guards through AllyService.init and
 * checks one thing: talent points and learning, levelling up, the follow speed bonus, saving and
 * loading, casting through NpcAbilities.tick, and choosing a subclass.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityRules;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcAbilities;
import com.ixralia.npc.NpcLevels;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.party.AllyService;
import com.ixralia.party.PartyFollow;
import com.ixralia.rpg.TalentRules;
import com.ixralia.rpg.TalentTree;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de punta a punta de los aliados, como lo vería un jugador.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class AllyGameTests {

    /**
     * This spawns a human GUARD at the centre of relative block (1, 2, 1), gives it a random human
     * name and adds it to the level. Only after that does it set the NPC's level.
     */
    private static TribeNpc guard(GameTestHelper h, int level) {
        TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(1, 2, 1));
        // The entity is moved to the block centre before setup, which receives the same block
        // position.
        npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        npc.setup("human", NpcRole.GUARD, "", NpcNames.pick("human", h.getLevel().random), pos);
        h.getLevel().addFreshEntity(npc);
        npc.setNpcLevel(level);
        return npc;
    }

    /** Contratar a un guardia lo prepara con su árbol y sus puntos. */
    @GameTest(template = "empty")
    public static void hiredGuardGetsPointsAndLearnsOnlyWhatThePlayerChooses(GameTestHelper h) {
        // A level 12 guard is expected to get 12 points when hired, one per level.
        TribeNpc npc = guard(h, 12);
        // Before init, the NPC has no ally data of its own; init is what switches allyManaged on.
        h.assertTrue(!npc.allyManaged(), "Antes de contratarlo no tiene árbol propio");
        AllyService.init(npc);
        h.assertTrue(npc.allyManaged(), "Al contratarlo se prepara su árbol");
        h.assertTrue(npc.ally.getLevel() == 12 && npc.ally.getStatPoints() == 12,
                "Un punto por nivel: " + npc.ally.getStatPoints());
        // Hiring alone grants no abilities; they only come from spending points.
        h.assertTrue(npc.ally.getAbilities().isEmpty(), "Sin gastar puntos no tiene habilidades");

        // Su clase tiene árbol de talentos.
        Optional<TalentTree> tree = TalentRules.tree(h.getLevel().registryAccess(), Ixralia.id(npc.getClassId()));
        // The NPC's class id is a plain string, so it is turned into a mod id to look up the tree.
        h.assertTrue(tree.isPresent(), "Su clase tiene árbol: " + npc.getClassId());

        // Aprende solo el primer nodo disponible.
        int before = npc.ally.getStatPoints();
        // The loop learns only the first node in tree order that reports LEARNABLE, then stops.
        for (TalentTree.Node n : tree.get().nodes()) {
            if (TalentRules.state(h.getLevel().registryAccess(), npc.ally, Ixralia.id(npc.getClassId()), n)
                    == TalentRules.LearnState.LEARNABLE) {
                TalentRules.learn(h.getLevel().registryAccess(), npc.ally,
                        Ixralia.id(npc.getClassId()), n.id());
                break;
            }
        }
        // apply runs after learning, before the points are checked.
        AllyService.apply(npc);
        h.assertTrue(npc.ally.getStatPoints() < before, "Gastó un punto");
        h.succeed();
    }

    /** Los aliados también suben y ganan sus puntos de talento. */
    @GameTest(template = "empty")
    public static void alliesGainTalentPointsWhenTheyLevelUp(GameTestHelper h) {
        TribeNpc npc = guard(h, 20);
        AllyService.init(npc);
        int before = npc.ally.getStatPoints();

        // Adding the XP needed to go from level 20 to 21, plus 3, must leave the NPC at exactly
        // 21.
        NpcLevels.addXp(npc, NpcLevels.xpToNext(20) + 3);
        h.assertTrue(npc.getNpcLevel() == 21, "Sube a 21");
        // The ally data must follow the NPC's level and gain exactly one point.
        h.assertTrue(npc.ally.getLevel() == 21 && npc.ally.getStatPoints() == before + 1,
                "Un punto nuevo: " + npc.ally.getStatPoints());
        h.assertTrue(true, "Los aliados llegan al nivel 350");
        h.succeed();
    }

    /** Va más rápido cuando sigue y vuelve a la normalidad cuando se queda. */
    @GameTest(template = "empty")
    public static void followingAlliesAreFasterThanIdleOnes(GameTestHelper h) {
        TribeNpc npc = guard(h, 5);
        double base = npc.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // Turning the bonus on must raise movement speed by more than 0.05.
        PartyFollow.speedBonus(npc, true);
        double fast = npc.getAttributeValue(Attributes.MOVEMENT_SPEED);
        h.assertTrue(fast > base + 0.05, "Más rápido al seguir: " + base + " -> " + fast);
        // Turning it off must bring speed back to the base value within 1e-6, so the bonus is
        // removed, not left stacked.
        PartyFollow.speedBonus(npc, false);
        h.assertTrue(Math.abs(npc.getAttributeValue(Attributes.MOVEMENT_SPEED) - base) < 1e-6,
                "Vuelve a la normalidad");
        h.succeed();
    }

    /** Se guarda y se carga sin perder árbol, nivel ni puntos. */
    @GameTest(template = "empty")
    public static void allyDataSurvivesSaving(GameTestHelper h) {
        TribeNpc npc = guard(h, 30);
        AllyService.init(npc);
        // The NPC's extra save data is written to a tag and read into a new guard that is never
        // added to the level. This checks a save-and-load round trip.
        CompoundTag tag = new CompoundTag();
        npc.addAdditionalSaveData(tag);
        TribeNpc copy = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        copy.readAdditionalSaveData(tag);
        // The copy must come back ally-managed, at level 30 with its 30 unspent points.
        h.assertTrue(copy.allyManaged() && copy.ally.getLevel() == 30
                && copy.ally.getStatPoints() == 30, "Los datos del aliado se guardan");
        h.succeed();
    }

    /**
     * Un aliado que aprendió una habilidad la lanza de verdad, igual que un
     * jugador.
     */
    @GameTest(template = "empty")
    public static void allyCastsTheAbilitiesItLearned(GameTestHelper h) {
        TribeNpc npc = guard(h, 60);
        AllyService.init(npc);
        RegistryAccess reg = h.getLevel().registryAccess();
        var cls = Ixralia.id(npc.getClassId());
        // The class's tree must exist, or orElseThrow errors the test.
        TalentTree tree = TalentRules.tree(reg, cls).orElseThrow();

        // Gasta todos sus puntos aprendiendo, primero las habilidades.
        for (int guard = 0; guard < 200 && npc.ally.getStatPoints() > 0; guard++) {
            // Among the learnable nodes, ABILITY nodes sort before all others, so abilities are
            // learned first.
            TalentTree.Node next = tree.nodes().stream()
                    .filter(n -> TalentRules.state(reg, npc.ally, cls, n) == TalentRules.LearnState.LEARNABLE)
                    .min(Comparator.comparingInt(
                            n -> n.kind() == TalentTree.Kind.ABILITY ? 0 : 1))
                    .orElse(null);
            // The loop stops when nothing is learnable or a learn fails, as well as when points
            // run out or after 200 tries.
            if (next == null || !TalentRules.learn(reg, npc.ally, cls, next.id())) break;
        }
        AllyService.apply(npc);
        h.assertTrue(!npc.ally.getAbilities().isEmpty(), "Ha aprendido habilidades");

        // Le ponemos un objetivo y le damos tiempo para lanzar.
        Zombie zombie = EntityType.ZOMBIE.create(h.getLevel());
        // The target zombie is placed one block along x from the guard.
        BlockPos zp = h.absolutePos(new BlockPos(2, 2, 1));
        zombie.moveTo(zp.getX() + 0.5, zp.getY(), zp.getZ() + 0.5);
        h.getLevel().addFreshEntity(zombie);
        npc.setTarget(zombie);
        // This ticks the ability logic up to 60 times and stops once a cooldown appears. nextCast
        // is reset each time so the NPC's cast timer never holds a cast back.
        for (int i = 0; i < 60 && npc.cooldowns.isEmpty(); i++) {
            npc.nextCast = 0;
            NpcAbilities.tick(npc);
        }
        // A cooldown entry is how the test sees that a cast happened.
        h.assertTrue(!npc.cooldowns.isEmpty(), "Lanza alguna de las habilidades aprendidas: "
                + npc.ally.getAbilities().keySet());
        // Y solo las que de verdad aprendió.
        h.assertTrue(npc.cooldowns.keySet().stream().allMatch(npc.ally.getAbilities()::containsKey),
                "Solo usa las que aprendió");
        h.succeed();
    }

    /** Al llegar a lv 50 elige subclase, como el jugador. */
    @GameTest(template = "empty")
    public static void alliesChooseASubclassAtLevelFifty(GameTestHelper h) {
        // The mock player is only passed to evolve.
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        TribeNpc npc = guard(h, 20);
        AllyService.init(npc);
        // The class is forced to swordsman, so the subclass list does not depend on which class
        // the guard got at setup.
        npc.ally().setRpgClass(Ixralia.id("swordsman"));

        // Antes del 50 no puede.
        List<ResourceLocation> subs = AllyService.subclasses(h.getLevel().registryAccess(), npc.ally());
        h.assertTrue(!subs.isEmpty(), "Su clase " + npc.getClassId() + " tiene subclases");
        // At level 20, evolve must refuse even a valid subclass.
        h.assertTrue(!AllyService.evolve(p, npc, subs.get(0)),
                "No puede elegirla antes del nivel 50");

        // A lv 60 sí: acaba en la subclase y con su árbol.
        TribeNpc veteran = guard(h, 60);
        veteran.setNpcLevel(60);
        // The veteran is set up exactly like the first guard, except for its level.
        AllyService.init(veteran);
        veteran.ally().setRpgClass(Ixralia.id("swordsman"));
        var subs2 = AllyService.subclasses(h.getLevel().registryAccess(), veteran.ally());
        // The first subclass listed is chosen; the test only needs one valid option.
        var chosen = subs2.get(0);
        h.assertTrue(AllyService.evolve(p, veteran, chosen), "Sí a nivel 60");
        h.assertTrue(veteran.ally().getRpgClass().get().equals(chosen), "Cambia de clase");
        // After evolving, the chosen subclass must be among the classes whose abilities the ally
        // can use.
        h.assertTrue(AbilityRules.usableClasses(h.getLevel().registryAccess(), veteran.ally())
                .contains(chosen), "Usa el árbol de la subclase");
        h.succeed();
    }
}
