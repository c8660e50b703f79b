// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.selector.EntitySelector (plain host stand-in for this build, not the real library).
package net.minecraft.commands.arguments.selector;

public class EntitySelector {
}
