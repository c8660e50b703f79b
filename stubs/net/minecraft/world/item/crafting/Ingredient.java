// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.Ingredient (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

public class Ingredient implements java.util.function.Predicate<net.minecraft.world.item.ItemStack> {
    @Override public boolean test(net.minecraft.world.item.ItemStack s) { return false; }
}
