// Stand-in for Minecraft 1.21.1's net.minecraft.world.DifficultyInstance (plain host stand-in for this build, not the real library).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    public boolean isHard() { return effectiveDifficulty >= Difficulty.HARD.ordinal(); }

    public boolean isHarderThan(float f) { return effectiveDifficulty > f; }

    public float getSpecialMultiplier() {
        if (effectiveDifficulty < 2f) return 0f;
        return effectiveDifficulty > 4f ? 1f : (effectiveDifficulty - 2f) / 2f;
    }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0f;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75f;
        float time = Math.max(0f, Math.min(1f, (levelTime - 72000f) / 1440000f)) * 0.25f;
        f += time;
        float local = Math.max(0f, Math.min(1f, inhabited / 3600000f)) * (hard ? 1f : 0.75f);
        // The moon term is capped here at four times the time term; the library caps it at the
        // time term itself, so this stub can give higher values.
        local += Math.max(0f, Math.min(time * 4f, moon * 0.25f));
        if (d == Difficulty.EASY) local *= 0.5f;
        f += local;
        return d.getId() * f;
    }
}
