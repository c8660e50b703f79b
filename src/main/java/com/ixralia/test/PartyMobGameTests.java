/*
 * Runs NeoForge game tests on the "empty" template that exercise parties, hiring and leveled mobs
 * inside a live server level. The helper player builds a mock server player whose RPG data already
 * has a race, a class and level 10. The helper cleanup removes the given players from the level's
 * PartyManager. The tests that go through PartyService call cleanup before succeed, while the
 * first test disbands its own parties. The mob tests apply MobData to zombies through MobLeveling
 * and compare attribute values before and after, and the roll tests use a seeded RandomSource so
 * their counts repeat between runs.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.mob.MobAffix;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobLeveling;
import com.ixralia.mob.MobTier;
import com.ixralia.party.PartyManager;
import com.ixralia.party.PartyScaling;
import com.ixralia.party.PartyService;
import com.ixralia.rpg.PlayerRpgData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Parties, recruiting and the leveled mobs they fight — in the real server. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class PartyMobGameTests {

    /**
     * Fills the mock player's RPG attachment with race, class and level 10 before any party or
     * hiring code reads it.
     */
    private static ServerPlayer player(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        PlayerRpgData d = p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA);
        d.setRace(Ixralia.id("human"));
        d.setRpgClass(Ixralia.id("swordsman"));
        d.setLevel(10);
        return p;
    }

    /**
     * Takes the manager from the test level and removes each player's UUID, so parties made here
     * do not carry over to other tests that use the same level's manager.
     */
    private static void cleanup(GameTestHelper h, ServerPlayer... players) {
        PartyManager mgr = PartyManager.get(h.getLevel());
        for (ServerPlayer p : players) mgr.remove(p.getUUID(), h.getLevel().getServer());
    }

    @GameTest(template = "empty")
    public static void partiesHoldFourAndScaleDifficulty(GameTestHelper h) {
        // Bare random UUIDs stand in for members, so this test needs no player entities and only
        // checks the manager's bookkeeping.
        PartyManager mgr = PartyManager.get(h.getLevel());
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(),
             d = UUID.randomUUID(), e = UUID.randomUUID();

        PartyManager.Party party = mgr.create(a);
        // The creator plus three successful adds makes four members, which is the limit the next
        // line checks.
        h.assertTrue(mgr.add(party, b) == PartyManager.JoinResult.OK
            && mgr.add(party, c) == PartyManager.JoinResult.OK
            && mgr.add(party, d) == PartyManager.JoinResult.OK, "Caben 4 miembros");
        // A fifth add must return FULL rather than OK, so four is the cap.
        h.assertTrue(mgr.add(party, e) == PartyManager.JoinResult.FULL, "El quinto no cabe");
        // e now leads a fresh party, but b still belongs to the first one, so adding b there must
        // report ALREADY_IN_PARTY.
        h.assertTrue(mgr.add(mgr.create(e), b) == PartyManager.JoinResult.ALREADY_IN_PARTY,
            "Nadie está en dos equipos");

        // Both parties are disbanded here because this test never calls cleanup; afterwards
        // partyOf returns null for the former leader.
        mgr.disband(party);
        mgr.disband(mgr.partyOf(e));
        h.assertTrue(mgr.partyOf(a) == null, "Disuelto");

        // Bigger team, meaner mobs and better loot — each member raises it.
        for (int n = 1; n < 4; n++) {
            // Each loop step compares a pair of adjacent sizes (1 with 2, 2 with 3, 3 with 4), so
            // all four curves must rise strictly with every extra member.
            h.assertTrue(PartyScaling.health(n + 1) > PartyScaling.health(n)
                    && PartyScaling.damage(n + 1) > PartyScaling.damage(n)
                    && PartyScaling.reward(n + 1) > PartyScaling.reward(n)
                    && PartyScaling.eliteChance(n + 1) > PartyScaling.eliteChance(n),
                "Cada miembro extra sube la dificultad y el botín");
        }
        // These are exact double equalities: health(4) must be exactly 2.5 and damage(4) exactly
        // 1.6, so a formula that yields 2.4999 would fail.
        h.assertTrue(PartyScaling.health(4) == 2.5 && PartyScaling.damage(4) == 1.6,
            "Un equipo de 4: +150 % de vida y +60 % de daño");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void invitationsAndSharedPresence(GameTestHelper h) {
        ServerPlayer p1 = player(h), p2 = player(h);
        PartyManager mgr = PartyManager.get(h.getLevel());

        // The assertions below require that p2's accept puts p2 into p1's party, with p1 as leader
        // and two members.
        h.assertTrue(PartyService.invite(p1, p2), "Se puede invitar");
        h.assertTrue(PartyService.accept(p2), "Se acepta");
        PartyManager.Party party = mgr.partyOf(p1.getUUID());
        h.assertTrue(party != null && party == mgr.partyOf(p2.getUUID())
            && party.leader.equals(p1.getUUID()) && party.members.size() == 2,
            "Los dos están en el equipo del invitador");

        // Present members counted for the group, world mobs scaled to it.
        h.assertTrue(PartyManager.presentSize(p1, 64) == 2,
            "Dos miembros presentes: " + PartyManager.presentSize(p1, 64));
        // presentSize takes 64 and sizeNear takes 96 as range arguments; both mock players are in
        // the same test structure, so each count must be 2.
        h.assertTrue(PartyManager.sizeNear(h.getLevel(), p1.position(), 96) == 2,
            "El mundo cercano se ajusta al equipo");

        // Only the leader invites; kicking removes.
        ServerPlayer p3 = player(h);
        // p2 is a member but not the leader, so invite must return false and p3 stays partyless.
        h.assertFalse(PartyService.invite(p2, p3), "Solo el líder invita");
        // The leader kicks by UUID; after the kick p2 belongs to no party.
        PartyService.kick(p1, p2.getUUID());
        h.assertTrue(mgr.partyOf(p2.getUUID()) == null, "Echar funciona");
        // p3 never joined a party but is still passed to cleanup.
        cleanup(h, p1, p2, p3);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void guardsCanBeHiredIntoTheParty(GameTestHelper h) {
        ServerPlayer p = player(h);
        // Builds a TribeNpc from its registered type and centres it on relative block (2,2,2)
        // before it enters the level.
        com.ixralia.npc.TribeNpc guard = com.ixralia.npc.ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(2, 2, 2));
        guard.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        guard.setup("human", com.ixralia.npc.NpcRole.GUARD, "", "Gus", pos);
        guard.setCitizen(null, com.ixralia.colony.Job.GUARD, "swordsman", 5);
        h.getLevel().addFreshEntity(guard);
        // Places the player one block along X from the guard so the later presence count at range
        // 64 includes it.
        p.teleportTo(guard.getX() + 1, guard.getY(), guard.getZ());

        // Hiring fails with no coins. After 400 coins are given, it still fails when the third
        // argument is -5, so both coins and that value gate hiring.
        h.assertFalse(PartyService.hire(p, guard, 10), "Sin monedas no se contrata");
        com.ixralia.npc.Currency.give(p, 400);
        h.assertFalse(PartyService.hire(p, guard, -5), "Con mala reputación no se contrata");

        // A successful hire must also set followingParty on the guard.
        h.assertTrue(PartyService.hire(p, guard, 10) && guard.followingParty,
            "Con monedas y reputación se une y te sigue");
        // 400 coins given and 250 left means 150 coins left the purse across the three hire calls.
        h.assertTrue(com.ixralia.npc.Currency.balance(p) == 250, "Cobra la tarifa");
        // The hired guard counts toward presentSize like a player, and the message prints
        // distance, same level and alive state to diagnose a failure.
        h.assertTrue(PartyManager.presentSize(p, 64) == 2,
            "Cuenta como miembro presente: " + PartyManager.presentSize(p, 64)
            + " distancia " + Math.sqrt(p.distanceToSqr(guard))
            + " mismo nivel " + (p.level() == guard.level())
            + " vivo " + guard.isAlive());

        // Letting go sends him back to his life.
        PartyService.kick(p, guard.getUUID());
        // Kicking by the guard's UUID clears followingParty.
        h.assertFalse(guard.followingParty, "Al echarlo vuelve a su vida");
        cleanup(h, p);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void mobsGetLevelsTiersAndScaleWithTheParty(GameTestHelper h) {
        Zombie zombie = EntityType.ZOMBIE.create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(2, 2, 2));
        zombie.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        // MobData must exist right after addFreshEntity, with no ticks run.
        h.getLevel().addFreshEntity(zombie);

        h.assertTrue(zombie.hasData(com.ixralia.rpg.ModAttachments.MOB_DATA),
            "Un mob hostil recibe datos al aparecer");
        MobData md = zombie.getData(com.ixralia.rpg.ModAttachments.MOB_DATA);
        // The custom name must contain "[Nv " plus the level, for example "[Nv 7]" when level() is
        // 7.
        h.assertTrue(md.level() >= 1 && zombie.getCustomName() != null
                && zombie.getCustomName().getString().contains("[Nv " + md.level() + "]"),
            "Tiene nivel y nombre: " + zombie.getCustomName());

        // Same mob level 1 vs 40: stronger, several times the health.
        Zombie a = EntityType.ZOMBIE.create(h.getLevel());
        // These zombies are never added to the level; applyAttributes changes their attributes
        // directly.
        Zombie b = EntityType.ZOMBIE.create(h.getLevel());
        Zombie c = EntityType.ZOMBIE.create(h.getLevel());
        // Base max health is read from an unmodified zombie before any leveling is applied.
        double base = a.getAttributeValue(Attributes.MAX_HEALTH);
        MobLeveling.applyAttributes(a, new MobData(1, MobTier.NORMAL, java.util.List.of(), 1, false));
        MobLeveling.applyAttributes(b, new MobData(40, MobTier.NORMAL, java.util.List.of(), 1, false));
        // The fourth MobData argument is 1 in the solo cases and 4 here, matching the message's
        // party of four.
        MobLeveling.applyAttributes(c, new MobData(40, MobTier.CHAMPION, java.util.List.of(), 4, false));
        double h1 = a.getAttributeValue(Attributes.MAX_HEALTH);
        double h40 = b.getAttributeValue(Attributes.MAX_HEALTH);
        double hc = c.getAttributeValue(Attributes.MAX_HEALTH);
        // Level 1 must leave health within 0.01 of base. Level 40 must exceed three times base,
        // and the champion must exceed eight times h40: with the vanilla zombie base of 20, h40
        // must be above 60 and hc above 8×h40.
        h.assertTrue(Math.abs(h1 - base) < 0.01 && h40 > base * 3 && hc > h40 * 8,
            "Vida: base " + base + ", nv40 " + h40 + ", campeón nv40 con equipo de 4 " + hc);
        // The champion with a party of four must have more than double the attack damage of the
        // level-40 normal zombie.
        h.assertTrue(c.getAttributeValue(Attributes.ATTACK_DAMAGE)
                > b.getAttributeValue(Attributes.ATTACK_DAMAGE) * 2, "El daño también crece");

        // Affixes apply (the fast one is quicker).
        Zombie d = EntityType.ZOMBIE.create(h.getLevel());
        // Movement speed is read before the affixes are applied, from a fresh zombie.
        double speed = d.getAttributeValue(Attributes.MOVEMENT_SPEED);
        MobLeveling.applyAttributes(d, new MobData(10, MobTier.ELITE,
            java.util.List.of(MobAffix.FAST, MobAffix.ARMORED), 1, false));
        // FAST must raise speed by more than 25 %, and ARMORED must bring armor to at least 8.
        h.assertTrue(d.getAttributeValue(Attributes.MOVEMENT_SPEED) > speed * 1.25
                && d.getAttributeValue(Attributes.ARMOR) >= 8,
            "Veloz y acorazado se notan");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void tierOddsAndAffixesAreSane(GameTestHelper h) {
        // Fixed seed 42 makes the 40000 rolls repeat exactly, so the ranges below give the same
        // result on every run.
        net.minecraft.util.RandomSource r = net.minecraft.util.RandomSource.create(42);
        int elites = 0, champions = 0, n = 40000;
        for (int i = 0; i < n; i++) {
            // The second argument is 1 here for the solo case and 4 below for the party of four.
            MobTier t = MobLeveling.rollTier(r, 1);
            if (t == MobTier.ELITE) elites++;
            if (t == MobTier.CHAMPION) champions++;
        }
        // Solo odds: roughly 3–5 % elites and under 1.2 % champions.
        h.assertTrue(elites > n * 0.03 && elites < n * 0.05
                && champions > n * 0.004 && champions < n * 0.012,
            "Élites " + elites + ", campeones " + champions + " de " + n);

        // A party of four sees clearly more of both.
        int e4 = 0;
        // The same RandomSource continues after the solo rolls, and any tier other than NORMAL
        // counts toward e4.
        for (int i = 0; i < n; i++) if (MobLeveling.rollTier(r, 4) != MobTier.NORMAL) e4++;
        // For example, 1600 solo elites and 300 champions sum to 1900, so e4 must exceed 3420.
        h.assertTrue(e4 > (elites + champions) * 1.8,
            "Con un equipo de 4 hay bastantes más élites y campeones: " + e4);

        // Affixes are distinct and counted.
        for (int i = 0; i < 200; i++) {
            java.util.List<MobAffix> el = MobLeveling.rollAffixes(MobTier.ELITE, r);
            java.util.List<MobAffix> ch = MobLeveling.rollAffixes(MobTier.CHAMPION, r);
            // Elite lists hold one or two affixes and champion lists two or three; duplicates are
            // checked only for champions, by comparing the list with its HashSet.
            h.assertTrue(el.size() >= 1 && el.size() <= 2 && ch.size() >= 2 && ch.size() <= 3
                    && new java.util.HashSet<>(ch).size() == ch.size(),
                "Propiedades: " + el + " / " + ch);
        }
        // The NORMAL tier must roll an empty affix list.
        h.assertTrue(MobLeveling.rollAffixes(MobTier.NORMAL, r).isEmpty(), "Los normales no tienen");

        // Saves.
        MobData data = new MobData(33, MobTier.CHAMPION,
            java.util.List.of(MobAffix.VAMPIRIC, MobAffix.THORNS), 3, true);
        // Encodes the MobData to NBT and parses it back; getOrThrow throws if either step fails.
        MobData back = MobData.CODEC.parse(net.minecraft.nbt.NbtOps.INSTANCE,
            MobData.CODEC.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, data).getOrThrow()).getOrThrow();
        // equals must hold after the round trip, so the level, tier, affix list, count and flag
        // all have to survive it.
        h.assertTrue(back.equals(data), "Los datos del mob se guardan");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void leveledMobsGiveMoreExperience(GameTestHelper h) {
        Zombie low = EntityType.ZOMBIE.create(h.getLevel());
        Zombie high = EntityType.ZOMBIE.create(h.getLevel());
        // Neither zombie is spawned; setData attaches MobData directly for killXp to use.
        low.setData(com.ixralia.rpg.ModAttachments.MOB_DATA,
            new MobData(1, MobTier.NORMAL, java.util.List.of(), 1, false));
        high.setData(com.ixralia.rpg.ModAttachments.MOB_DATA,
            new MobData(40, MobTier.CHAMPION, java.util.List.of(), 4, false));
        long a = com.ixralia.event.ProgressionEvents.killXp(low);
        long b = com.ixralia.event.ProgressionEvents.killXp(high);
        // If the low zombie yields 5 XP, the champion must yield more than 100.
        h.assertTrue(b > a * 20,
            "Un campeón de nivel 40 con equipo da mucha más experiencia: " + a + " vs " + b);
        h.succeed();
    }
}
