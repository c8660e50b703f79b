package com.ixralia.event;

import com.ixralia.network.SyncManaPayload;
import com.ixralia.network.SyncRpgDataPayload;
import com.ixralia.rpg.OriginService;
import com.ixralia.rpg.RpgBonuses;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Sincronización de los datos RPG con el cliente: al entrar, al reaparecer y al
 * cambiar de dimensión (el cliente crea una entidad nueva y pierde sus datos).
 * Un personaje sin raza o clase recibe la pantalla de creación al entrar.
 */
@EventBusSubscriber(modid = "ixralia")
public final class PlayerSyncEvents {
    private PlayerSyncEvents() {}

    /** Envía los datos RPG y el maná del jugador a su cliente. */
    public static void sync(ServerPlayer player) {
        SyncRpgDataPayload.send(player);
        SyncManaPayload.send(player);
    }

    /** Reaplica los bonus de raza, clase, stats, talentos y trinkets, y sincroniza. */
    public static void refresh(ServerPlayer player) {
        RpgBonuses.apply(player);
        sync(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        refresh(player);
        OriginService.openCreationIfNeeded(player);
    }

    /** Los modificadores transitorios no sobreviven a la muerte: se rehacen. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
}
