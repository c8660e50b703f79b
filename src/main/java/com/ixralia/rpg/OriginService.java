package com.ixralia.rpg;

import com.ixralia.IxraliaConfig;
import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.network.OpenCreationPayload;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The gameplay service behind the creation screen: validates origin picks,
 * fills missing ones at random, applies them, and handles evolution and rebirth.
 */
public final class OriginService {

    private OriginService() {}

    /** True if this character has no race or no class yet. */
    public static boolean needsCreation(PlayerRpgData data) {
        // A character with only one side set also counts as needing creation.
        return data.getRace().isEmpty() || data.getRpgClass().isEmpty();
    }

    /** Opens the creation screen for a missing origin. No-op once created. */
    public static void openCreationIfNeeded(ServerPlayer player) {
        if (needsCreation(player.getData(ModAttachments.RPG_DATA))) {
            OpenCreationPayload.send(player);
        }
    }

    /**
     * Applies a creation choice. A missing race is drawn from the races
     * compatible with the picked class (or all playable races), a missing class
     * from the starting classes of the final race; each missing side grants
     * bonus points.
     */
    public static boolean chooseOrigin(ServerPlayer player, Optional<ResourceLocation> raceOpt,
                                       Optional<ResourceLocation> classOpt) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        // Once both sides are set this returns false, so a repeated or late creation payload
        // cannot re-roll the origin.
        if (!needsCreation(data)) return false;

        RegistryAccess access = player.registryAccess();
        RandomSource random = player.getRandom();

        // Revalidate whatever the client sent against the registries.
        if (raceOpt.isPresent() && !ClassRules.playableRaces(access).contains(raceOpt.get())) return false;
        // The starting classes are filtered by the requested race, so a class that race forbids is
        // rejected here. With no race sent, any BASE class passes.
        if (classOpt.isPresent() && !ClassRules.startingClasses(access, raceOpt).contains(classOpt.get())) return false;

        // When a class was picked, the random race is drawn only from races compatible with it, so
        // the pick stays valid under the final race.
        List<ResourceLocation> racePool = classOpt
                .map(cls -> ClassRules.racesFor(access, cls))
                .orElseGet(() -> ClassRules.playableRaces(access));
        // If no playable race can take the class, the method aborts before anything is written.
        if (racePool.isEmpty()) return false;
        ResourceLocation finalRace = raceOpt.orElseGet(
                () -> racePool.get(random.nextInt(racePool.size())));

        // The pool is recomputed for the final race. When the class was picked it is already
        // compatible and therefore in the pool; otherwise the pool is the draw set.
        List<ResourceLocation> classPool = ClassRules.startingClasses(access, Optional.of(finalRace));
        if (classPool.isEmpty()) return false;
        ResourceLocation finalClass = classOpt.orElseGet(
                () -> classPool.get(random.nextInt(classPool.size())));

        // This counts the sides left to chance: 0, 1 or 2. For example, both missing with
        // RANDOM_BONUS_POINTS at 3 grants 6 points.
        int missing = (raceOpt.isEmpty() ? 1 : 0) + (classOpt.isEmpty() ? 1 : 0);

        data.setRace(finalRace);
        data.setRpgClass(finalClass);
        data.addBonusPoints(missing * IxraliaConfig.RANDOM_BONUS_POINTS.getAsInt());
        // Start with full mana, before and again after the refresh.
        data.setMana(StatFormulas.maxMana(player));
        PlayerSyncEvents.refresh(player);
        data.setMana(StatFormulas.maxMana(player));

        player.sendSystemMessage(Component.translatable("ixralia.origin.created",
                        RaceDefinition.name(finalRace), ClassDefinition.name(finalClass))
                .withStyle(ChatFormatting.GOLD));
        if (missing > 0) {
            player.sendSystemMessage(Component.translatable("ixralia.origin.random_bonus",
                            missing * IxraliaConfig.RANDOM_BONUS_POINTS.getAsInt())
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.6F, 1.2F);
        PlayerSyncEvents.sync(player);
        return true;
    }

    /**
     * Evolves to a subclass. Picked -> that class; missing -> a random allowed
     * subclass, plus bonus points.
     */
    public static boolean evolve(ServerPlayer player, Optional<ResourceLocation> classOpt) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        List<ResourceLocation> options = ClassRules.evolutions(player.registryAccess(), data);
        if (options.isEmpty()) return false;
        // A client-named subclass must be in the level-gated list. An empty list also covers a
        // character with no race or class.
        if (classOpt.isPresent() && !options.contains(classOpt.get())) return false;

        ResourceLocation chosen = classOpt.orElseGet(
                () -> options.get(player.getRandom().nextInt(options.size())));
        data.setRpgClass(chosen);
        // Only a random pick earns bonus points; a chosen subclass grants none.
        if (classOpt.isEmpty()) {
            int bonus = IxraliaConfig.RANDOM_BONUS_POINTS.getAsInt();
            data.addBonusPoints(bonus);
            player.sendSystemMessage(Component.translatable("ixralia.origin.random_bonus",
                    bonus).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        PlayerSyncEvents.refresh(player);
        player.sendSystemMessage(Component.translatable("ixralia.origin.evolved",
                        ClassDefinition.name(chosen))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1F, 0.6F);
        return true;
    }

    /**
     * Rebirth: race and class are cleared, abilities forgotten, bonus points
     * cleared and spent points refunded; the creation screen opens again.
     */
    public static void rebirth(ServerPlayer player) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        // Clearing both sides lets chooseOrigin accept a new pick, since it refuses while race and
        // class are both set.
        data.setRace(null);
        data.setRpgClass(null);
        data.forgetAllAbilities();
        data.clearBonusPoints();
        data.refundPoints();
        PlayerSyncEvents.refresh(player);
        player.sendSystemMessage(Component.translatable("ixralia.origin.rebirth")
                .withStyle(ChatFormatting.AQUA));
        // The screen is sent directly here rather than through openCreationIfNeeded, so it always
        // opens after a rebirth.
        OpenCreationPayload.send(player);
    }
}
