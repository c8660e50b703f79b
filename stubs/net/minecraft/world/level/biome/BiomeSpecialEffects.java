// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.BiomeSpecialEffects (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import java.util.Optional;
import javax.annotation.Nullable;

public class BiomeSpecialEffects {
    private final int waterColor;
    private final Optional<Integer> grassColorOverride;

    public BiomeSpecialEffects(int waterColor, @Nullable Integer grassColorOverride) {
        this.waterColor = waterColor;
        this.grassColorOverride = Optional.ofNullable(grassColorOverride);
    }

    public int getWaterColor() { return waterColor; }

    public Optional<Integer> getGrassColorOverride() { return grassColorOverride; }
}
