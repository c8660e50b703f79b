// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BlockSetType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
}
