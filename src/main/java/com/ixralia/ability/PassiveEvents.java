/*
 * Turns server-side combat events into passive trigger checks for a player. Incoming damage fires
 * HIT for a player attacker and HURT for a player victim, damage that leaves a player below 30%
 * health fires LOW_HEALTH, and a player's kill fires KILL. Every handler funnels into fire, which
 * walks gear powers at rank 1 and then learned, usable abilities at their learned rank. Each match
 * must pass a chance roll and a keyed cooldown in the player's RPG data before its actions run
 * through AbilityExecutor.
 */
package com.ixralia.ability;

import com.ixralia.loot.GearStats;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * 装备词条与已学被动技能的触发监听：
 *   HIT(攻击命中) / HURT(受击，取攻击者) / KILL(击杀) / LOW_HEALTH(生命值低)。
 * 只在服务端触发；isApplying 重入守卫防止技能动作再次引发触发。
 */
@EventBusSubscriber(modid = "ixralia")
public final class PassiveEvents {

    /** 低生命值触发阈值（占最大生命值的比例）。 */
    private static final float LOW_HEALTH = 0.30f;

    private PassiveEvents() {}

    /** 命中(HIT)：攻击者为玩家时触发，目标为受击者；受击(HURT)：受击者为玩家时触发，目标为攻击者。 */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Skipping while AbilityExecutor is applying stops damage dealt by a triggered action from
        // firing triggers again in a loop.
        if (AbilityExecutor.isApplying() || event.getEntity().level().isClientSide()) return;
        // Self-inflicted damage does not count as a hit, though the HURT branch below still fires
        // for it.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker && attacker != event.getEntity()) {
            fire(attacker, AbilityDefinition.TriggerType.HIT, event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            // Sources with no living causing entity, such as falling, pass null, so HURT actions
            // get no target.
            LivingEntity source = event.getSource().getEntity() instanceof LivingEntity le ? le : null;
            fire(victim, AbilityDefinition.TriggerType.HURT, source);
        }
    }

    /** 低生命值(LOW_HEALTH)：受击后生命值低于阈值时触发。 */
    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (AbilityExecutor.isApplying()) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        // This is checked after every damage event, so while health stays below 30% each further
        // hit rolls again and only the cooldown limits repeats. Example: 5 of 20 health is 0.25,
        // which fires.
        if (player.getHealth() / player.getMaxHealth() < LOW_HEALTH) {
            var s = event.getSource();
            LivingEntity monster = s.getEntity() instanceof LivingEntity le ? le : null;
            fire(player, AbilityDefinition.TriggerType.LOW_HEALTH, monster);
        }
    }

    /** 击杀(KILL)：玩家击杀其他实体后触发，目标为被击杀者。 */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (event.getEntity() == player) return;
        fire(player, AbilityDefinition.TriggerType.KILL, event.getEntity());
    }

    /**
     * 依次检查装备词条与已学技能的触发器：类型一致、掷过几率且不在冷却中则施放其动作。
     * other 存活时作为唯一目标，否则目标列表为空。
     */
    public static void fire(ServerPlayer player, AbilityDefinition.TriggerType type, LivingEntity other) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        long now = player.serverLevel().getGameTime();
        // 装备词条：按等级 1 计算
        for (GearStats.Power p : GearStats.of(player).powers()) {
            AbilityDefinition.Trigger t = p.trigger();
            // The chance roll comes first, so tryTrigger only sees the key once the roll passes.
            // Cooldown seconds become ticks, e.g. 2.5 s rounds to 50.
            if (t.on() == type && player.getRandom().nextFloat() < t.chanceAt(1)
                    && data.tryTrigger(p.key(), now, Math.round(t.cooldown() * 20.0F))) {
                // A target that is already dead is dropped, so the actions run with an empty list.
                List<LivingEntity> targets = other != null && other.isAlive() ? List.of(other) : List.of();
                AbilityExecutor.applyActions(player, t.actions(), targets, 1, player.position());
            }
        }
        if (data.getAbilities().isEmpty()) return;
        // 已学技能：按技能等级计算，冷却按「技能 id#触发器下标」分别记录
        for (Map.Entry<ResourceLocation, Integer> e : data.getAbilities().entrySet()) {
            AbilityDefinition def = AbilityRules.get(player.registryAccess(), e.getKey()).orElse(null);
            if (def == null || def.triggers().isEmpty()
                    || !AbilityRules.isUsable(player.registryAccess(), data, e.getKey())) continue;
            int rank = e.getValue();
            for (int i = 0; i < def.triggers().size(); i++) {
                AbilityDefinition.Trigger t = def.triggers().get(i);
                if (t.on() == type && player.getRandom().nextFloat() < t.chanceAt(rank)
                        && data.tryTrigger(e.getKey() + "#" + i, now, Math.round(t.cooldown() * 20.0F))) {
                    List<LivingEntity> targets = other != null && other.isAlive() ? List.of(other) : List.of();
                    AbilityExecutor.applyActions(player, t.actions(), targets, rank, player.position());
                }
            }
        }
    }
}
