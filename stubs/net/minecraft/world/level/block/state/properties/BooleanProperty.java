// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BooleanProperty (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
}
