// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodProperties (plain host stand-in for this build, not the real library).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static class Builder {}
}
