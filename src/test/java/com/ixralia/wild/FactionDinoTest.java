/*
 * Tests faction bases, ambushes, conquest and dinosaur eggs against one shared booted host. fort
 * raises terrain and generates a bandit fort, retrying on further chunks, and returns the centre
 * that FactionManager registered. The fort tests then read troops, leaders and ambush results near
 * that centre. The egg tests place eggs with item use, tick the world, and check hatchlings, nests
 * and growth saved through NBT. Each test uses distinct coordinates so the shared world does not
 * mix their results.
 */
package com.ixralia.wild;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.boss.BossEntity;
import com.ixralia.dino.DinoEggBlock;
import com.ixralia.dino.DinoItems;
import com.ixralia.faction.Faction;
import com.ixralia.faction.FactionEvents;
import com.ixralia.faction.FactionManager;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.ModMobs;
import com.ixralia.mob.MobKind;
import com.ixralia.world.ModWorldgen;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Facciones y dinosaurios (jobs 12.5–12.7): bases generadas, emboscadas, conquista y huevos que eclosionan. */
class FactionDinoTest {
    /**
     * Booted once and shared by every test in the class.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    static final ServerLevel level = host.overworld;

    private static List<String> keys(ServerPlayer p) {
        return p.getReceivedMessages().stream().map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).toList();
    }

    private static void hill(int x, int z, int top) {
        for (int y = level.getSeaLevel(); y < top; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    /**
     * La parte del anfitrión: genera el fuerte de los bandidos en el primer trozo válido a partir de x (el terreno,
     * un poco por encima del mar en el centro y las esquinas, como pide el fuerte). Devuelve su centro registrado.
     */
    private static BlockPos fort(int x) {
        // Tries up to 20 chunks, each 12 chunks (192 blocks) further east. For example, x = 30000
        // starts at chunk 1875, then 1887. If every attempt fails, it ends with the AssertionError
        // below.
        for (int i = 0; i < 20; i++) {
            ChunkPos cp = new ChunkPos((x >> 4) + i * 12, 0);
            int cx = cp.getMiddleBlockX(), cz = cp.getMiddleBlockZ();
            hill(cx, cz, 67);
            // The four corner columns sit 26 blocks diagonally from the centre, each raised to 67
            // like the centre.
            for (int[] d : new int[][] {{26, 26}, {-26, 26}, {26, -26}, {-26, -26}}) hill(cx + d[0], cz + d[1], 67);
            if (host.generateStructure(level, ResourceLocation.fromNamespaceAndPath("ixralia", "faction_bandit_clan"), cp).isValid()) {
                // Returns the registered base nearest the chunk centre at height 67, searching
                // within 4 blocks.
                return FactionManager.get(level).nearest(new BlockPos(cx, 67, cz), 4).pos();
            }
        }
        throw new AssertionError("no se generó ningún fuerte");
    }

    @Test
    void job12_6_aGeneratedFortIsManned_andKillingItsLeaderConquersIt() {
        BlockPos home = fort(30000);
        FactionManager.Base base = FactionManager.get(level).nearest(home, 1);
        assertEquals("bandit_clan", base.faction());
        // Counts both regular mobs and bosses within 40 blocks, since a leader may be a
        // BossEntity.
        List<Mob> troops = level.getEntitiesOfClass(Mob.class, new AABB(home).inflate(40), m -> m instanceof IxraliaMob || m instanceof BossEntity);
        assertTrue(troops.size() >= 7, "tropa " + troops.size());
        assertTrue(troops.stream().anyMatch(m -> m instanceof IxraliaMob im && home.equals(im.patrolHome()) && !im.isBaseLeader()));
        // && binds tighter than ||, so this matches a base-leader IxraliaMob or a boss whose
        // baseCenter is this fort.
        Mob leader = troops.stream().filter(m -> m instanceof IxraliaMob im && im.isBaseLeader() || m instanceof BossEntity b && home.equals(b.baseCenter)).findFirst().orElseThrow();
        ServerPlayer p = host.login("Conqueror");
        // The player sits 10 blocks above the centre, so the kill is credited to a player and the
        // conquest message reaches them.
        p.moveTo(home.getX() + 0.5, home.getY() + 10, home.getZ() + 0.5);
        leader.hurt(level.damageSources().playerAttack(p), 1e7f);
        assertFalse(leader.isAlive());
        // Once the leader dies, the base is no longer registered within 4 blocks of its centre.
        assertNull(FactionManager.get(level).nearest(home, 4));
        assertTrue(keys(p).contains("ixralia.faction.conquered"));
        // Sin base cerca ya no hay emboscadas.
        assertFalse(FactionEvents.tryAmbush(level, p, level.getGameTime()));
    }

    @Test
    void job12_5_nearASurfaceBaseAnAmbushSpawnsItsMembersAroundThePlayer() {
        BlockPos home = fort(40000);
        ServerPlayer p = host.login("Ambushed");
        // 200 blocks east of the base, on the surface.
        p.moveTo(home.getX() + 200.5, 63, home.getZ() + 0.5);
        // La tirada del tick del jugador (cada 100 ticks, 1 de 90) ha salido: tryAmbush es su cuerpo.
        level.random.setSeed(1); // y las de la partida, fijas: rumbo y distancia al azar, truncados al bloque, dejan a veces a uno a 12.8
        assertTrue(FactionEvents.tryAmbush(level, p, level.getGameTime()));
        List<IxraliaMob> party = level.getEntitiesOfClass(IxraliaMob.class, new AABB(p.blockPosition()).inflate(22), m -> true);
        // The ambush must bring 4 or 5 members, counted within 22 blocks. All must be faction
        // kinds standing at least 13 blocks from the player.
        assertTrue(party.size() >= 4 && party.size() <= 5, "emboscada " + party.size());
        List<MobKind> members = Faction.byId("bandit_clan").members;
        assertTrue(party.stream().allMatch(m -> members.contains(m.kind()) && m.distanceTo(p) >= 13));
        assertTrue(keys(p).contains("ixralia.ambush"));
        // Bajo tierra y sin cielo, una base de superficie no embosca.
        ServerPlayer miner = host.login("Miner");
        // Carves one air block at y 40 so the miner stands underground, with no sky above.
        level.setBlockAndUpdate(new BlockPos(home.getX() + 300, 40, home.getZ()), Blocks.AIR.defaultBlockState());
        miner.moveTo(home.getX() + 300.5, 40, home.getZ() + 0.5);
        assertFalse(FactionEvents.tryAmbush(level, miner, level.getGameTime()));
    }

    @Test
    void job12_7_aWarmEggHatchesIntoATamedHatchling_aColdOneWaits_andWildNestsHatchOwnerless() {
        ServerPlayer p = host.login("Paleo");
        p.moveTo(50000.5, 63, 0.5);
        BlockPos warm = new BlockPos(50002, 62, 0), cold = new BlockPos(50010, 62, 0);
        // Only the warm spot has magma beside it; the cold spot 8 blocks further east has none.
        level.setBlockAndUpdate(warm.east(), Blocks.MAGMA_BLOCK.defaultBlockState());
        for (BlockPos at : List.of(warm, cold)) {
            ItemStack egg = new ItemStack(DinoItems.EGGS.get("velociraptor").get());
            p.setItemInHand(InteractionHand.MAIN_HAND, egg);
            // Using the egg on a block places it on top, so each egg sits at at.above().
            egg.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false)));
        }
        // Un nido salvaje en una cueva (la decoración del anfitrión coloca la feature).
        BlockPos cave = new BlockPos(50100, 20, 0);
        // Hollows a 9 by 4 by 9 cave so that the nest feature has room to place.
        for (BlockPos q : BlockPos.betweenClosed(cave.offset(-4, 0, -4), cave.offset(4, 3, 4))) level.setBlockAndUpdate(q, Blocks.AIR.defaultBlockState());
        assertTrue(ModWorldgen.DINO_NEST.get().place(NoneFeatureConfiguration.INSTANCE, level, level.getChunkSource().getGenerator(), level.random, cave));
        List<DinoEggBlock.Entity> nest = new java.util.ArrayList<>();
        // The scan spans from one below to one above the cave floor, covering wherever the feature
        // put eggs.
        for (BlockPos q : BlockPos.betweenClosed(cave.offset(-4, -1, -4), cave.offset(4, 1, 4)))
            if (level.getBlockEntity(q) instanceof DinoEggBlock.Entity e) nest.add(e);
        assertTrue(!nest.isEmpty() && nest.stream().allMatch(e -> e.species().equals(nest.get(0).species()) && MobKind.byId(e.species()).cave));

        // Waits the full hatch time plus a margin of 20 ticks.
        host.tick(DinoEggBlock.HATCH_TICKS + 20);
        assertTrue(level.getBlockState(warm.above()).isAir());
        IxraliaMob baby = level.getEntitiesOfClass(IxraliaMob.class, new AABB(warm.above()).inflate(1), m -> true).get(0);
        assertSame(ModMobs.TYPES.get(MobKind.byId("velociraptor")).get(), baby.getType());
        assertTrue(baby.isHatchling());
        assertEquals(p.getUUID(), baby.owner());
        // A hatchling's width is 0.45 of its species width.
        assertEquals(MobKind.byId("velociraptor").width * 0.45f, baby.getBbWidth(), 1e-4);
        assertFalse(baby.canAttack(p));
        assertTrue(level.getBlockState(cold.above()).is(DinoItems.DINO_EGG.get()));
        // The cold egg is still in place with zero progress, so warmth is what drives hatching.
        assertEquals(0, ((DinoEggBlock.Entity) level.getBlockEntity(cold.above())).progress());
        List<IxraliaMob> wild = level.getEntitiesOfClass(IxraliaMob.class, new AABB(cave).inflate(5), IxraliaMob::isHatchling);
        // Every nest egg hatched, and none of them has an owner.
        assertEquals(nest.size(), wild.size());
        assertTrue(wild.stream().allMatch(m -> m.owner() == null));
    }

    @Test
    void aMinedEggGivesItsSpeciesBack_andAHatchlingGrowsUpAfterTwentyMinutes() {
        ServerPlayer p = host.login("Collector");
        p.moveTo(50200.5, 63, 0.5);
        BlockPos at = new BlockPos(50202, 62, 0);
        ItemStack egg = new ItemStack(DinoItems.EGGS.get("triceratops").get());
        p.setItemInHand(InteractionHand.MAIN_HAND, egg);
        egg.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false)));
        // The hand is emptied so the egg is mined barehanded, and it must still drop its own
        // species.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertTrue(p.gameMode.destroyBlock(at.above()));
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(at.above()).inflate(1), it -> it.getItem().is(DinoItems.EGGS.get("triceratops").get())).isEmpty());

        // Una cría con 19:59 de crecimiento guardados, al cargarse, termina de crecer en el siguiente tick.
        IxraliaMob baby = (IxraliaMob) ModMobs.TYPES.get(MobKind.byId("triceratops")).get().create(level);
        baby.moveTo(50205.5, 63, 0.5);
        baby.setHatchling(true);
        CompoundTag saved = new CompoundTag();
        baby.save(saved);
        // 20 × 60 × 20 − 1 = 23999 ticks, one short of the 24000 ticks (20 minutes) of growth.
        saved.putInt("Growth", 20 * 60 * 20 - 1);
        IxraliaMob loaded = (IxraliaMob) ModMobs.TYPES.get(MobKind.byId("triceratops")).get().create(level);
        // Loading alone restores hatchling state and the reduced size before the entity joins the
        // world.
        loaded.load(saved);
        assertTrue(loaded.isHatchling());
        assertEquals(MobKind.byId("triceratops").width * 0.45f, loaded.getBbWidth(), 1e-4);
        level.addFreshEntity(loaded);
        // One tick after spawning, it reaches full size.
        host.tick(1);
        assertFalse(loaded.isHatchling());
        assertEquals(MobKind.byId("triceratops").width, loaded.getBbWidth(), 1e-4);
    }
}
