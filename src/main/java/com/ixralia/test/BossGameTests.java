/*
 * Game tests for bosses, dungeons, quests, factions and world structures. The helpers place the
 * boss at relative (4,2,4), a mock player at (6,2,4), and tribe NPC guards at that same spot
 * shifted along x, so the distances between them are fixed. Resource checks look up textures and
 * worldgen JSON on the classpath, where a null stream means the file is missing. Combat tests
 * drive the boss through hurt, stunFor and forceAttack and compare the health it loses, and other
 * tests check tier rolls, quest ids and registry counts. Each test that spawns a boss discards it
 * before succeeding.
 */
package com.ixralia.test;

import com.ixralia.boss.BossAttack;
import com.ixralia.boss.BossKind;
import com.ixralia.dungeon.BossAltarBlock;
import com.ixralia.dungeon.DungeonBlocks;
import com.ixralia.dungeon.DungeonKind;
import com.ixralia.faction.Faction;
import com.ixralia.mob.MobLeveling;
import com.ixralia.mob.MobTier;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.Region;

import java.io.InputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class BossGameTests {

    /**
     * When spawn returns null, assertTrue fails the test, so callers use the result without a null
     * check.
     */
    private static com.ixralia.boss.BossEntity boss(GameTestHelper h, BossKind kind) {
        var b = com.ixralia.boss.BossEntity.spawn(h.getLevel(), kind, h.absolutePos(new BlockPos(4, 2, 4)));
        h.assertTrue(b != null, "Se crea el jefe " + kind.id);
        return b;
    }

    /**
     * The player stands two blocks east of the boss spot and is tagged ixralia_fightable before
     * any attack is pointed at it.
     */
    private static ServerPlayer player(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.addTag("ixralia_fightable");
        BlockPos at = h.absolutePos(new BlockPos(6, 2, 4));
        p.teleportTo(h.getLevel(), at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        return p;
    }

    @GameTest(template = "empty")
    public static void everyBossHasAssetsAndDungeon(GameTestHelper h) throws Exception {
        for (BossKind k : BossKind.values()) {
            try (InputStream in = BossGameTests.class.getResourceAsStream(
                    "/assets/ixralia/textures/entity/boss/" + k.id + ".png")) {
                h.assertTrue(in != null, "Falta la textura del jefe " + k.id);
            }
            h.assertTrue(!k.displayName().getString().startsWith("entity."),
                    "Falta el nombre de " + k.id);
            // At least one attack must have minPhase 0, so the boss has something to use from its
            // first phase.
            h.assertTrue(!k.attacks.isEmpty()
                    && k.attacks.stream().anyMatch(a -> a.minPhase() == 0),
                    "Ataques desde la fase 0: " + k.id);

            boolean hasDungeon = false;
            // The flag is OR-ed across every dungeon kind, so one dungeon naming k is enough.
            for (DungeonKind d : DungeonKind.values()) hasDungeon |= d.boss == k;
            h.assertTrue(hasDungeon, "El jefe " + k.id + " tiene mazmorra");
        }
        // Structure files are checked per dungeon kind, not per boss, so a boss shared by two
        // dungeons needs both files.
        for (DungeonKind d : DungeonKind.values()) {
            try (InputStream in = BossGameTests.class.getResourceAsStream(
                    "/data/ixralia/worldgen/structure/dungeon_" + d.id + ".json")) {
                h.assertTrue(in != null, "Falta la estructura de la mazmorra " + d.id);
            }
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void bossGetsLevelBossFlagAndHugeHealth(GameTestHelper h) {
        var b = boss(h, BossKind.byId("grave_king"));
        h.assertTrue(b.hasData(ModAttachments.MOB_DATA)
                && b.getData(ModAttachments.MOB_DATA).boss(), "Marcado como jefe");
        // Math.min caps the required health at 1000, so a kind with 800 health must reach 800,
        // while a kind with 5000 passes at 1000.
        h.assertTrue(b.getMaxHealth() >= Math.min(1000, BossKind.byId("grave_king").health),
                "Vida de jefe: " + b.getMaxHealth());
        h.assertTrue(b.getData(ModAttachments.MOB_DATA).tier() != null, "Tiene categoría");
        h.assertTrue(b.phaseCount() >= 3, "Al menos tres fases");
        b.discard();
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void stunMakesBossTakeMoreAndChannelLess(GameTestHelper h) {
        var b = boss(h, BossKind.byId("frost_colossus"));
        DamageSource src = h.getLevel().damageSources().generic();
        // Each of the three hits starts from full health, so full minus the remaining health is
        // exactly the damage from that hit.
        float full = b.getMaxHealth();

        // Golpe sobre el jefe entero
        b.setHealth(full);
        b.hurt(src, 100f);
        float normal = full - b.getHealth();

        // Golpe sobre el jefe aturdido: recibe más
        b.invulnerableTime = 0;
        b.setHealth(full);
        b.stunFor(40);
        b.hurt(src, 100f);
        float stunned = full - b.getHealth();

        // Golpe en medio del canal: recibe mucho menos
        b.invulnerableTime = 0;
        b.setHealth(full);
        // stunFor(0) is called to end the earlier stun, so the channel case is measured without
        // the stun bonus.
        b.stunFor(0);
        // Forcing CHANNEL against a fresh mock player puts the boss mid-channel when the next hit
        // lands.
        b.forceAttack(BossAttack.CHANNEL, java.util.List.of(player(h)));
        b.hurt(src, 100f);
        float channeled = full - b.getHealth();

        // If normal is 100, stunned must exceed 130 and channeled must stay under 40.
        h.assertTrue(stunned > normal * 1.3f,
                "Aturdido recibe más: " + normal + " vs " + stunned);
        h.assertTrue(channeled < normal * 0.4f,
                "En canal recibe mucho menos: " + normal + " vs " + channeled);
        b.discard();
        h.succeed();
    }

    /**
     * Creates a human citizen NPC at relative (6,2,4) shifted dx blocks along x. It is added to
     * the level so the slam can reach it.
     */
    private static TribeNpc guard(GameTestHelper h, int dx) {
        var g = ModNpcs.TRIBE_NPC.get().create(h.getLevel());
        BlockPos pos = h.absolutePos(new BlockPos(6, 2, 4)).offset(dx, 0, 0);
        g.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        g.setup("human", NpcRole.CITIZEN, "", "Gus", pos);
        h.getLevel().addFreshEntity(g);
        return g;
    }

    @GameTest(template = "empty", timeoutTicks = 200)
    public static void slamWarnsThenHurtsThoseInsideOnly(GameTestHelper h) {
        var b = boss(h, BossKind.byId("grave_king"));
        ServerPlayer watcher = player(h);
        TribeNpc inside = guard(h, 0);
        // The inside guard is 2 blocks from the boss and the outside one is 14 blocks away, which
        // the test expects to be beyond the slam's reach.
        TribeNpc outside = guard(h, 12);
        float hp = inside.getHealth(), hp2 = outside.getHealth();

        // forceAttack only queues the slam as a warning, so in this tick one attack is pending and
        // the nearby guard is still unhurt.
        b.forceAttack(BossAttack.SLAM, java.util.List.of(watcher));
        h.assertTrue(b.pendingAttacks() == 1, "Hay un aviso pendiente");
        // El aviso llega antes que el golpe
        h.assertTrue(inside.getHealth() == hp, "Aún no ha golpeado");

        // After 50 ticks, well inside the 200-tick timeout, the slam should have resolved. The
        // failure message reports distance, sleep, stun and pending state to help explain a miss.
        h.runAfterDelay(50, () -> {
            h.assertTrue(inside.getHealth() < hp, "El golpe daña dentro del círculo: "
                    + inside.getHealth() + "/" + hp + " vivo=" + inside.isAlive()
                    + " dist=" + inside.distanceTo(b) + " dorm=" + inside.isSleeping()
                    + " stun=" + b.isStunned() + " pend=" + b.pendingAttacks());
            h.assertTrue(outside.getHealth() == hp2, "Fuera del círculo no hace nada");
            // El golpe pesado lo deja aturdido
            h.assertTrue(b.isStunned(), "Tras el golpe pesado queda aturdido");
            b.discard();
            h.succeed();
        });
    }

    @GameTest(template = "empty", timeoutTicks = 300)
    public static void altarSummonsBossOnce(GameTestHelper h) {
        BlockPos rel = new BlockPos(4, 2, 4);
        // Placing the altar block creates its block entity, which is cast and given the boss id
        // directly.
        h.setBlock(rel, DungeonBlocks.BOSS_ALTAR.get());
        BlockPos abs = h.absolutePos(rel);
        var be = (BossAltarBlock.Entity) h.getLevel().getBlockEntity(abs);
        h.assertTrue(be != null, "El altar tiene entidad");
        be.boss = BossKind.byId("sand_pharaoh").id;

        ServerPlayer p = player(h);
        // The player is moved 4 blocks east of the altar, inside the 10-block box that is later
        // searched for bosses.
        p.teleportTo(h.getLevel(), abs.getX() + 4.5, abs.getY(), abs.getZ() + 0.5, 0, 0);

        // succeedWhen retries the check each tick until it passes or 300 ticks run out. Requiring
        // exactly one boss catches an altar that summons more than once.
        h.succeedWhen(() -> {
            h.assertTrue(be.state == 1, "El altar invoca al jefe");
            var bosses = h.getLevel().getEntitiesOfClass(com.ixralia.boss.BossEntity.class,
                    new net.minecraft.world.phys.AABB(abs).inflate(10));
            h.assertTrue(bosses.size() == 1, "Hay exactamente un jefe: " + bosses.size());
            // Discarding happens only once both assertions hold, so no boss from a passing run
            // outlives the test.
            for (var b : bosses) b.discard();
        });
    }

    @GameTest(template = "empty")
    public static void bossTiersAreRareButMoreWithBigParties(GameTestHelper h) {
        // Seed 7 makes both 4000-roll loops repeatable; the second loop continues the same random
        // stream.
        RandomSource r = RandomSource.create(7);
        int special = 0;
        for (int i = 0; i < 4000; i++)
            if (MobLeveling.rollBossTier(r, 1) != MobTier.NORMAL) special++;
        // From 300 to 1000 special tiers out of 4000 is 7.5% to 25% for a party of one.
        h.assertTrue(special > 300 && special < 1000,
                "Los jefes élite/campeón son minoría apreciable: " + special);

        int party = 0;
        for (int i = 0; i < 4000; i++)
            if (MobLeveling.rollBossTier(r, 4) != MobTier.NORMAL) party++;
        // Both loops run 4000 rolls, so the raw counts compare directly, and a party of 4 must
        // roll non-NORMAL tiers more often.
        h.assertTrue(party > special, "Con equipo grande hay más formas especiales");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void everyBossHasAQuestAndHybridsMixClasses(GameTestHelper h) {
        int hybrids = 0;
        for (BossKind k : BossKind.values()) {
            // Nether bosses use the quest prefix nether_boss_ and all others use boss_, so a
            // nether kind with id X needs the quest nether_boss_X.
            h.assertTrue(Quests.get((k.region == Region.NETHER ? "nether_boss_" : "boss_") + k.id) != null,
                    "Misión del jefe " + k.id);
            // A non-empty classId2 counts the boss as a hybrid.
            if (!k.classId2.isEmpty()) hybrids++;
        }
        // Both counts are lower bounds, so adding more bosses or hybrids still passes.
        h.assertTrue(BossKind.values().size() >= 49 && hybrids >= 13,
                "36 de clase y 6 híbridos: " + BossKind.values().size() + "/" + hybrids);

        for (Faction f : Faction.values())
            h.assertTrue(Quests.get("faction_" + f.id + "_hunt") != null,
                    "Misión de la facción " + f.id);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void landmarksAndFactionsAreRegisteredPerRegion(GameTestHelper h) throws Exception {
        for (String kind : com.ixralia.world.LandmarkStructure.KINDS) {
            boolean any = false;
            // A landmark kind passes if its JSON exists for any one of these five regions.
            for (String region : new String[]{"heartlands", "north", "east", "south", "west"}) {
                try (InputStream in = BossGameTests.class.getResourceAsStream(
                        "/data/ixralia/worldgen/structure/landmark_" + kind + "_" + region + ".json")) {
                    any |= in != null;
                }
            }
            h.assertTrue(any, "El punto de interés " + kind + " aparece en alguna región");
        }
        // The three counts are added without checking for overlap, so 60 landmarks, 25 dungeons
        // and 15 factions would give exactly 100.
        int distinct = com.ixralia.world.LandmarkStructure.KINDS.size()
                + DungeonKind.values().size() + Faction.values().size();
        h.assertTrue(distinct >= 100, "Al menos 100 tipos de estructura propios: " + distinct);

        for (Faction f : Faction.values()) {
            try (InputStream in = BossGameTests.class.getResourceAsStream(
                    "/data/ixralia/worldgen/structure/faction_" + f.id + ".json")) {
                h.assertTrue(in != null, "Falta la base de " + f.id);
            }
            // allMatch over an empty member list is true, so only a null member or a null leader
            // fails this check.
            h.assertTrue(f.members.stream().allMatch(m -> m != null) && f.leader != null,
                    "Miembros válidos de " + f.id);
        }
        h.assertTrue(com.ixralia.mob.MobKind.values().size() >= 80,
                "Al menos 80 mobs de región");
        h.succeed();
    }
}
