// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.synth.NormalNoise (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.synth;

// Only the parameter record, so Registries.NOISE has its real element type (created by H-NEO; H-WORLD may extend).
public class NormalNoise {
    public record NoiseParameters(int firstOctave, it.unimi.dsi.fastutil.doubles.DoubleList amplitudes) {}
}
