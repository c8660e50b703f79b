package com.ixralia.event;

import com.ixralia.IxraliaConfig;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearStats;
import com.ixralia.mob.MobData;
import com.ixralia.network.SyncManaPayload;
import com.ixralia.party.PartyScaling;
import com.ixralia.race.RacialTraits;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.StatFormulas;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Progresión: XP por muertes, subida de nivel, daño a distancia y
 * regeneración de maná.
 */
@EventBusSubscriber(modid = "ixralia")
public class ProgressionEvents {
    /**
     * XP de referencia para un mob de un nivel dado:
     * 20 × (1 + 0.07×(nivel − 1)) × (1 + 0.1×nivel).
     */
    public static double mobXpAt(int level) {
        // Level 1 gives 20 × 1 × 1.1 = 22. Level 10 gives 20 × 1.63 × 2 = 65.2.
        return 20.0 * (1.0 + 0.07 * (level - 1)) * (1.0 + 0.1 * level);
    }

    /**
     * XP que da matar un mob:
     * base = vida máxima (×5 si es un jefe, ×0.25 si no es un monstruo)
     *        × (1 + 0.1 × nivel del mob) × XP del tier × PartyScaling.reward(party)
     *          sólo si tiene MobData
     *        × multiplicador de la config, con un mínimo de 1.
     */
    public static long killXp(LivingEntity victim) {
        // Example: a monster with 20 HP at level 5, tier xp 1.0, party reward 1.0 and config 1.0
        // gives 20 × 1.5 = 30 XP.
        double xp = victim.getMaxHealth();
        if (victim.getType().is(Tags.EntityTypes.BOSSES)) xp *= 5.0;
        else if (victim.getType().getCategory() != MobCategory.MONSTER) xp *= 0.25;
        if (victim.hasData(ModAttachments.MOB_DATA)) {
            MobData md = victim.getData(ModAttachments.MOB_DATA);
            xp *= (1.0 + 0.1 * md.level()) * md.tier().xp * PartyScaling.reward(md.party());
        }
        return Math.max(1, Math.round(xp * IxraliaConfig.XP_MULTIPLIER.get()));
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource src = event.getSource();
        // getEntity is the one who caused the damage, so projectile kills credit the shooter.
        // Killing another player gives no XP.
        if (src.getEntity() instanceof ServerPlayer player && !(victim instanceof Player)) {
            long xp = killXp(victim);
            if (xp <= 0) return;
            grantXp(player, xp);
        }
    }

    /**
     * Entrada de XP del jugador: afinidad de clase (si la config lo permite),
     * bonus de XP del equipo y el rasgo racial "adaptable" (+10 %). Avisa de la
     * subida de nivel y de evoluciones que se vuelven disponibles.
     */
    public static void grantXp(ServerPlayer player, long xp) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        if (IxraliaConfig.AFFINITY_XP_BONUS.get()) {
            // Each multiplier is rounded on its own, so order changes the result. For 15 XP with
            // affinity 0.2, gear 0.05 and adaptable: 18, then 18.9 rounds to 19, then 20.9 rounds
            // to 21.
            xp = Math.round(xp * (1.0f + ClassRules.affinity(player.registryAccess(), data)));
        }
        xp = Math.round(xp * (1.0f + GearStats.of(player).special(AffixType.XP_BONUS)));
        if (RacialTraits.has(player, "adaptable")) {
            xp = Math.round(xp * 1.1);
        }
        // Se cuentan las evoluciones antes de dar la XP para avisar sólo cuando aparece la primera.
        int canEvolveBefore = ClassRules.evolutions(player.registryAccess(), data).size();
        // A positive return is treated as a level-up.
        int gained = data.addXp(xp);
        player.displayClientMessage(Component.literal("+" + xp + " XP").withStyle(ChatFormatting.GREEN), true);
        if (gained > 0) {
            announceLevelUp(player, data);
            // Only the change from zero evolutions to some is announced. Later unlocks stay
            // silent.
            if (canEvolveBefore == 0 && !ClassRules.evolutions(player.registryAccess(), data).isEmpty()) {
                player.sendSystemMessage(Component.translatable("ixralia.origin.can_evolve")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
            }
            // A level-up takes the fuller refresh. Plain XP gains only sync.
            PlayerSyncEvents.refresh(player);
        } else {
            PlayerSyncEvents.sync(player); // solo cambió la XP mostrada
        }
    }

    /** Anuncio de subida de nivel con el nivel y los puntos de atributo disponibles. */
    public static void announceLevelUp(ServerPlayer player, PlayerRpgData d) {
        player.sendSystemMessage(
                Component.translatable("ixralia.levelup", d.getLevel(), d.getStatPoints())
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // With a null player the sound also reaches the player who levelled.
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /** Daño de proyectiles disparados por jugadores: se aplica su multiplicador a distancia. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The shooter's multiplier applies to any living target, players included.
        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE) && event.getSource().getEntity() instanceof Player shooter) {
            event.setAmount((float) (event.getAmount() * StatFormulas.rangedMultiplier(shooter)));
        }
    }

    // Regeneración pasiva de maná, cada 20 ticks del jugador.
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This uses each player's own tickCount, so players regenerate on different ticks, once
        // per second each.
        if (player.tickCount % 20 != 0) return;
        PlayerRpgData d = player.getData(ModAttachments.RPG_DATA);
        float max = StatFormulas.maxMana(player);
        float mana = d.getMana();
        // If mana is above max, for example after max drops, regen is 0 and next clamps mana down
        // to max.
        float regen = (mana < max) ? StatFormulas.manaRegen(player) : 0.0f;
        float next = Math.min(max, mana + regen);
        // The packet is sent only when the value really changed.
        if (next != mana) {
            d.setMana(next);
            SyncManaPayload.send(player);
        }
    }
}
