/*
 * Spawns player-owned mobs and keeps them under their owner's control until they expire. spawn
 * tags each mob, stores the owner UUID and expiry game time in its persistent data, levels it from
 * the owner, and picks how to bind it by type. ownerOf reads those records back for the target
 * handler, which vetoes the owner, any player or a sibling summon as a target, and for Targeting's
 * ally test. The tick handler discards tagged entities once their expiry passes.
 */
package com.ixralia.ability;

import com.ixralia.mob.MobLeveling;
import com.ixralia.rpg.ModAttachments;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/** 召唤物系统：
 *  - 召唤物打上 TAG，PersistentData 存归属主人 + 到期 tick，到期自动消失。
 *  - 按生物类型决定归属方式：可驯服生物直接驯服、马类驯服并上鞍、其余重写目标选择器
 *    （反击 + 攻击附近非召唤的敌对生物）；铁傀儡标 playerCreated，恼鬼设寿命。
 *  - 等级恒 = 召唤者等级 × 0.8（summonLevel）。
 */
@EventBusSubscriber(modid = "ixralia")
public final class Summons {

    /**
     * Checked before any persistent data is read; ownerOf returns null without this tag even when
     * an owner UUID is stored.
     */
    public static final String TAG = "ixralia_summon";
    private static final String KEY_OWNER = "ixralia_owner";
    private static final String KEY_EXPIRE = "ixralia_expire";

    private Summons() {}

    /** 召唤物归属主人的 UUID；非召唤物或无归属记录时为 null。 */
    public static java.util.UUID ownerOf(net.minecraft.world.entity.Entity e) {
        if (!e.getTags().contains(TAG)) return null;
        var data = e.getPersistentData();
        return data.hasUUID(KEY_OWNER) ? data.getUUID(KEY_OWNER) : null;
    }

    /**
     * 召唤物等级：召唤者自身等级 × 0.8 四舍五入，保底 1。
     */
    public static int summonLevel(net.minecraft.server.level.ServerPlayer owner) {
        int playerLv = owner.getData(ModAttachments.RPG_DATA).getLevel();
        // Example: level 7 gives 5.6, rounded to 6; level 1 gives 0.8, rounded to 1; level 0
        // rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(playerLv * 0.8));
    }

    /**
     * 在召唤者身边生成 count 只 entityId 召唤物，durationTicks 后到期。
     * 非 Mob 的实体不生成。
     */
    public static void spawn(ServerPlayer owner, ResourceLocation entityId, int count, int durationTicks) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
        ServerLevel level = owner.serverLevel();
        for (int i = 0; i < count; i++) {
            // create can yield null or a non-Mob entity; neither is spawned, and a non-null
            // non-Mob is discarded.
            Entity e = type.create(level);
            if (e instanceof Mob mob) {
                // 召唤者周围 1.5 格的随机方位
                double angle = owner.getRandom().nextDouble() * Math.PI * 2.0;
                Vec3 pos = owner.position().add(Math.cos(angle) * 1.5, 0.0, Math.sin(angle) * 1.5);
                mob.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), 0.0F);
                // finalizeSpawn runs before assignFixed, so the fixed level is applied after the
                // type's normal spawn setup.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                        MobSpawnType.MOB_SUMMONED, null);
                MobLeveling.assignFixed(mob, summonLevel(owner));
                // Tag, owner and expiry are written before addFreshEntity, so the entity's first
                // tick and first target change already see it as a summon.
                mob.addTag(TAG);
                mob.getPersistentData().putUUID(KEY_OWNER, owner.getUUID());
                // Expiry is absolute game time; e.g. a summon spawned at tick 1000 for 600 ticks
                // is discarded on its first tick at or after 1600.
                mob.getPersistentData().putLong(KEY_EXPIRE, level.getGameTime() + durationTicks);
                if (mob instanceof TamableAnimal tamable) {
                    tamable.tame(owner);
                } else if (mob instanceof AbstractHorse horse) {
                    horse.setOwnerUUID(owner.getUUID());
                    horse.setTamed(true);
                    horse.equipSaddle(new ItemStack(Items.SADDLE), null);
                } else {
                    // 其余生物：清空原目标选择，改为反击 + 攻击附近非召唤的敌对生物
                    mob.targetSelector.removeAllGoals(g -> true);
                    if (mob instanceof PathfinderMob pm) {
                        mob.targetSelector.addGoal(1, new HurtByTargetGoal(pm));
                    }
                    // Retaliation at priority 1 outranks the scan at priority 2. The scan uses a
                    // random interval of 5, needs line of sight, and skips hostile mobs that are
                    // themselves anyone's summons.
                    mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, Mob.class, 5, true, false,
                            t -> t instanceof Enemy && ownerOf(t) == null));
                }
                if (mob instanceof IronGolem golem) {
                    golem.setPlayerCreated(true);
                }
                if (mob instanceof Vex vex) {
                    // Matches the vex's own limited life to the summon duration.
                    vex.setLimitedLife(durationTicks);
                }
                level.addFreshEntity(mob);
                level.sendParticles(ParticleTypes.POOF, pos.x, pos.y + 0.5, pos.z, 12, 0.3, 0.5, 0.3, 0.02);
            } else if (e != null) {
                e.discard();
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        var e = event.getEntity();
        // The client side is skipped because the expiry particles need a ServerLevel.
        if (e.level().isClientSide() || !e.getTags().contains(TAG)) return;
        // 到期清理
        long expire = e.getPersistentData().getLong(KEY_EXPIRE);
        if (e.level().getGameTime() >= expire) {
            ((net.minecraft.server.level.ServerLevel) e.level()).sendParticles(
                    net.minecraft.core.particles.ParticleTypes.POOF,
                    e.getX(), e.getY() + 0.5, e.getZ(), 15, 0.3, 0.5, 0.3, 0.02);
            e.discard();
            return;
        }
    }

    /** 召唤物不以主人、任何玩家或同一主人的其他召唤物为目标。 */
    @SubscribeEvent
    public static void onChangeTarget(net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent event) {
        var owner = ownerOf(event.getEntity());
        var newTarget = event.getNewAboutToBeSetTarget();
        // Only summons with a stored owner are checked, and clearing a target (null) is always
        // allowed.
        if (owner == null || newTarget == null) return;
        if (newTarget.getUUID().equals(owner)
                || newTarget instanceof net.minecraft.world.entity.player.Player
                || owner.equals(ownerOf(newTarget))) {
            // Cancelling blocks the switch, so a summon never picks its owner, any player or a mob
            // summoned by the same owner.
            event.setCanceled(true);
        }
    }
}
