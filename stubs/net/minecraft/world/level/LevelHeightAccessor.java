// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelHeightAccessor (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default boolean isOutsideBuildHeight(net.minecraft.core.BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    static LevelHeightAccessor create(int minBuildHeight, int height) {
        return new LevelHeightAccessor() {
            public int getHeight() { return height; }
            public int getMinBuildHeight() { return minBuildHeight; }
        };
    }
}
