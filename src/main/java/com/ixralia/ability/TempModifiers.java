/*
 * Applies attribute modifiers that undo themselves after a set number of ticks. add attaches a
 * transient modifier with a fresh id and records entity, attribute, id and expiry in a shared
 * static list. The server tick handler removes the modifiers of expired entries, and the stopping
 * handler empties the list. Every access to the list holds its monitor.
 */
package com.ixralia.ability;

import com.ixralia.Ixralia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 技能效果持续期间的临时属性修饰符（攻击力加成/减益等），到期由服务器 tick 自动移除。
 */
@EventBusSubscriber(modid = "ixralia")
public final class TempModifiers {

    public static final String PREFIX = "temp/";
    /**
     * Makes each id unique, e.g. temp/1 then temp/2, so stacking the same buff twice adds two
     * modifiers and each is removed on its own schedule.
     */
    private static final AtomicLong COUNTER = new AtomicLong();

    private record Entry(LivingEntity entity, Holder<Attribute> attribute,
                         ResourceLocation id, long expire) {}

    private static final List<Entry> ACTIVE = new ArrayList<>();

    /** 暂时给实体某属性加一个修饰符，durationTicks 后自动移除。 */
    public static void add(LivingEntity entity, Holder<Attribute> attribute, double amount,
                           AttributeModifier.Operation op, int durationTicks) {
        AttributeInstance inst = entity.getAttribute(attribute);
        // Entities lacking the attribute get nothing, and no entry is recorded.
        if (inst == null) return;
        ResourceLocation id = Ixralia.id(PREFIX + COUNTER.incrementAndGet());
        inst.addTransientModifier(new AttributeModifier(id, amount, op));
        synchronized (ACTIVE) {
            // Expiry uses the entity's own level time at the moment of adding.
            ACTIVE.add(new Entry(entity, attribute, id, entity.level().getGameTime() + durationTicks));
        }
    }

    /** 服务器 tick 清理到期（或实体已移除）的修饰符，并把超出最大生命值的血量夹回上限。 */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        synchronized (ACTIVE) {
            Iterator<Entry> it = ACTIVE.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                // Entries for removed entities are dropped at once instead of waiting for expiry.
                if (e.entity().isRemoved() || e.entity().level().getGameTime() >= e.expire()) {
                    AttributeInstance inst = e.entity().getAttribute(e.attribute());
                    if (inst != null) inst.removeModifier(e.id());
                    // Needed after a max-health bonus ends: e.g. 30 health with max falling back
                    // to 20 is clamped to 20.
                    if (e.entity().getHealth() > e.entity().getMaxHealth()) e.entity().setHealth(e.entity().getMaxHealth());
                    it.remove()
                    ;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(net.neoforged.neoforge.event.server.ServerStoppingEvent event) {
        // Drops all pending entries so none outlive the stopped server; their modifiers are not
        // removed here.
        synchronized (ACTIVE) { ACTIVE.clear(); }
    }

    private TempModifiers() {}
}
