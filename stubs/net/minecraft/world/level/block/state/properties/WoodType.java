// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.WoodType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name, BlockSetType setType) {
    public static final WoodType OAK = new WoodType("oak", BlockSetType.OAK);
}
