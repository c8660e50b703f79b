// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.SpawnPlacementTypes (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    SpawnPlacementType IN_WATER = (level, pos, type) -> true;
    SpawnPlacementType IN_LAVA = (level, pos, type) -> true;
    SpawnPlacementType ON_GROUND = (level, pos, type) -> !level.getBlockState(pos.below()).isAir();
}
