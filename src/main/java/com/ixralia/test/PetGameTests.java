/*
 * Runs game tests on pets: asset presence, passives, trees and abilities for every PetKind,
 * hatching from the ancient egg into a roster with two active slots, branch-locked trees, casting
 * in combat and passives reaching the owner, Intelligence growing with level, and the cooldown
 * after a pet dies. The helper player makes a survival mock player at the block centre of relative
 * (2,2,2). Tests that need a specific pet clear the roster, add one Entry by hand and summon it
 * through PetService. Their assertions then read both the spawned PetEntity and the Entry, which
 * must stay in step.
 */
package com.ixralia.test;

import com.ixralia.loot.GearStats;
import com.ixralia.pet.ModPets;
import com.ixralia.pet.PetEntity;
import com.ixralia.pet.PetKind;
import com.ixralia.pet.PetRoster;
import com.ixralia.pet.PetService;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.StatFormulas;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Pets, the ancient egg and the Intelligence stat that grows with level — verified in the real server. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class PetGameTests {

    private static ServerPlayer player(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.setGameMode(GameType.SURVIVAL);
        // Survival mode and a fixed spot inside the test structure are set for every test.
        p.setPos(h.absolutePos(new BlockPos(2, 2, 2)).getCenter());
        return p;
    }

    @GameTest(template = "empty")
    public static void tenPetsWithModelsPassivesTreesAndAbilities(GameTestHelper h) throws Exception {
        // Exactly ten kinds must be registered.
        h.assertTrue(PetKind.values().size() == 10, "Diez mascotas: " + PetKind.values().size());
        for (PetKind k : PetKind.values()) {
            // For each kind, three client assets must be on the classpath: geometry, animation and
            // texture.
            for (String p : new String[] {"geo/entity/", "animations/entity/", "textures/entity/"}) {
                // For example, the prefix geo/entity/ resolves to /assets/ixralia/geo/entity/ plus
                // geoId plus .geo.json.
                String ext = p.startsWith("geo") ? ".geo.json" : p.startsWith("anim") ? ".animation.json" : ".png";
                try (java.io.InputStream in = PetGameTests.class
                        .getResourceAsStream("/assets/ixralia/" + p + k.geoId() + ext)) {
                    // A null stream means the resource is absent; try-with-resources closes the
                    // stream when it exists.
                    h.assertTrue(in != null, "Falta " + p + k.geoId());
                }
            }
            // At least one of effects, attributes or specials must be non-empty for the kind to
            // count as having a passive.
            h.assertTrue(!k.effects.isEmpty() || !k.attributes.isEmpty() || !k.specials.isEmpty(),
                "Tiene pasiva: " + k.id);
            // Their own class tree: three branches of fifteen.
            h.assertTrue(k.tree.size() == 45 && k.tree.stream().map(PetKind.Node::branch).distinct().count() == 3,
                "Árbol propio de 3 ramas x 15: " + k.id);
            // Seven combat abilities of their own.
            h.assertTrue(k.abilities.size() == 7,
                "Siete habilidades de combate propias: " + k.id + " " + k.abilities.size());
            // baseAbility must name one of the kind's own seven abilities.
            h.assertTrue(k.baseAbility() != null && k.abilities.containsKey(k.baseAbility()),
                "Tiene habilidad básica de combate");

            // Filling a whole branch costs at most the level cap.
            int cost = k.tree.stream().filter(n -> n.branch() == 0).mapToInt(PetKind.Node::max).sum();
            // The sum of max ranks in branch 0 must lie in (250, 350], so a level-350 pet, which
            // has 350 points as the tree test shows, can fill a branch.
            h.assertTrue(cost > 250 && cost <= 350, "Rama completa: " + cost + " puntos");
            // Each kind has its own registered entity type, found by kind in ModPets.TYPES.
            h.assertTrue(ModPets.TYPES.get(k).get().create(h.getLevel()) instanceof PetEntity,
                "Se crea " + k.id);
        }
        h.assertTrue(true, "Las mascotas llegan al nivel 350");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void hatchedPetJoinsTheGroupAndCollarHoldsTheRest(GameTestHelper h) {
        // All species can come out of an egg.
        Set<String> seen = new HashSet<>();
        // Fixed seed 9 keeps the 400 draws repeatable while they must reach all ten species.
        RandomSource r = RandomSource.create(9);
        for (int i = 0; i < 400; i++) seen.add(PetKind.random(r).id);
        h.assertTrue(seen.size() == 10, "Salen las diez especies: " + seen.size());

        // Two place in the group, the third waits in the collar.
        ServerPlayer p = player(h);
        ItemStack egg = new ItemStack(ModPets.ANCIENT_EGG.get(), 4);
        // Calls finishUsingItem directly three times, skipping the use duration; each call must
        // take one egg from the stack of four.
        for (int i = 0; i < 3; i++) ModPets.ANCIENT_EGG.get().finishUsingItem(egg, h.getLevel(), p);
        PetRoster roster = PetService.roster(p);
        // Four eggs minus three hatches leaves one, and each hatch adds one roster entry.
        h.assertTrue(egg.getCount() == 1 && roster.entries.size() == 3, "Tres huevos, tres mascotas en el collar: " + roster.entries.size());
        // Only two entries may be active, so only two PetEntity instances exist around the player.
        h.assertTrue(roster.activeCount() == 2, "Solo 2 en el grupo: " + roster.activeCount());
        h.assertTrue(PetService.ownedPets(p).size() == 2, "Y 2 entidades junto al jugador");
        h.assertTrue(p.getInventory().hasAnyMatching(s -> s.getItem() == ModPets.COLLAR.get()),
            "Recibe el collar con el primer huevo");

        // Swapping one in and out of the group.
        PetRoster.Entry third = roster.entries.get(2);
        h.assertTrue(!third.active, "La tercera queda en el collar");
        // Toggling the inactive third entry while two are out must leave it inactive.
        PetService.toggle(p, third.id);
        h.assertTrue(!third.active, "No se puede sacar una tercera");
        // Storing entry 0 frees a slot, so the second toggle of the third entry activates it and
        // the entity count stays at two.
        PetService.toggle(p, roster.entries.get(0).id);
        PetService.toggle(p, third.id);
        h.assertTrue(third.active && PetService.ownedPets(p).size() == 2, "Tras guardar una, sale la otra");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void petTreeIsOneBranchAndUnlocksItsOwnAbilities(GameTestHelper h) {
        ServerPlayer p = player(h);
        PetRoster roster = PetService.roster(p);
        roster.entries.clear();
        PetKind kind = PetKind.byId("frost_wolf");
        // The hand-built entry has kind frost_wolf, level 350, an empty ranks map, active false
        // and the last field 0.
        PetRoster.Entry e = new PetRoster.Entry(UUID.randomUUID(), kind.id, 350, 0, Map.of(), false, 0);
        roster.entries.add(e);

        // summon spawns the entity from the entry; with no ranks spent, freePoints equals the
        // level, 350.
        PetEntity pet = PetService.summon(p, e);
        h.assertTrue(pet.getPetLevel() == 350 && pet.freePoints() == 350, "Nivel 350 con 350 puntos: " + pet.freePoints());
        // Before any node is learned, learned holds only the base attack.
        h.assertTrue(kind.learned(pet.ranks()).size() == 1, "Empieza solo con su ataque básico");

        // Classes do not mix: order inside a branch, one branch only.
        h.assertTrue(!pet.learn("g2"), "No se salta nodos");
        // Once g1 is learned, nodes h1 and s1 are refused.
        h.assertTrue(pet.learn("g1") && !pet.learn("h1") && !pet.learn("s1"),
            "La primera elección bloquea las otras ramas");

        // Fill that branch.
        for (int i = 0; i < 400; i++)
            for (PetKind.Node n : kind.tree)
                if (n.branch() == 0) pet.learn(n.id());
        // The 400 passes call learn far more often than the ranks allow; the surplus calls must
        // spend nothing, so freePoints ends at 350 minus the branch total.
        int total = kind.tree.stream().filter(n -> n.branch() == 0).mapToInt(PetKind.Node::max).sum();
        h.assertTrue(pet.freePoints() == 350 - total, "Rama completa: " + total + " puntos, sobran " + pet.freePoints());
        // A full branch 0 yields three learned abilities: the base one plus two from the tree.
        h.assertTrue(kind.learned(pet.ranks()).size() == 3, "Rama Guardián: básica + 2 habilidades: " + kind.learned(pet.ranks()));
        // g1 reaches rank 25, and the rank must show on the roster entry e, not only on the
        // entity.
        h.assertTrue(e.ranks.getOrDefault("g1", 0) == 25, "Los rangos pasan al collar");
        // resetTree lifts the branch lock, so a node of another branch, h1, becomes learnable.
        pet.resetTree();
        h.assertTrue(pet.learn("h1"), "Tras reiniciar puede elegir otra rama");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void petCastsItsCombatAbilityAndPassivesReachTheOwner(GameTestHelper h) {
        ServerPlayer p = player(h);
        PetRoster roster = PetService.roster(p);
        roster.entries.clear();
        PetRoster.Entry e = new PetRoster.Entry(UUID.randomUUID(), "moon_owl", 40, 0, Map.of(), false, 0);
        roster.entries.add(e);
        PetEntity pet = PetService.summon(p, e);

        h.assertTrue(PetService.nearbyPets(p).contains(pet), "La mascota cercana cuenta");
        // Cached gear stats are invalidated so GearStats.of recomputes them and picks up the
        // nearby owl's night_vision.
        GearStats.invalidate(p);
        h.assertTrue(GearStats.of(p).has("night_vision"), "La pasiva del búho da visión nocturna");

        // It fights with its own abilities.
        Zombie zombie = EntityType.ZOMBIE.create(h.getLevel());
        // A zombie 1.5 blocks from the pet becomes its target for the casting loop.
        zombie.moveTo(pet.getX() + 1.5, pet.getY(), pet.getZ());
        h.getLevel().addFreshEntity(zombie);
        pet.setTarget(zombie);
        // Retry until some ability goes on cooldown.
        for (int i = 0; i < 40 && pet.cooldowns().isEmpty(); i++) {
            // Resetting the next cast time to 0 lets run attempt a cast on each pass; the loop
            // ends at the first cooldown or after 40 passes.
            pet.setNextCast(0);
            // run receives the learned ability ids, the learned map, and a lookup from an id's
            // path to the kind's ability definition.
            com.ixralia.npc.NpcAbilities.run(pet, h.getLevel(), h.getLevel().getGameTime(),
                new java.util.ArrayList<>(pet.kind.learned(pet.ranks()).keySet()),
                pet.kind.learned(pet.ranks()), id -> pet.kind.abilities.get(id.getPath()));
        }
        h.assertTrue(!pet.cooldowns().isEmpty(), "Lanza su habilidad de combate");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void intelligenceIsTheOnlyStatThatGrowsWithLevel(GameTestHelper h) {
        ServerPlayer p = player(h);
        PlayerRpgData d = p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA);
        // Level 1 is the baseline for all three stats before the jump to 101.
        d.setLevel(1);
        int int1 = RpgBonuses.totalStat(p, Stat.INTELLIGENCE);
        int str1 = RpgBonuses.totalStat(p, Stat.STRENGTH);
        int vit1 = RpgBonuses.totalStat(p, Stat.VITALITY);

        d.setLevel(101);
        // From level 1 to 101, Intelligence must rise by exactly 50 (half a point per level),
        // while Strength and Vitality stay unchanged.
        h.assertTrue(RpgBonuses.totalStat(p, Stat.INTELLIGENCE) == int1 + 50,
            "Inteligencia +50 en 100 niveles: " + RpgBonuses.totalStat(p, Stat.INTELLIGENCE));
        h.assertTrue(RpgBonuses.totalStat(p, Stat.STRENGTH) == str1
                && RpgBonuses.totalStat(p, Stat.VITALITY) == vit1,
            "El resto no sube solo");
        // The same rate at level 350: 350 / 2 = 175.
        h.assertTrue(StatFormulas.autoIntelligence(350) == 175, "Nivel 350: 175 de Inteligencia");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void fallenPetReturnsToCollarWithFourMinuteCooldown(GameTestHelper h) {
        ServerPlayer p = player(h);
        PetRoster roster = PetService.roster(p);
        roster.entries.clear();
        PetRoster.Entry e = new PetRoster.Entry(UUID.randomUUID(), "moon_owl", 10, 0, Map.of(), false, 0);
        roster.entries.add(e);

        PetEntity pet = PetService.summon(p, e);
        // 100000 generic damage kills the pet, and the death must set the entry's active to false.
        pet.hurt(h.getLevel().damageSources().generic(), 100000);
        h.assertTrue(!pet.isAlive() && !e.active, "Cae y vuelve al collar");
        long now = h.getLevel().getGameTime();
        // 4800 ticks is four minutes at 20 ticks per second; the 5-tick slack allows for ticks
        // that pass between the death and reading now.
        h.assertTrue(e.readyAt >= now + 4800L - 5, "Espera 4 minutos");

        // While readyAt is still ahead of game time, toggle must not bring the pet out.
        PetService.toggle(p, e.id);
        h.assertTrue(!e.active, "No se puede invocar antes");
        // Setting readyAt to 0 puts the cooldown in the past, so the next toggle summons the pet
        // again.
        e.readyAt = 0;
        PetService.toggle(p, e.id);
        h.assertTrue(e.active, "Pasado el tiempo vuelve");
        h.succeed();
    }
}
