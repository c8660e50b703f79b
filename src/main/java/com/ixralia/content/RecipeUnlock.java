package com.ixralia.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Desbloquea en el libro de recetas vanilla de cada jugador todas las recetas de ixralia de los
 *  tipos del libro. Se aplica al login y en cada sincronización de datapacks (/reload). */
@EventBusSubscriber(modid = "ixralia")
public final class RecipeUnlock {
    /** solo los tipos que van al libro vanilla */
    private static final Set<RecipeType<?>> BOOK_TYPES = Set.of(RecipeType.CRAFTING,
        RecipeType.SMELTING, RecipeType.BLASTING, RecipeType.SMOKING, RecipeType.CAMPFIRE_COOKING);

    private RecipeUnlock() {}

    /** @return cuántas recetas entregadas (0 = ya las tenía todas). */
    public static int unlock(ServerPlayer player) {
        List<RecipeHolder<?>> list = new ArrayList<>();
        for (RecipeHolder<?> h : player.server.getRecipeManager().getRecipes())
            if (h.id().getNamespace().equals("ixralia") && BOOK_TYPES.contains(h.value().getType())) list.add(h);
        // Known recipes are not counted again, so repeated calls return 0 and change nothing.
        return player.awardRecipes(list);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) unlock(p);
    }

    @SubscribeEvent
    public static void onSync(OnDatapackSyncEvent event) {
        // This covers every player on /reload and only the joining player on login.
        event.getRelevantPlayers().forEach(RecipeUnlock::unlock);
    }
}
