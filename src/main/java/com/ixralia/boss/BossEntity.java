/*
 * Runs a data-driven boss monster: its stats, weapon, attack list, minion kind and class ids come
 * from the BossKind looked up from its entity type. Each server tick, tick() refreshes the boss
 * bar, gathers fightable players in the arena box, resets after a long idle, leashes the boss to
 * home, and advances the phase from lost health. It then moves waves and telegraphs forward before
 * it handles stun, charge or channel, or picks the next attack. Attacks queue Telegraphs whose
 * draw callback runs every tick and whose resolve runs once, and a resolve may start a stun, a
 * charge or a Wave. Only phase, home and baseCenter are saved; the other combat fields start fresh
 * after a load.
 */
package com.ixralia.boss;

import com.ixralia.IxraliaConfig;
import com.ixralia.faction.FactionEvents;
import com.ixralia.mob.GeoMobs;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.MobTier;
import com.ixralia.mob.ModMobs;
import com.ixralia.npc.ClassCaster;
import com.ixralia.npc.NpcAbilities;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.party.PartyScaling;
import com.ixralia.rpg.ModAttachments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;

/**
 * 通用 Boss：身板/武器/招式都由 kind 提供。战斗按血量分阶段推进，
 * 招式先画预警、再落地结算，大招之后进入可被输出的硬直。
 */
public class BossEntity extends Monster implements ClassCaster, GeoEntity {
    /** 索敌与战斗范围（格）。 */
    private static final int ARENA_RADIUS = 34;
    /**
     * Resolved once in the constructor from the entity type, and read everywhere for health,
     * scale, attacks, minion kind and class ids.
     */
    private final BossKind kind;
    /**
     * Players are added and removed as they start and stop tracking the boss, and all are cleared
     * on removal; refreshBar rewrites progress, colour and overlay every server tick.
     */
    private final ServerBossEvent bar =
            new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Shared with NpcAbilities through the ClassCaster methods below, which return this live map;
     * it is not saved.
     */
    private final Map<ResourceLocation, Long> cooldowns = new HashMap<>();
    private long nextCast;

    // 战斗瞬态——读档后清空，boss 带着血和阶段回来就行，招式捏一下无妨。
    private final List<Telegraph> telegraphs = new ArrayList<>();
    /**
     * Expanding ground rings created by shockwave resolves and by channelling; tickWaves grows
     * them and drops each one once it passes its max radius.
     */
    private final List<Wave> waves = new ArrayList<>();
    /**
     * UUIDs of spawned minions, pruned in summon, capped at 8 live entries, and discarded on death
     * and reset.
     */
    private final List<java.util.UUID> minions = new ArrayList<>();
    /**
     * Entities already struck by the current charge, so each takes the charge hit at most once; it
     * is cleared when a charge begins.
     */
    private final java.util.Set<java.util.UUID> chargeHit = new java.util.HashSet<>();
    /**
     * Zero-based phase index; checkPhase only raises it, and only reset lowers it, back to 0.
     */
    private int phase;
    /**
     * Ticks until startAttack may run; it starts at 60, so the first attack comes at least 3
     * seconds (at 20 ticks per second) after players arrive.
     */
    private int attackCooldown = 60;
    /**
     * Vulnerable window: while above zero, tick returns early after counting down, and hurt
     * multiplies damage by 1.5.
     */
    private int stun;
    private int channel;
    private int chargeTicks;
    /**
     * Consecutive ticks with no fightable player in range; the 101st such tick calls reset.
     */
    private int idle;
    private net.minecraft.world.phys.Vec3 chargeDir = net.minecraft.world.phys.Vec3.ZERO;
    /**
     * The type of the previous attack, excluded from the next pick unless nothing else is usable.
     */
    private BossAttack last;

    /**
     * Leash point, set by spawn and saved; tick teleports the boss back here when it strays more
     * than 40 blocks.
     */
    private net.minecraft.core.BlockPos home;
    /** 基地圆心：非 null 时死亡要结算攻城。 */
    public net.minecraft.core.BlockPos baseCenter;
    /**
     * Persistence is required and removeWhenFarAway returns false, so the boss never despawns with
     * distance.
     */
    public BossEntity(EntityType<? extends BossEntity> type, Level level) {
        super(type, level);
        this.kind = ModBosses.kindOf(type);
        this.xpReward = 200;
        setPersistenceRequired();
    }

    /**
     * Static so the kind can be passed in at attribute registration; knockback resistance 1.0
     * means the boss is never pushed by hits.
     */
    public static AttributeSupplier.Builder attributes(BossKind kind) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, kind.health)
                .add(Attributes.ATTACK_DAMAGE, kind.damage)
                .add(Attributes.MOVEMENT_SPEED, kind.speed)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 1.2);
    }

    /**
     * Spectators never count; creative players count only if they carry the ixralia_fightable tag.
     * The player scan in tick and isEnemyOf both use this test.
     */
    public static boolean fightable(Player p) {
        return !p.isSpectator() && (!p.isCreative() || p.getTags().contains("ixralia_fightable"));
    }

    public BossKind kind() {
        return kind;
    }

    private final software.bernie.geckolib.animatable.instance.AnimatableInstanceCache geoCache =
            software.bernie.geckolib.util.GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(software.bernie.geckolib.animation.AnimatableManager.ControllerRegistrar registrar) {
        // Animation controllers are chosen by the kind's id, so bosses of one kind share the same
        // animation set.
        GeoMobs.controllers(this, kind.id, registrar);
    }

    @Override
    public software.bernie.geckolib.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /** 每次挥动（普攻/招式出手）触发 attack 动画。 */
    @Override
    public void swing(net.minecraft.world.InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        // Only the server triggers the attack animation; GeckoLib forwards it to clients.
        if (!level().isClientSide) triggerAnim("attack", "attack");
    }

    public void setHome(BlockPos pos) {
        this.home = pos;
    }

    public int phase() {
        return phase;
    }

    /**
     * Overwrites any stun already running rather than adding to it.
     */
    public void stunFor(int ticks) {
        this.stun = ticks;
    }

    /** 定点强放一招，用于测试招式手感。 */
    public void forceAttack(BossAttack attack, java.util.List<Player> players) {
        // Uses the first listed player as the target. Unlike startAttack, it leaves last and
        // attackCooldown alone, and CHANNEL sets the counter without the message and sound.
        if (!(level() instanceof ServerLevel sl) || players.isEmpty()) return;
        Player target = players.get(0);
        switch (attack) {
            case SLAM -> slam(sl);
            case CHARGE -> charge(sl, target);
            case RAIN -> rain(sl, players);
            case SHOCKWAVE -> shockwave(sl);
            case SUMMON -> summon(sl, 2);
            case CHANNEL -> channel = 100;
            default -> { }
        }
    }

    // 战斗状态查询
    public int pendingAttacks() { return telegraphs.size(); }

    /**
     * Three phases plus the party bonus; for example one extra phase gives 4, which refreshBar
     * shows as the 12-notch overlay.
     */
    public int phaseCount() { return 3 + PartyScaling.bossExtraPhases(party()); }

    public boolean isStunned() { return stun > 0; }

    public boolean isChanneling() { return channel > 0; }

    /** 正在蓄招/硬直/吟唱/冲撞都按住手，把血条留给玩家。 */
    private boolean busy() {
        // True while any telegraph is pending or a stun, channel or charge is running; it gates
        // melee and class abilities.
        return !telegraphs.isEmpty() || stun > 0 || channel > 0 || chargeTicks > 0;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Checking busy in both canUse and canContinueToUse makes the boss drop an ongoing melee
        // chase the moment a telegraph or stun starts, not just refuse new ones.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, true) {
            @Override
            public boolean canUse() {
                return !busy() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !busy() && super.canContinueToUse();
            }
        });
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 24.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, SpawnGroupData data) {
        // Equips the kind's weapon unless it is AIR; a drop chance of 0 keeps the weapon out of
        // death loot.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        if (kind.weapon != Items.AIR) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(kind.weapon));
        }
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        return result;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }


    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        bar.setName(getDisplayName());
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bar.removePlayer(player);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears the bar before removal so no viewer is left with a stale bar.
        bar.removeAllPlayers();
        super.remove(reason);
    }

    private void refreshBar() {
        // Clamped at 0 so progress stays non-negative.
        bar.setProgress(Math.max(0f, getHealth() / getMaxHealth()));
        // 颜色表状态：红/黄/紫（稀有度）/白（蓄力）/绿（躺平可打）
        MobTier tier = hasData(ModAttachments.MOB_DATA) ? getData(ModAttachments.MOB_DATA).tier() : MobTier.NORMAL;
        // Priority runs channel (white), then stun (green), then tier colour, so a channelling
        // boss shows white even at champion tier.
        bar.setColor(channel > 0 ? BossEvent.BossBarColor.WHITE
                : stun > 0 ? BossEvent.BossBarColor.GREEN
                : tier == MobTier.CHAMPION ? BossEvent.BossBarColor.PURPLE
                : tier == MobTier.ELITE ? BossEvent.BossBarColor.YELLOW
                : BossEvent.BossBarColor.RED);
        // 底板按阶段数显出刻段
        bar.setOverlay(phaseCount() >= 5 ? BossEvent.BossBarOverlay.NOTCHED_10
                : phaseCount() == 4 ? BossEvent.BossBarOverlay.NOTCHED_12
                : BossEvent.BossBarOverlay.NOTCHED_6);
    }

    private int party() {
        // Defaults to a party size of 1 when the boss carries no mob data.
        return hasData(ModAttachments.MOB_DATA) ? getData(ModAttachments.MOB_DATA).party() : 1;
    }

    // ── 血池折算：受到的伤害按「实际最大血量 / 按等级、稀有度、队伍与配置算出的血池」缩小，最多不放大 ──

    private float healthFactor() {
        // Without mob data the factor is 1. Example: kind.health 200 at level 11 gives 200 × 1.7 =
        // 340 before the tier, party and config multipliers; if those are all 1.0 and max health
        // is 200, the factor is about 0.59. Math.min keeps it at most 1.0, so damage is never
        // amplified by it.
        if (!hasData(ModAttachments.MOB_DATA)) return 1.0f;
        MobData d = getData(ModAttachments.MOB_DATA);
        double virtual = kind.health * (1.0 + 0.07 * (d.level() - 1))
                * d.tier().health * PartyScaling.health(d.party())
                * IxraliaConfig.mobHealth() * IxraliaConfig.bossHealth();
        return (float) Math.min(1.0, getMaxHealth() / virtual);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The pool factor applies first, then the state multiplier: a 20-damage hit at factor 0.5
        // becomes 10, then 1.2 while channelling or 15 while stunned. Channel wins if both
        // counters are set.
        amount *= healthFactor();
        if (channel > 0) amount *= 0.12f;     // 吟唱屏障：硬扛，等绽放
        else if (stun > 0) amount *= 1.5f;    // 大招后易伤：逮到就该往死里打
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        // super.die runs first; the announcement then goes to players within 80 blocks (6400 is 80
        // squared).
        super.die(source);
        if (level() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.players()) {
                if (p.distanceToSqr(this) < 6400) {
                    p.sendSystemMessage(Component.translatable("ixralia.boss.defeated", getDisplayName())
                            .withStyle(net.minecraft.ChatFormatting.GOLD));
                }
            }
            // 收尾小怪别让它留着乱跑
            for (java.util.UUID id : minions) {
                // Despawns only minions that are still loaded; the UUID list itself is left as is.
                if (sl.getEntity(id) instanceof Mob m) m.discard();
            }
            // Only bosses given a baseCenter settle a base conquest.
            if (baseCenter != null) FactionEvents.baseConquered(sl, baseCenter, this);
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, getX(), getY() + getBbHeight() / 2f, getZ(),
                    80, 1.0, 1.5, 1.0, 0.4);
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // One to three diamonds, added only when a player hit the boss recently.
        if (recentlyHit) {
            spawnAtLocation(new ItemStack(Items.DIAMOND, 1 + random.nextInt(3)));
        }
    }

    @Override
    public void tick() {
        super.tick();
        // All combat logic is server-side and stops once the boss is dead.
        if (level().isClientSide || !(level() instanceof ServerLevel sl) || !isAlive()) return;
        refreshBar();

        // The search area is the bounding box grown by ARENA_RADIUS on every side, a box rather
        // than a sphere.
        List<Player> players = sl.getEntitiesOfClass(Player.class, getBoundingBox().inflate(ARENA_RADIUS),
                p -> fightable(p) && p.isAlive());
        if (players.isEmpty()) {
            // Returning here skips phases, telegraphs and timers, so pending warnings freeze until
            // players return or reset clears them.
            if (++idle > 100) reset(sl);
            return;
        }
        idle = 0;
        // Checked once a second; 1600 is 40 squared, and the boss lands at the centre of the home
        // block.
        if (home != null && tickCount % 20 == 0 && blockPosition().distSqr(home) > 1600) {
            teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
        }
        // Phase is updated before attacks, so a phase change this tick sets the 40-tick cooldown
        // before startAttack looks at it.
        checkPhase(sl);

        // Waves move before telegraphs resolve, so a wave added by a resolve this tick starts
        // growing next tick.
        tickWaves(sl);
        Iterator<Telegraph> it = telegraphs.iterator();
        while (it.hasNext()) {
            Telegraph t = it.next();
            t.age++;
            // Progress is age over delay clamped to 1, so the final draw shows a full warning on
            // the same tick the telegraph resolves.
            t.draw.accept(Math.min(1f, (float) t.age / t.delay));
            if (t.age >= t.delay) {
                // Removal goes through the iterator before running resolve, which keeps the loop
                // valid while the entry is dropped.
                it.remove();
                t.resolve.run();
            }
        }
        // The boss stands still while any warning is pending.
        if (!telegraphs.isEmpty()) getNavigation().stop();

        // Stun takes precedence: charge, channel, attack countdown and class abilities all wait
        // until it ends.
        if (stun > 0) {
            stun--;
            getNavigation().stop();
            // 露怯：头顶冒星，围观就知道该出手了
            if (tickCount % 4 == 0) {
                sl.sendParticles(ParticleTypes.CRIT, getX(), getY() + getBbHeight() + 0.3, getZ(),
                        6, 0.5, 0.2, 0.5, 0.1);
            }
            if (stun == 0) message(sl, "ixralia.boss.recovers", net.minecraft.ChatFormatting.GRAY);
            return;
        }
        // A charge in progress blocks channelling and new attacks until its 14 ticks end.
        if (chargeTicks > 0) {
            tickCharge(sl);
            return;
        }
        if (channel > 0) {
            tickChannel(sl);
            return;
        }
        // The cooldown keeps falling while telegraphs are pending, but a new attack starts only
        // after the cooldown reaches zero and no telegraph remains.
        if (attackCooldown > 0) attackCooldown--;
        else if (telegraphs.isEmpty()) startAttack(sl, players);
        // 有职业的 boss 每半秒在空闲时尝试放一次职业招式
        if (tickCount % 10 == 5 && !busy() && !kind.classId.isEmpty()) NpcAbilities.tick(this);
    }

    /** 场上久无可战玩家时复位，回复 5% 最大血量重新开始。 */
    private void reset(ServerLevel sl) {
        // Clears the transient combat state and returns to phase 0 and a 60-tick cooldown. The
        // heal is 5% of max health and only when not at full; last and home are kept.
        idle = 0;
        telegraphs.clear();
        waves.clear();
        chargeTicks = 0;
        channel = 0;
        stun = 0;
        phase = 0;
        attackCooldown = 60;
        if (getHealth() < getMaxHealth()) heal(getMaxHealth() * 0.05f);
        for (java.util.UUID id : minions) {
            if (sl.getEntity(id) instanceof Mob m) m.discard();
        }
        minions.clear();
    }

    private void checkPhase(ServerLevel sl) {
        int count = phaseCount();
        // Phase is the lost-health fraction times the count, rounded down and capped at count − 1.
        // With 3 phases at 50% health, 0.5 × 3 = 1.5 gives phase 1; with 4 phases at 30%, 0.7 × 4
        // = 2.8 gives phase 2.
        int p = Math.min(count - 1, (int) ((1f - getHealth() / getMaxHealth()) * count));
        // Phases only advance; a large hit can jump several phases at once, with one message and
        // one summon.
        if (p <= phase) return;
        phase = p;
        attackCooldown = 40;
        message(sl, "ixralia.boss.phase", net.minecraft.ChatFormatting.RED);
        sl.playSound(null, blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.6f, 1.4f);
        // 会召唤的 boss 进入新阶段时补一批援手
        if (kind.attacks.stream().anyMatch(a -> a.type() == BossAttack.SUMMON)) summon(sl, 2);
    }

    private void message(ServerLevel sl, String key, net.minecraft.ChatFormatting color) {
        for (ServerPlayer p : sl.players()) {
            // 1156 is 34 squared, matching ARENA_RADIUS; the text goes to the action bar in bold.
            if (p.distanceToSqr(this) < 1156) {
                p.displayClientMessage(Component.translatable(key).withStyle(color, net.minecraft.ChatFormatting.BOLD), true);
            }
        }
    }

    // ── 招式轮换：随机、不重复上一招、按阶段解锁 ──

    private void startAttack(ServerLevel sl, List<Player> players) {
        // Keeps attacks unlocked at this phase, other than the previous type; each entry is
        // equally likely, so a type listed twice is picked twice as often.
        List<BossKind.Attack> usable = new ArrayList<>();
        for (BossKind.Attack a : kind.attacks) {
            if (a.minPhase() <= phase && a.type() != last) usable.add(a);
        }
        // If filtering leaves nothing, every attack becomes eligible, including repeats and ones
        // above the phase. An empty kind.attacks would leave usable empty and make nextInt(0)
        // throw.
        if (usable.isEmpty()) usable.addAll(kind.attacks);
        BossAttack attack = usable.get(random.nextInt(usable.size())).type();
        last = attack;
        triggerAnim("attack", "attack");
        // 优先打当前目标，否则随机挑一名玩家
        Player target = getTarget() instanceof Player tp && tp.isAlive() ? tp
                : players.get(random.nextInt(players.size()));

        // 阶段越高，招间隔越短
        attackCooldown = Math.max(25, 85 - phase * 12);
        switch (attack) {
            case SLAM -> slam(sl);
            case CHARGE -> charge(sl, target);
            case RAIN -> rain(sl, players);
            case SHOCKWAVE -> shockwave(sl);
            // Higher phases summon more minions, before summon adds party extras and applies the
            // cap.
            case SUMMON -> summon(sl, 2 + phase);
            case CHANNEL -> {
                channel = 100;
                message(sl, "ixralia.boss.endure", net.minecraft.ChatFormatting.AQUA);
                sl.playSound(null, blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 1.5f, 0.6f);
            }
        }
    }

    /**
     * Radius grows with the kind's scale. The centre is captured now, so the blast lands where the
     * boss stood at cast time, 30 ticks later, followed by a 50-tick stun.
     */
    private void slam(ServerLevel sl) {
        double r = 4.5 + kind.scale;
        Vec3 c = position();
        sl.playSound(null, blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 0.7f);
        telegraphs.add(new Telegraph(30, f -> circle(sl, c, r, f), () -> {
            blast(sl, c, r, 1.6, 1.1);
            stun = 50;
            message(sl, "ixralia.boss.open", net.minecraft.ChatFormatting.GREEN);
        }));
    }

    /**
     * Aims along the flat line to the target at cast time; the path is the target distance plus 5,
     * capped at 18. For example, a target 8 blocks away gives a 13-block charge.
     */
    private void charge(ServerLevel sl, Player target) {
        Vec3 d = target.position().subtract(position());
        Vec3 dir = new Vec3(d.x, 0, d.z).normalize();
        double len = Math.min(18.0, Math.sqrt(d.x * d.x + d.z * d.z) + 5.0);
        Vec3 from = position();
        lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                from.add(dir.scale(5)).add(0, getEyeHeight(), 0));
        sl.playSound(null, blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 1.1f);
        // 画的是将冲区：沿路线逐格点亮，三条线标出轨道宽度
        telegraphs.add(new Telegraph(28, f -> {
            for (double s = 1.0; s <= len; s += 1.0) {
                Vec3 p = from.add(dir.scale(s));
                for (double side = -1.5; side <= 1.5; side += 1.5) {
                    Vec3 q = p.add(-dir.z * side, 0.15, dir.x * side);
                    if (s / len <= f + 0.15) warn(sl, q, 1);
                }
            }
        }, () -> {
            // The direction is locked when the warning ends; the boss then dashes for 14 ticks
            // with a fresh hit set.
            chargeDir = dir;
            chargeTicks = 14;
            chargeHit.clear();
        }));
    }

    private void tickCharge(ServerLevel sl) {
        chargeTicks--;
        // Horizontal speed is 1.15 blocks per tick, about 16 blocks over 14 ticks; vertical
        // velocity is kept so gravity still applies.
        setDeltaMovement(chargeDir.x * 1.15, getDeltaMovement().y, chargeDir.z * 1.15);
        hasImpulse = true;
        sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 4, 0.5, 0.1, 0.5, 0.02);
        // Set.add returns false for entities already hit, so each enemy takes 1.5× damage and the
        // push only once per charge.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.2), this::isEnemyOf)) {
            if (chargeHit.add(e.getUUID())) {
                hit(e, 1.5);
                e.push(chargeDir.x * 1.5, 0.5, chargeDir.z * 1.5);
            }
        }
        // A 45-tick stun follows every charge.
        if (chargeTicks == 0) {
            stun = 45;
            message(sl, "ixralia.boss.open", net.minecraft.ChatFormatting.GREEN);
        }
    }

    private void rain(ServerLevel sl, List<Player> players) {
        // 组队加发
        int per = 2 + PartyScaling.bossExtraPhases(party());
        for (Player p : players) {
            for (int i = 0; i < per; i++) {
                Vec3 c = i == 0 ? p.position()
                        : p.position().add((random.nextDouble() - 0.5) * 8, 0, (random.nextDouble() - 0.5) * 8);
                // Delays step by 8 ticks (26, 34, 42, …), so strikes land one after another; each
                // lambda keeps its own centre.
                telegraphs.add(new Telegraph(26 + i * 8, f -> circle(sl, c, 3.0, f),
                        () -> blast(sl, c, 3.0, 1.1, 0.6)));
            }
        }
        sl.playSound(null, blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    private void shockwave(ServerLevel sl) {
        Vec3 c = position();
        sl.playSound(null, blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.5f, 1.0f);
        // After a 24-tick warning, a ring starts at radius 3.5 and grows 0.8 per tick to 16, about
        // 16 ticks.
        telegraphs.add(new Telegraph(24, f -> circle(sl, c, 3.5, f), () -> waves.add(new Wave(c, 3.5, 16.0, 0.8))));
    }

    private void summon(ServerLevel sl, int count) {
        // 先把死掉或不在的小怪从名册里清出去
        minions.removeIf(id -> !(sl.getEntity(id) instanceof Mob m) || !m.isAlive());
        // 场上小怪总数有上限；组队按人数加发
        int room = Math.max(0, 8 - minions.size());
        count = Math.min(count + PartyScaling.bossExtraPhases(party()), room);
        MobKind mk = kind.minion;
        for (int i = 0; i < count; i++) {
            // Skips the slot if the type cannot create a Mob.
            if (ModMobs.TYPES.get(mk).get().create(sl) instanceof Mob m) {
                double a = random.nextDouble() * Math.PI * 2;
                double d = 3 + random.nextDouble() * 3;
                // Each minion is placed 3 to 6 blocks away at a random angle and the boss's
                // height.
                m.moveTo(getX() + Math.cos(a) * d, getY(), getZ() + Math.sin(a) * d, random.nextFloat() * 360f, 0f);
                m.setPersistenceRequired();
                sl.addFreshEntity(m);
                minions.add(m.getUUID());
                sl.sendParticles(ParticleTypes.SOUL, m.getX(), m.getY() + 1, m.getZ(), 12, 0.3, 0.6, 0.3, 0.05);
            }
        }
        // The sound plays only when at least one summon slot was granted.
        if (count > 0) sl.playSound(null, blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.4f, 0.9f);
    }

    private void tickChannel(ServerLevel sl) {
        // Counting down from 100 emits a wave at 75, 50 and 25 (three waves). At 0 a 100-tick stun
        // begins, the longest punish window.
        channel--;
        getNavigation().stop();
        sl.sendParticles(ParticleTypes.END_ROD, getX(), getY() + getBbHeight() * 0.5, getZ(),
                6, 0.8, 1.2, 0.8, 0.05);
        if (channel % 25 == 0 && channel > 0) {
            waves.add(new Wave(position(), 2.0, 14.0, 0.7));
            sl.playSound(null, blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.2f, 1.2f);
        }
        if (channel == 0) {
            stun = 100;
            message(sl, "ixralia.boss.exhausted", net.minecraft.ChatFormatting.GREEN);
            sl.playSound(null, blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 1.5f, 0.6f);
        }
    }

    // ── 扩散波：沿地面推进的环，贴着环且没跳起来的才吃伤害，每个目标每道波只挨一次 ──

    private void tickWaves(ServerLevel sl) {
        Iterator<Wave> it = waves.iterator();
        while (it.hasNext()) {
            Wave w = it.next();
            // Radius grows before the bound check, so a wave is dropped on the first tick it
            // exceeds max.
            w.radius += w.speed;
            if (w.radius > w.max) {
                it.remove();
                continue;
            }
            // Six particles per block of radius keeps the ring density roughly constant as it
            // grows.
            int n = (int) (w.radius * 6);
            for (int i = 0; i < n; i++) {
                double a = Math.PI * 2 * i / n;
                sl.sendParticles(ParticleTypes.SWEEP_ATTACK, w.center.x + Math.cos(a) * w.radius, w.center.y + 0.2,
                        w.center.z + Math.sin(a) * w.radius, 1, 0, 0, 0, 0);
            }
            // The box is a coarse pre-filter. A hit needs horizontal distance within 1.3 of the
            // ring and feet below centre height + 0.7, so jumping over the ring avoids it; w.hit
            // limits each target to one hit per wave.
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                    new AABB(w.center.x - w.radius - 2, w.center.y - 1, w.center.z - w.radius - 2,
                            w.center.x + w.radius + 2, w.center.y + 2.5, w.center.z + w.radius + 2), this::isEnemyOf)) {
                double dist = Math.hypot(e.getX() - w.center.x, e.getZ() - w.center.z);
                if (Math.abs(dist - w.radius) < 1.3 && e.getY() < w.center.y + 0.7 && w.hit.add(e.getUUID())) {
                    hit(e, 1.2);
                    e.push(0, 0.5, 0);
                }
            }
        }
    }

    // ── 预警画布 ──

    private void warn(ServerLevel sl, Vec3 p, int count) {
        sl.sendParticles(new DustParticleOptions(new Vector3f(1.0f, 0.15f, 0.1f), 1.3f),
                p.x, p.y + 0.1, p.z, count, 0.05, 0.0, 0.05, 0);
    }

    private void circle(ServerLevel sl, Vec3 c, double r, float f) {
        // Draws the fixed outline (5 points per block of radius) and a fill ring at radius r ×
        // progress with at least 6 points. For r 3 at progress 0.5: 15 outline points and 6 fill
        // points at radius 1.5.
        int n = (int) (r * 5);
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            warn(sl, new Vec3(c.x + Math.cos(a) * r, c.y, c.z + Math.sin(a) * r), 1);
        }
        double fill = r * f;
        int m = Math.max(6, (int) (fill * 4));
        for (int i = 0; i < m; i++) {
            double a = Math.PI * 2 * i / m;
            warn(sl, new Vec3(c.x + Math.cos(a) * fill, c.y, c.z + Math.sin(a) * fill), 1);
        }
    }

    private void blast(ServerLevel sl, Vec3 c, double r, double mult, double knock) {
        // Targets are checked as a vertical cylinder: the box pre-filters, then horizontal
        // distance must be at most r.
        sl.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 0.3, c.z, (int) r + 2, r * 0.4, 0.1, r * 0.4, 0);
        sl.playSound(null, BlockPos.containing(c), net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4f, 0.8f);
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                new AABB(c.x - r, c.y - 2, c.z - r, c.x + r, c.y + 3, c.z + r), this::isEnemyOf)) {
            if (Math.hypot(e.getX() - c.x, e.getZ() - c.z) > r) continue;
            hit(e, mult);
            Vec3 away = e.position().subtract(c).multiply(1, 0, 1);
            // An entity at the exact centre gets no horizontal direction and is only pushed
            // upward.
            if (away.lengthSqr() > 1.0e-4) away = away.normalize();
            e.push(away.x * knock, 0.45, away.z * knock);
            // Flags the velocity change so it is sent to clients, which player knockback needs.
            e.hurtMarked = true;
        }
    }

    private void hit(LivingEntity e, double mult) {
        // Damage is the boss's attack attribute times mult, as a mob attack from the boss.
        e.hurt(damageSources().mobAttack(this), (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * mult));
    }

    // ── ClassCaster ──

    @Override
    public String getClassId() {
        // 有第二职业时，奇数阶段换用第二职业的招式
        return !kind.classId2.isEmpty() && phase % 2 == 1 ? kind.classId2 : kind.classId;
    }

    @Override
    public int getNpcLevel() {
        // The class ability level is half the mob level, at least 1, or 10 when the boss has no
        // mob data.
        return hasData(ModAttachments.MOB_DATA) ? Math.max(1, getData(ModAttachments.MOB_DATA).level() / 2) : 10;
    }

    @Override
    public Map<ResourceLocation, Long> cooldowns() {
        return cooldowns;
    }

    @Override
    public long getNextCast() {
        return nextCast;
    }

    @Override
    public void setNextCast(long tick) {
        nextCast = tick;
    }

    /**
     * Monsters and raider tribe NPCs count as allies for class abilities.
     */
    @Override
    public boolean isAllyOf(LivingEntity e) {
        // 怪物与掠夺者站在 boss 这边
        return e instanceof Monster || (e instanceof TribeNpc n && n.getRole() == NpcRole.RAIDER);
    }

    @Override
    public boolean isEnemyOf(LivingEntity e) {
        // Players are enemies only if fightable; otherwise only non-raider tribe NPCs qualify, so
        // animals and other mobs are never hit by the boss's attacks.
        if (e instanceof Player p) return fightable(p);
        return e != this && !(e instanceof Monster)
                && e instanceof TribeNpc n && n.getRole() != NpcRole.RAIDER;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only phase, home and base centre are saved; timers, telegraphs, waves and minions start
        // fresh after a load.
        tag.putInt("Phase", phase);
        if (home != null) tag.put("Home", NbtUtils.writeBlockPos(home));
        if (baseCenter != null) tag.put("BaseCenter", NbtUtils.writeBlockPos(baseCenter));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing Phase tag reads as 0.
        phase = tag.getInt("Phase");
        NbtUtils.readBlockPos(tag, "Home").ifPresent(p -> home = p);
        NbtUtils.readBlockPos(tag, "BaseCenter").ifPresent(p -> baseCenter = p);
        // Puts the saved custom name back on the boss bar.
        if (hasCustomName()) bar.setName(getDisplayName());
    }

    public static BossEntity spawn(ServerLevel level, BossKind kind, BlockPos pos) {
        // Returns null if the type cannot create a BossEntity. Otherwise it places the boss at the
        // block centre with a random yaw, makes that block home, finalizes with the EVENT reason
        // to equip the weapon, and adds it to the level.
        if (!(ModBosses.TYPES.get(kind).get().create(level) instanceof BossEntity boss)) return null;
        boss.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        boss.setHome(pos);
        boss.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
        level.addFreshEntity(boss);
        return boss;
    }

    // ── 预警：一招 = 等待期 + 落点/轨迹画布 + 落地结算 ──

    private static final class Telegraph {
        /**
         * Ticks of warning before resolve runs; age counts up once per server tick from 0, and
         * draw gets age/delay clamped to 1.
         */
        final int delay;
        int age;
        final java.util.function.Consumer<Float> draw;
        final Runnable resolve;

        Telegraph(int delay, java.util.function.Consumer<Float> draw, Runnable resolve) {
            this.delay = delay;
            this.draw = draw;
            this.resolve = resolve;
        }
    }

    /**
     * Radius grows by speed each tick until it passes max; hit holds the UUIDs already struck by
     * this wave only.
     */
    private static final class Wave {
        final Vec3 center;
        double radius;
        final double max;
        final double speed;
        final Set<java.util.UUID> hit = new HashSet<>();

        Wave(Vec3 center, double start, double max, double speed) {
            this.center = center;
            this.radius = start;
            this.max = max;
            this.speed = speed;
        }
    }
}
