// Stand-in for Minecraft 1.21.1's net.minecraft.client.DeltaTracker (plain host stand-in for this build, not the real library).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = b -> 0.0F;
    DeltaTracker ONE = b -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
