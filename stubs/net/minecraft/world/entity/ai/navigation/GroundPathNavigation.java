// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.GroundPathNavigation (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.navigation;

public class GroundPathNavigation extends PathNavigation {
}
