// Stand-in for Minecraft 1.21.1's net.minecraft.commands.SharedSuggestionProvider (plain host stand-in for this build, not the real library).
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
