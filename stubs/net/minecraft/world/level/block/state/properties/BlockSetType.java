// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BlockSetType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType IRON = new BlockSetType("iron");
    public static final BlockSetType STONE = new BlockSetType("stone");
}
