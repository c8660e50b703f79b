// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.unit(() -> INSTANCE);
}
