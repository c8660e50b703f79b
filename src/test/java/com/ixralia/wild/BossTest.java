/*
 * Tests boss fights and the dungeon altar against one booted host and its overworld, which every
 * test shares as static state. Each test works at its own x coordinate (8000 to 8800) so that
 * bosses, players and built terrain from one test stay away from the others. hero gives a
 * 500-health player, and hatchBoss spawns a boss from its spawn egg with random affixes removed.
 * hit and healthFactor measure how much health a hit really removes. dungeon raises terrain and
 * generates the grave king structure, then returns the altar position for the altar tests.
 */
package com.ixralia.wild;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.boss.BossAttack;
import com.ixralia.boss.BossEntity;
import com.ixralia.dungeon.BossAltarBlock;
import com.ixralia.dungeon.DungeonStructure;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobLeveling;
import com.ixralia.rpg.ModAttachments;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jefes y mazmorras (jobs 12.3, 12.4): el combate por fases con ataques anunciados y el altar de la mazmorra. */
class BossTest {
    /**
     * Booted once for the class; every test, and the level below, use this same world.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    static final ServerLevel level = host.overworld;

    /** Un aventurero recio (500 de vida) en (x, 63, 0). */
    private static ServerPlayer hero(String name, int x) {
        ServerPlayer p = host.login(name);
        // The base max health is raised first because setHealth clamps to the current maximum, so
        // 500 would otherwise be cut down.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500);
        p.setHealth(500);
        p.moveTo(x + 0.5, 63, 0.5);
        return p;
    }

    private static List<String> keys(ServerPlayer p) {
        // Translatable messages become their key and others their plain text, so assertions do not
        // depend on the active language.
        return p.getReceivedMessages().stream().map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).toList();
    }

    /** El jugador usa el huevo del jefe sobre el suelo, a dos bloques de él. */
    private static BossEntity hatchBoss(ServerPlayer p, String id) {
        // The item id is built as ixralia:<id>_spawn_egg, so the id must match a registered boss
        // egg.
        ItemStack egg = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ixralia", id + "_spawn_egg")));
        p.setItemInHand(InteractionHand.MAIN_HAND, egg);
        // The target block is one east of and one below the player's feet block, so the egg is
        // used on the ground beside them.
        BlockPos ground = p.blockPosition().offset(1, -1, 0);
        egg.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        // Takes the first boss within two blocks of that ground block; if hatching failed, get(0)
        // throws and the test fails here.
        BossEntity boss = level.getEntitiesOfClass(BossEntity.class, new AABB(ground).inflate(2), b -> true).get(0);
        // Sin afijos al azar: blindado, escudo o regeneración cambiarían el daño y la vida que se miden.
        MobData d = data(boss), plain = new MobData(d.level(), d.tier(), List.of(), d.party(), d.boss());
        boss.setData(ModAttachments.MOB_DATA, plain);
        // Attributes are re-applied from the stripped data so that the boss's stats follow the
        // affix-free record.
        MobLeveling.applyAttributes(boss, plain);
        // Absorption is cleared so that a hit's damage shows up fully as lost health in hit() and
        // healthFactor().
        boss.setAbsorptionAmount(0);
        return boss;
    }

    private static float hit(BossEntity boss, ServerPlayer p, float amount) {
        // The damage cooldown is reset so that back-to-back hits within the same tick are not
        // ignored; the result is health actually lost, which can be less than amount.
        boss.invulnerableTime = 0;
        float before = boss.getHealth();
        boss.hurt(level.damageSources().playerAttack(p), amount);
        return before - boss.getHealth();
    }

    @Test
    void job12_3_theBossChargesAfterAWarningIsOpenAfterwardsAndFallsAnnouncedWithLoot() {
        ServerPlayer p = hero("Slayer", 8000);
        BossEntity boss = hatchBoss(p, "blade_marshal");
        assertTrue(data(boss).boss());
        assertTrue(boss.getCustomName().getString().startsWith("[Nv "));
        // Primero se anuncia la carga, luego embiste y queda expuesto.
        for (int i = 0; i < 200 && boss.pendingAttacks() == 0; i++) host.tick(1);
        assertEquals(1, boss.pendingAttacks());
        assertEquals(500, p.getHealth());
        for (int i = 0; i < 60 && !boss.isStunned(); i++) host.tick(1);
        assertTrue(boss.isStunned());
        assertTrue(p.getHealth() < 500);
        assertTrue(keys(p).contains("ixralia.boss.open"));
        // Expuesto recibe un 50 % más.
        float stunned = hit(boss, p, 20);
        // Waits out the stun so that the second 20-damage hit lands on an unexposed boss. For
        // example, 30 against 20 gives the expected ratio of 1.5.
        for (int i = 0; i < 100 && boss.isStunned(); i++) host.tick(1);
        assertFalse(boss.isStunned());
        assertEquals(1.5, stunned / hit(boss, p, 20), 0.01);
        // A million damage kills through any reduction; the defeat key and a diamond within a
        // block of the body are then checked.
        boss.hurt(level.damageSources().playerAttack(p), 1e6f);
        assertFalse(boss.isAlive());
        assertTrue(keys(p).contains("ixralia.boss.defeated"));
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(boss.blockPosition()).inflate(1), it -> it.getItem().is(Items.DIAMOND)).isEmpty());
    }

    private static com.ixralia.mob.MobData data(BossEntity b) {
        return b.getData(ModAttachments.MOB_DATA);
    }

    @Test
    void phasesSummonHelpersAPartyAddsPhasesAndAnEmptyArenaResetsTheBoss() {
        ServerPlayer p = hero("Phaser", 8100);
        BossEntity boss = hatchBoss(p, "blade_marshal");
        assertEquals(3, boss.phaseCount());
        host.tick(1);
        // Divides by the pass-through factor to aim for losing 40% of max health. With a max of
        // 1000 and a factor of 0.5, this hits for 800 so that about 400 is lost.
        hit(boss, p, boss.getMaxHealth() * 0.4f / healthFactor(boss));
        host.tick(1);
        assertEquals(1, boss.phase());
        assertTrue(keys(p).contains("ixralia.boss.phase"));
        // Counts every IxraliaMob within 8 blocks; exactly two helpers are expected after entering
        // phase 1.
        List<IxraliaMob> minions = level.getEntitiesOfClass(IxraliaMob.class, new AABB(boss.blockPosition()).inflate(8), m -> true);
        assertEquals(2, minions.size());
        // Sin nadie en la arena durante 5 s vuelve a la fase 0 y se cura un 5 %; sus ayudantes se van.
        p.moveTo(8300.5, 63, 0.5);
        float hp = boss.getHealth();
        // 102 ticks is just over the 5 seconds (100 ticks at 20 per second) the reset needs. The
        // heal is then 5% of max health, checked to within 0.5.
        host.tick(102);
        assertEquals(0, boss.phase());
        assertEquals(hp + boss.getMaxHealth() * 0.05f, boss.getHealth(), 0.5);
        assertTrue(minions.stream().noneMatch(IxraliaMob::isAlive));

        // En grupo de tres, el jefe tiene una fase más (y más vida).
        ServerPlayer a = hero("PartyA", 8200), b = hero("PartyB", 8200), c = hero("PartyC", 8200);
        // Two invite and accept pairs form a party of three before PartyA hatches the boss, which
        // records party size 3 and adds a fourth phase.
        host.run(a, "/ixralia party invite PartyB");
        host.run(b, "/ixralia party accept");
        host.run(a, "/ixralia party invite PartyC");
        host.run(c, "/ixralia party accept");
        BossEntity partyBoss = hatchBoss(a, "blade_marshal");
        assertEquals(3, data(partyBoss).party());
        assertEquals(4, partyBoss.phaseCount());
    }

    @Test
    void eachTelegraphedAttackLandsWhereItWasAnnounced() {
        ServerPlayer p = hero("Dodger", 8400);
        BossEntity boss = hatchBoss(p, "frost_colossus");
        List<Player> target = List.of(p);
        // Golpe al suelo, lluvia sobre el jugador y onda expansiva: nada al anunciarse, daño al caer.
        for (BossAttack attack : List.of(BossAttack.SLAM, BossAttack.RAIN, BossAttack.SHOCKWAVE)) {
            // Health and the damage cooldown are reset for each attack, so each attack is judged
            // on its own.
            p.setHealth(500);
            p.invulnerableTime = 0;
            boss.forceAttack(attack, target);
            assertTrue(boss.pendingAttacks() > 0);
            // After 20 ticks only the warning has happened; after 40 more the attack must have
            // removed over 10 health.
            host.tick(20);
            float warned = p.getHealth(); // (a lo sumo algún conjuro menor de su clase)
            assertTrue(warned > 495, attack.name() + " " + warned);
            host.tick(40);
            assertTrue(p.getHealth() < warned - 10, attack.name() + " " + p.getHealth());
        }
        // Canalizando apenas recibe daño (×0.12) y después queda agotado y expuesto.
        for (int i = 0; i < 100 && boss.isStunned(); i++) host.tick(1);
        float open = hit(boss, p, 20);
        boss.forceAttack(BossAttack.CHANNEL, target);
        host.tick(1);
        assertTrue(boss.isChanneling());
        // Channelling lets through 0.12 of the open damage; for example, 20 open gives 2.4.
        assertEquals(0.12, hit(boss, p, 20) / open, 0.01);
        host.tick(100);
        assertFalse(boss.isChanneling());
        assertTrue(boss.isStunned());
        assertTrue(keys(p).contains("ixralia.boss.exhausted"));
    }

    /** Cuánto deja pasar el jefe de cada golpe por su reserva de vida (≤ 1). */
    private static float healthFactor(BossEntity boss) {
        float before = boss.getHealth();
        boss.invulnerableTime = 0;
        boss.hurt(boss.damageSources().genericKill(), 10f); // sin armadura
        float f = (before - boss.getHealth()) / 10f;
        boss.setHealth(before);
        return f;
    }

    @Test
    void job12_4_aGeneratedDungeonsAltarWakesItsBossWhenAPlayerComesNearOnce() {
        BlockPos altar = dungeon(8500);
        BossAltarBlock.Entity be = (BossAltarBlock.Entity) level.getBlockEntity(altar);
        assertEquals("grave_king", be.boss);
        // With no player nearby, the altar stays WAITING through 20 ticks.
        host.tick(20);
        assertEquals(BossAltarBlock.Entity.WAITING, be.state);
        ServerPlayer p = hero("Delver", 8500);
        // The player stands 8 blocks east of the altar at its own height, which is enough to wake
        // it within 10 ticks.
        p.moveTo(altar.getX() + 8.5, altar.getY(), altar.getZ() + 0.5);
        host.tick(10);
        assertEquals(BossAltarBlock.Entity.ACTIVE, be.state);
        BossEntity boss = level.getEntitiesOfClass(BossEntity.class, new AABB(altar).inflate(3), b -> true).get(0);
        assertEquals("grave_king", boss.kind().id);
        boss.hurt(level.damageSources().playerAttack(p), 1e6f);
        // 70 ticks after the kill the altar is DEFEATED. Twenty more ticks with no live boss show
        // that it does not spawn the boss again.
        host.tick(70);
        assertEquals(BossAltarBlock.Entity.DEFEATED, be.state);
        host.tick(20);
        assertTrue(level.getEntitiesOfClass(BossEntity.class, new AABB(altar).inflate(3), BossEntity::isAlive).isEmpty());
    }

    @Test
    void theAltarIgnoresPlayersInCreativeOrOnAnotherFloor() {
        BlockPos altar = dungeon(8800);
        BossAltarBlock.Entity be = (BossAltarBlock.Entity) level.getBlockEntity(altar);
        ServerPlayer p = hero("Builder", 8800);
        // A creative player at 4 blocks, then a survival player 10 blocks higher, leave it
        // waiting; only a survival player on the same floor activates it.
        p.setGameMode(GameType.CREATIVE);
        p.moveTo(altar.getX() + 4.5, altar.getY(), altar.getZ() + 0.5);
        host.tick(20);
        assertEquals(BossAltarBlock.Entity.WAITING, be.state);
        p.setGameMode(GameType.SURVIVAL);
        p.moveTo(altar.getX() + 4.5, altar.getY() + 10, altar.getZ() + 0.5);
        host.tick(20);
        assertEquals(BossAltarBlock.Entity.WAITING, be.state);
        p.moveTo(altar.getX() + 4.5, altar.getY(), altar.getZ() + 0.5);
        host.tick(10);
        assertEquals(BossAltarBlock.Entity.ACTIVE, be.state);
    }

    /** El anfitrión genera la mazmorra del Rey de las Tumbas (terreno alto al final del pasillo); devuelve el altar. */
    private static BlockPos dungeon(int x) {
        // x >> 4 is the chunk index, so x = 8500 uses chunk 531 at chunk z 0.
        ChunkPos cp = new ChunkPos(x >> 4, 0);
        int cx = cp.getMiddleBlockX(), cz = cp.getMiddleBlockZ();
        // A centre column up to 66, plus columns up to 78 at 90 blocks in each direction, give the
        // terrain the structure expects.
        hill(cx, cz, 66);
        for (int[] d : new int[][] {{90, 0}, {-90, 0}, {0, 90}, {0, -90}}) hill(cx + d[0], cz + d[1], 78);
        StructureStart start = host.generateStructure(level, ResourceLocation.fromNamespaceAndPath("ixralia", "dungeon_grave_king"), cp);
        assertTrue(start.isValid());
        return DungeonStructure.altarPos(start);
    }

    private static void hill(int x, int z, int top) {
        // Fills a single stone column from sea level up to top - 1, since top itself is excluded.
        for (int y = level.getSeaLevel(); y < top; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }
}
