// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.EntityArgument (plain host stand-in for this build, not the real library).
package net.minecraft.commands.arguments;

public class EntityArgument implements com.mojang.brigadier.arguments.ArgumentType<net.minecraft.commands.arguments.selector.EntitySelector> {
}
