package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaConfig;
import com.ixralia.party.AllyMob;
import com.ixralia.party.AllyService;
import com.ixralia.world.RegionLayout;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Niveles de los NPC de tribu y de los compañeros (NPC y gólems): el nivel inicial
 * según la región y el papel, la vida/daño/armadura por nivel y la XP propia.
 */
public final class NpcLevels {
    private static final ResourceLocation HEALTH_ID = Ixralia.id("npc_level_health");
    private static final ResourceLocation DAMAGE_ID = Ixralia.id("npc_level_damage");
    private static final ResourceLocation ARMOR_ID = Ixralia.id("npc_level_armor");

    private NpcLevels() {}

    /** Nivel de la región más un extra por rango (guardias, ancianos, líderes, maestros), ±2. */
    public static int startingLevel(NpcRole role, int x, int z, RandomSource random) {
        int bonus = switch (role) {
            case GUARD -> 3;
            case ELDER -> 5;
            case LEADER -> 8;
            case MASTER -> 10;
            default -> 0;
        };
        return Mth.clamp(RegionLayout.levelAt(x, z) + bonus + random.nextInt(5) - 2,
                1, IxraliaConfig.MAX_LEVEL.getAsInt());
    }

    /** Vida +8 % y daño +4 % por nivel sobre la base, armadura 0.1 por nivel; conserva la fracción de vida. */
    public static void applyStats(TribeNpc npc) {
        int level = npc.getNpcLevel();
        float frac = npc.getMaxHealth() > 0 ? npc.getHealth() / npc.getMaxHealth() : 1f;
        set(npc.getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, 0.08 * (level - 1),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(npc.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, 0.04 * (level - 1),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(npc.getAttribute(Attributes.ARMOR), ARMOR_ID, 0.1 * level,
                AttributeModifier.Operation.ADD_VALUE);
        npc.setHealth(Math.max(1f, npc.getMaxHealth() * frac));
    }

    private static void set(AttributeInstance inst, ResourceLocation id, double amount,
                            AttributeModifier.Operation op) {
        if (inst == null) return;
        inst.removeModifier(id);
        if (amount != 0) inst.addPermanentModifier(new AttributeModifier(id, amount, op));
    }

    /** Suma XP y sube los niveles que toque, guardando el sobrante. */
    public static void addXp(AllyMob a, int xp) {
        if (xp <= 0) return;
        int max = IxraliaConfig.MAX_LEVEL.getAsInt();
        int level = a.getNpcLevel();
        long total = (long) a.getNpcXp() + xp;
        int start = level;
        while (level < max && total >= xpToNext(level)) {
            total -= xpToNext(level);
            level++;
        }
        a.setNpcXp(level >= max ? 0 : (int) total);
        if (level == start) return;
        a.setNpcLevel(level);
        // la build del compañero gana sus puntos de talento
        AllyService.onLevelUp(a, level);
        a.onLevelChanged();
    }

    /** XP para pasar de {@code level} a {@code level + 1}. */
    public static int xpToNext(int level) {
        return 50 + 10 * level + level * level;
    }
}
