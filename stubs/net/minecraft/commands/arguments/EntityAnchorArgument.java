// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.EntityAnchorArgument (plain host stand-in for this build, not the real library).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor { ; }
}
