// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.StateDefinition (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {}
}
