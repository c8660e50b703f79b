// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.ResourceLocationArgument (plain host stand-in for this build, not the real library).
package net.minecraft.commands.arguments;

public class ResourceLocationArgument implements com.mojang.brigadier.arguments.ArgumentType<net.minecraft.resources.ResourceLocation> {
}
