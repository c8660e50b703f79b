package com.ixralia.npc;

import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgRegistries;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Reputación del jugador con una raza: la actitud base de su propia raza hacia ella
 * ({@code RaceDefinition.reputation}) más lo ganado o perdido (guardado en
 * {@link PlayerRpgData}), entre -100 y 100. Con las razas enemigas de su colonia
 * nunca pasa de -75: siempre hostiles.
 */
public final class Reputation {
    public static final int MIN = -100;
    public static final int MAX = 100;
    /** Tope con una raza enemiga. */
    public static final int ENEMY_MAX = -75;

    /** Niveles de trato. Hostil no comercia ni conversa. */
    public enum Tier {
        HOSTILE("hostile", ChatFormatting.RED),
        NEUTRAL("neutral", ChatFormatting.GRAY),
        FRIENDLY("friendly", ChatFormatting.GREEN),
        HONORED("honored", ChatFormatting.GOLD);

        public final String id;
        private final ChatFormatting color;

        Tier(String id, ChatFormatting color) { this.id = id; this.color = color; }

        public MutableComponent displayName() {
            return Component.translatable("ixralia.reputation.tier." + id).withStyle(color);
        }
    }

    private Reputation() {}

    /** Actitud inicial: la de la raza del jugador hacia {@code race}. */
    private static int base(RegistryAccess access, PlayerRpgData data, ResourceLocation race) {
        return data.getRace().flatMap(id -> RpgRegistries.race(access, id))
                .map(r -> r.reputation().getOrDefault(race, 0)).orElse(0);
    }

    public static int get(RegistryAccess access, PlayerRpgData data, ResourceLocation race) {
        int v = Mth.clamp(base(access, data, race) + data.getReputationDelta(race), MIN, MAX);
        if (data.getEnemyRaces().contains(race.getPath())) v = Math.min(v, ENEMY_MAX);
        return v;
    }

    /** Suma {@code amount}; lo guardado nunca deja la reputación fuera de [-100, 100]. */
    public static void add(RegistryAccess access, PlayerRpgData data, ResourceLocation race, int amount) {
        int base = base(access, data, race);
        int now = Mth.clamp(base + data.getReputationDelta(race), MIN, MAX);
        int next = Mth.clamp(now + amount, MIN, MAX);
        data.addReputationDelta(race, next - base - data.getReputationDelta(race));
    }

    public static Tier tier(int rep) {
        if (rep <= -50) return Tier.HOSTILE;
        if (rep < 20) return Tier.NEUTRAL;
        if (rep < 60) return Tier.FRIENDLY;
        return Tier.HONORED;
    }

    /** Multiplicador del precio de compra: ×1.3 a -100, ×1 a 0, ×0.7 a 100. */
    public static float buyMultiplier(int rep) {
        return 1f - 0.003f * Mth.clamp(rep, MIN, MAX);
    }

    /** Fracción del valor que paga un comerciante: 25 % a -100, 40 % a 0, 55 % a 100. */
    public static float sellFraction(int rep) {
        return 0.40f + 0.0015f * Mth.clamp(rep, MIN, MAX);
    }
}
