// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodData (plain host stand-in for this build, not the real library).
package net.minecraft.world.food;

public class FoodData {
}
