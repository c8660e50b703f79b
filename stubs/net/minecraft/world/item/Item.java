// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
    public static class Properties {}
    public interface TooltipContext {}
}
