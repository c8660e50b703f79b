// Stand-in for Minecraft 1.21.1's net.minecraft.commands.Commands (plain host stand-in for this build, not the real library).
package net.minecraft.commands;

public class Commands {
}
