// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.DensityFunction (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    double compute(FunctionContext context);

    double minValue();

    double maxValue();

    public interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    public record SinglePointContext(int blockX, int blockY, int blockZ) implements DensityFunction.FunctionContext {}
}
