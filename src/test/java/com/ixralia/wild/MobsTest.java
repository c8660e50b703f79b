/*
 * Tests mob levelling, tiers and affixes, the mod's roster mobs and Redux traits on a booted host.
 * Mobs are spawned as natural spawns near players set to a chosen level, or in dimensions with no
 * player near. The tests read the attached MobData for level, tier and affixes and compare max
 * health with the level and tier scaling. The give helper overwrites a spawned mob's tier and
 * affixes while keeping its level, so each affix's behaviour is checked without depending on a
 * random roll.
 */
package com.ixralia.wild;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobAffix;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.MobLeveling;
import com.ixralia.mob.MobTier;
import com.ixralia.mob.ModMobs;
import com.ixralia.redux.Redux;
import com.ixralia.redux.ReduxBlocks;
import com.ixralia.redux.ReduxTraits;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.RegionLayout;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Mobs (jobs 12.1, 12.2, 12.8): niveles, rangos y afijos al aparecer; el elenco propio; los rasgos del Redux. */
class MobsTest {
    static final IxraliaHost host = IxraliaHost.boot();
    static final ServerLevel level = host.overworld;

    private static ServerPlayer hunter(String name, int x, int lvl) {
        ServerPlayer p = host.login(name);
        p.moveTo(x + 0.5, 63, 0.5);
        // The level is set through the mod's own command, the same path an operator would use.
        host.run(p, "/ixralia setlevel @s " + lvl);
        return p;
    }

    private static <T extends Mob> T spawn(EntityType<T> type, ServerLevel l, int x, int y, int z) {
        return type.spawn(l, new BlockPos(x, y, z), MobSpawnType.NATURAL);
    }

    private static MobData data(Mob m) {
        // The MobData attached to the mob; where a mob may lack it, callers check hasData first.
        return m.getData(ModAttachments.MOB_DATA);
    }

    /** Reescribe rango y afijos de un mob ya nivelado (lo que saldría en una tirada concreta). */
    private static void give(Mob m, MobTier tier, MobAffix... affixes) {
        // The new data keeps the mob's rolled level. applyAttributes then recomputes attributes
        // for the new tier and affixes, and health is refilled, because changing max health leaves
        // current health where it was.
        MobData d = new MobData(data(m).level(), tier, List.of(affixes), 1, false);
        m.setData(ModAttachments.MOB_DATA, d);
        MobLeveling.applyAttributes(m, d);
        m.setHealth(m.getMaxHealth());
    }

    /**
     * A zombie spawned three blocks from a level-20 player must be level 20 to 22, named with the
     * "[Nv L] " prefix and at full health. Its max health must be 20 × (1 + 0.07 × (L − 1)) × the
     * tier's multiplier; level 21 gives 20 × 2.4 = 48 before the tier. Affixes must appear exactly
     * when the tier is not normal, the rescale tag stays off because a player was near, and a cow
     * gets no mob data.
     */
    @Test
    void job12_1_aHostileMobJoiningNearAPlayerIsLevelledToThemAndNamed() {
        ServerPlayer p = hunter("Leveler", 7000, 20);
        assertEquals(20, p.getData(ModAttachments.RPG_DATA).getLevel());
        Zombie z = spawn(EntityType.ZOMBIE, level, 7003, 63, 0);
        MobData d = data(z);
        assertTrue(d.level() >= 20 && d.level() <= 22, "nivel " + d.level());
        assertTrue(z.getCustomName().getString().startsWith("[Nv " + d.level() + "] "));
        assertEquals(20 * (1 + 0.07 * (d.level() - 1)) * d.tier().health, z.getMaxHealth(), 0.01);
        assertEquals(z.getMaxHealth(), z.getHealth());
        assertEquals(d.tier() == MobTier.NORMAL ? 0 : 1, d.affixes().isEmpty() ? 0 : 1);
        assertFalse(z.getPersistentData().getBoolean(MobLeveling.RESCALE_TAG));
        // Un animal no se nivela.
        assertFalse(spawn(EntityType.COW, level, 7004, 63, 0).hasData(ModAttachments.MOB_DATA));
    }

    /**
     * With no player around, the nether gives levels 40 to 42 and the end 70 to 72, and the nether
     * zombie is tagged for rescaling. In the overworld at y 4, depth adds 3 levels: 40 − 4 = 36
     * blocks below Y40, and 36 / 12 = 3. A level-5 player moved two blocks away must bring that
     * mob to 5 to 7 within 41 ticks and clear its tag.
     */
    @Test
    void withoutAPlayerNearTheZoneSetsTheLevelAndAPlayerComingNearRescalesIt() {
        ServerLevel nether = host.server.getLevel(Level.NETHER), end = host.server.getLevel(Level.END);
        Zombie n = spawn(EntityType.ZOMBIE, nether, 500, 70, 500);
        assertTrue(data(n).level() >= 40 && data(n).level() <= 42, "nether " + data(n).level());
        assertTrue(n.getPersistentData().getBoolean(MobLeveling.RESCALE_TAG));
        Zombie e = spawn(EntityType.ZOMBIE, end, 500, 70, 500);
        assertTrue(data(e).level() >= 70 && data(e).level() <= 72, "end " + data(e).level());
        // Bajo Y40 cada 12 bloques de profundidad suman un nivel.
        assertEquals(RegionLayout.levelAt(7100, 9000) + 3, MobLeveling.zoneLevel(level, 7100, 4, 9000));
        Zombie deep = spawn(EntityType.ZOMBIE, level, 7100, 4, 9000);
        assertTrue(data(deep).level() >= RegionLayout.levelAt(7100, 9000) + 3);
        // Llega un jugador de nivel 5: en el siguiente pulso el mob se reescala a él.
        ServerPlayer p = hunter("Rescaler", 7100, 5);
        p.moveTo(7102.5, 4, 9000.5);
        host.tick(41);
        assertTrue(data(deep).level() >= 5 && data(deep).level() <= 7, "reescalado " + data(deep).level());
        assertFalse(deep.getPersistentData().getBoolean(MobLeveling.RESCALE_TAG));
        // Rangos y afijos: normal sin afijos, élite 1–2, campeón 2–3.
        RandomSource r = RandomSource.create(3);
        for (int i = 0; i < 30; i++) {
            assertTrue(MobLeveling.rollAffixes(MobTier.NORMAL, r).isEmpty());
            int elite = MobLeveling.rollAffixes(MobTier.ELITE, r).size(), champ = MobLeveling.rollAffixes(MobTier.CHAMPION, r).size();
            assertTrue(elite >= 1 && elite <= 2 && champ >= 2 && champ <= 3);
        }
        int tiers = 0;
        for (int i = 0; i < 5000; i++) if (MobLeveling.rollTier(r, 1) != MobTier.NORMAL) tiers++;
        // At 4.8 %, 5000 rolls expect about 240 elites and champions; the window of 100 to 400
        // leaves room for chance.
        assertTrue(tiers > 100 && tiers < 400, "élites+campeones " + tiers); // 4.8 %
    }

    /**
     * One elite zombie with four affixes, at half health, hits the player once: fire, slowness and
     * poison must land and the zombie must heal. Thorns, regeneration, the explosion, summoning
     * with teleport, and armour are then checked on separate zombies. The player is given 200 max
     * health before these hits.
     */
    @Test
    void affixesActOnHitOnTickAndOnBeingHit() {
        ServerPlayer p = hunter("Affixed", 7200, 10);
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        Zombie z = spawn(EntityType.ZOMBIE, level, 7201, 63, 0);
        give(z, MobTier.ELITE, MobAffix.FLAMING, MobAffix.FROZEN, MobAffix.POISONOUS, MobAffix.VAMPIRIC);
        z.setHealth(z.getMaxHealth() / 2);
        float before = z.getHealth();
        assertTrue(z.doHurtTarget(p));
        assertTrue(p.isOnFire() && p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && p.hasEffect(MobEffects.POISON));
        assertTrue(z.getHealth() > before);
        // Espinas: quien lo golpea cuerpo a cuerpo recibe parte del daño.
        Zombie thorny = spawn(EntityType.ZOMBIE, level, 7203, 63, 0);
        give(thorny, MobTier.ELITE, MobAffix.THORNS);
        p.setHealth(p.getMaxHealth());
        // Clearing invulnerableTime lets the thorns damage through the hurt cooldown left by the
        // earlier hit.
        p.invulnerableTime = 0;
        thorny.hurt(level.damageSources().playerAttack(p), 10f);
        assertTrue(p.getHealth() < p.getMaxHealth());
        // Regeneración: cura un 2 % de su vida cada medio segundo.
        Zombie regen = spawn(EntityType.ZOMBIE, level, 7205, 63, 0);
        give(regen, MobTier.ELITE, MobAffix.REGENERATING);
        regen.setHealth(regen.getMaxHealth() / 2);
        // Ten ticks is half a second at 20 ticks per second, one regeneration step; any gain above
        // half health passes.
        host.tick(10);
        assertTrue(regen.getHealth() > regen.getMaxHealth() / 2);
        // Explosivo: al morir estalla y hiere a quien esté cerca (sin romper bloques).
        Zombie bomb = spawn(EntityType.ZOMBIE, level, 7201, 63, 2);
        give(bomb, MobTier.ELITE, MobAffix.EXPLOSIVE);
        p.setHealth(p.getMaxHealth());
        p.invulnerableTime = 0;
        bomb.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
        assertTrue(p.getHealth() < p.getMaxHealth());
        // The block under the exploded zombie must not have turned to air.
        assertFalse(level.getBlockState(new BlockPos(7201, 62, 2)).isAir());
        // Invocador y teletransportista, con objetivo: aparece tras él y llama a dos secuaces más débiles.
        Zombie caller = spawn(EntityType.ZOMBIE, level, 7212, 63, 0);
        give(caller, MobTier.CHAMPION, MobAffix.SUMMONER, MobAffix.TELEPORTING);
        caller.setTarget(p);
        // After 300 ticks the caller must be within 4 blocks of the player. Exactly two minions
        // must stand near it at the caller's level minus 6, floored at 1, so level 4 gives 1.
        host.tick(300);
        assertTrue(caller.distanceTo(p) < 4, "distancia " + caller.distanceTo(p));
        List<Zombie> minions = level.getEntitiesOfClass(Zombie.class, new AABB(caller.blockPosition()).inflate(4),
                m -> m != caller && m.hasData(ModAttachments.MOB_DATA) && data(m).level() == Math.max(1, data(caller).level() - 6));
        assertEquals(2, minions.size());
        // Blindado y rápido cambian sus atributos.
        Zombie armored = spawn(EntityType.ZOMBIE, level, 7207, 63, 0);
        // A normal tier with no affixes removes any armour affix from the spawn roll and gives the
        // base armour; the armored affix must then add 8, within 1.
        give(armored, MobTier.NORMAL); // sin el blindado que pudo salir al azar
        double armor = armored.getArmorValue();
        give(armored, MobTier.ELITE, MobAffix.ARMORED);
        assertEquals(armor + 8, armored.getArmorValue(), 1);
    }

    /**
     * Using a stack of two bandit spawn eggs on the ground must consume one and hatch a
     * bandit-type roster mob. The mob holds the roster weapon, has max health scaled from the
     * roster health, and has the swordsman class. Given a target, it must start a class skill
     * within 200 ticks, and a bandit killed by a player must drop one of its roster items within
     * 12 tries.
     */
    @Test
    void job12_2_aSpawnEggHatchesARosterMobWithItsWeaponItsClassAndItsDrops() {
        ServerPlayer p = hunter("Tamer", 7300, 10);
        MobKind bandit = MobKind.byId("bandit");
        Item egg = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ixralia", "bandit_spawn_egg"));
        ItemStack stack = new ItemStack(egg, 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos ground = new BlockPos(7303, 62, 0);
        stack.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        assertEquals(1, stack.getCount());
        IxraliaMob m = level.getEntitiesOfClass(IxraliaMob.class, new AABB(ground).inflate(2), x -> true).get(0);
        assertSame(ModMobs.TYPES.get(bandit).get(), m.getType());
        assertSame(bandit.weapon, m.getMainHandItem().getItem());
        assertEquals(bandit.health * (1 + 0.07 * (data(m).level() - 1)) * data(m).tier().health, m.getMaxHealth(), 0.01);
        assertEquals("swordsman", m.getClassId());
        // En combate usa las habilidades de su clase (el objetivo lo pone su IA).
        m.setTarget(p);
        // The loop stops at the first cooldown, so at most 200 ticks are spent.
        for (int i = 0; i < 200 && m.cooldowns().isEmpty(); i++) host.tick(1); // cada intento (uno cada 10 ticks) puede pasar sin conjuro
        assertFalse(m.cooldowns().isEmpty());
        assertTrue(m.getNextCast() > 0);
        // Muerto a manos del jugador suelta su botín de la ficha (cuando la suerte acompaña).
        boolean dropped = false;
        for (int i = 0; i < 12 && !dropped; i++) {
            IxraliaMob victim = (IxraliaMob) ModMobs.TYPES.get(bandit).get().spawn(level, new BlockPos(7310 + i, 63, 5), MobSpawnType.SPAWN_EGG);
            victim.hurt(level.damageSources().playerAttack(p), 100000f);
            // The loop ends at the first victim whose items are found, so every earlier victim
            // left none of these items nearby.
            dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(victim.blockPosition()).inflate(1),
                    it -> bandit.drops().stream().anyMatch(d -> it.getItem().is(d.item()))).size() > 0;
        }
        assertTrue(dropped);
    }

    /**
     * A zombie spawned in the Redux dimension must be marked Redux with 1 or 2 traits, level 60 or
     * more and at least one affix. Its max health must carry an extra × 1.5 over the usual
     * formula. With a 35 % shard chance, the chance that all 20 kills miss is 0.65^20 ≈ 0.0002.
     */
    @Test
    void job12_8_inTheReduxMobsGetTraitsMoreHealthAndDropShards() {
        ServerLevel redux = host.server.getLevel(Redux.DIMENSION);
        Zombie z = spawn(EntityType.ZOMBIE, redux, 300, 70, 300);
        assertTrue(ReduxTraits.isRedux(z));
        int traits = ReduxTraits.traitsOf(z).size();
        assertTrue(traits >= 1 && traits <= 2);
        MobData d = data(z);
        assertTrue(d.level() >= 60, "nivel " + d.level());
        assertFalse(d.affixes().isEmpty());
        assertEquals(20 * (1 + 0.07 * (d.level() - 1)) * d.tier().health * 1.5, z.getMaxHealth(), 0.01);
        // Los fragmentos caen a veces (35 %).
        boolean shard = false;
        for (int i = 0; i < 20 && !shard; i++) {
            Zombie v = spawn(EntityType.ZOMBIE, redux, 320 + i * 3, 70, 300);
            v.hurt(redux.damageSources().genericKill(), Float.MAX_VALUE);
            shard = !redux.getEntitiesOfClass(ItemEntity.class, new AABB(v.blockPosition()).inflate(1), it -> it.getItem().is(ReduxBlocks.SHARD.get())).isEmpty();
        }
        assertTrue(shard);
    }

    /**
     * The traits are written straight into persistent data as a comma-separated list, so no trait
     * roll is involved. One hit must give levitation and darkness. At 40 % health with a target,
     * 10 ticks must produce exactly one clone at the mob's level minus 4, floored at 1. Ten more
     * ticks must still show one clone, so the mirror is expected not to fire again.
     */
    @Test
    void reduxTraitsVoidTouchAndMirrorAtHalfHealth() {
        ServerLevel redux = host.server.getLevel(Redux.DIMENSION);
        ServerPlayer p = host.login("Voidwalker");
        p.teleportTo(redux, 400.5, 70, 400.5, 0, 0);
        Zombie z = spawn(EntityType.ZOMBIE, redux, 402, 70, 400);
        z.getPersistentData().putString(ReduxTraits.TRAITS, "VOID_TOUCH,MIRROR");
        z.doHurtTarget(p);
        assertTrue(p.hasEffect(MobEffects.LEVITATION) && p.hasEffect(MobEffects.DARKNESS));
        z.setTarget(p);
        z.setHealth(z.getMaxHealth() * 0.4f);
        host.tick(10);
        List<Zombie> clones = redux.getEntitiesOfClass(Zombie.class, new AABB(p.blockPosition()).inflate(6), c -> c.getPersistentData().getBoolean(ReduxTraits.CLONE));
        assertEquals(1, clones.size());
        assertEquals(Math.max(1, data(z).level() - 4), data(clones.get(0)).level());
        host.tick(10);
        assertEquals(1, redux.getEntitiesOfClass(Zombie.class, new AABB(p.blockPosition()).inflate(6), c -> c.getPersistentData().getBoolean(ReduxTraits.CLONE)).size());
    }
}
