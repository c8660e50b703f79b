// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.CustomRecipe (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
