/*
 * Relays server-side game events to QuestService: deaths become kills credited to a player,
 * crafting and smelting become craft progress, login triggers a sync, and periodic player ticks
 * drive quest markers and visit checks. LAST_REGION and LAST_BIOME remember per player what was
 * last seen so region and biome visits fire only on change; logout drops both entries.
 */
package com.ixralia.quest;

import com.ixralia.network.QuestMarkerPayload;
import com.ixralia.npc.TribeNpc;
import com.ixralia.party.PartyManager;
import com.ixralia.redux.Redux;
import com.ixralia.world.RegionLayout;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Передаёт события мира (убийства, крафт, вход, перемещение) в QuestService.
 */
@EventBusSubscriber(modid = "ixralia")
public final class QuestEvents {

    private static final Map<UUID, String> LAST_REGION = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_BIOME = new ConcurrentHashMap<>();

    /** Убийство засчитывается игроку-убийце, хозяину питомца или лидеру отряда NPC. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player) return;   // убийства игроков не засчитываются
        // Credit starts with the direct source entity, replaced below by a pet's owner or, for a
        // tribe NPC, its party leader; anything that does not end as a ServerPlayer is ignored.
        Entity killer = event.getSource().getEntity();
        // Убийство питомцем засчитывается его хозяину.
        if (killer instanceof TamableAnimal t
            && t.getOwner() instanceof ServerPlayer owner) {
            killer = owner;
        } else if (killer instanceof TribeNpc n && n.getServer() != null) {
            // Убийство NPC из отряда засчитывается лидеру отряда, если он в сети.
            var party = PartyManager.get(n.getServer()).partyOf(n.getUUID());
            // The leader must be online, otherwise the killer stays the NPC and the kill counts
            // for nobody.
            if (party != null && party.leader != null
                && n.getServer().getPlayerList().getPlayer(party.leader) != null) {
                killer = n.getServer().getPlayerList().getPlayer(party.leader);
            }
        }
        if (killer instanceof ServerPlayer p) {
            QuestService.onKill(p, event.getEntity());
        }
    }

    /** Крафт и переплавка передаются в QuestService.onCraft. */
    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Only server players count; client-side copies of the event are dropped.
        if (event.getEntity() instanceof ServerPlayer p) {
            QuestService.onCraft(p, event.getCrafting());
        }
    }

    @SubscribeEvent
    public static void onSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            QuestService.onCraft(p, event.getSmelting());
        }
    }

    /** При входе журнал квестов синхронизируется с клиентом. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) QuestService.sync(p);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_REGION.remove(event.getEntity().getUUID());
        LAST_BIOME.remove(event.getEntity().getUUID());
    }

    /** Раз в 30 тиков — маркеры квестов; раз в 20 тиков, при активных квестах, — проверка посещений. */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Marker ticks (remainder 11 of 30) always end in digit 1 and visit ticks (remainder 7 of
        // 20) in 7, so the two never fall on the same tick.
        if (event.getEntity() instanceof ServerPlayer mp && mp.tickCount % 30 == 11) {
            QuestMarkerPayload.send(mp);
        }
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (p.tickCount % 20 != 7) return;
        // Players with no active quest skip the region and biome lookups altogether.
        if (QuestService.log(p).active().isEmpty()) return;

        // Регион и биом засчитываются только при смене; измерение — при каждой проверке.
        String region = RegionLayout.at(p.getX(), p.getZ()).id;
        // Map.put returns the previous value, which is null on the first check after login, so the
        // current region counts once then.
        if (!region.equals(LAST_REGION.put(p.getUUID(), region)))
            QuestService.onVisit(p, "region:" + region);
        if (Redux.in(p.level()))
            QuestService.onVisit(p, "dimension:redux");
        // Biomes without a registry key report nothing and leave LAST_BIOME unchanged.
        p.level().getBiome(p.blockPosition()).unwrapKey().ifPresent(k -> {
            String id = k.location().toString();
            if (!id.equals(LAST_BIOME.put(p.getUUID(), id)))
                QuestService.onVisit(p, "biome:" + id);
        });
    }

    private QuestEvents() {
    }
}
