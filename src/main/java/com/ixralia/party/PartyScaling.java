package com.ixralia.party;

import com.ixralia.IxraliaConfig;

/**
 * Multiplicadores de dificuldade e recompensa pelo tamanho da party. Com
 * {@link IxraliaConfig#partyScaling()} desligado, tudo fica como no jogo solo.
 */
public final class PartyScaling {

    /**
     * With scaling off, every size acts as 1. Example with it on, for size 4: health ×2.5, damage
     * ×1.6, elite ×2.5, reward ×1.45, 2 extra boss phases.
     */
    private static int eff(int size) { return IxraliaConfig.partyScaling() ? size : 1; }

    /** HP das criaturas: +50% por membro extra. */
    public static double health(int size) { return 1.0 + 0.5 * (eff(size) - 1); }

    /** Dano das criaturas: +20% por membro extra. */
    public static double damage(int size) { return 1.0 + 0.2 * (eff(size) - 1); }

    /** Multiplicador da chance de elite: +50% por membro extra. */
    public static double eliteChance(int size) { return 1.0 + 0.5 * (eff(size) - 1); }

    /** Bônus de recompensa: +15% por membro extra. */
    public static double reward(int size) { return 1.0 + 0.15 * (eff(size) - 1); }

    /** Fases extras do boss: uma por membro além do segundo. */
    public static int bossExtraPhases(int size) { return Math.max(0, eff(size) - 2); }

    private PartyScaling() {}
}
