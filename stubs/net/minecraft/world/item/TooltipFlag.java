// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TooltipFlag (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();

    default boolean isCreative() { return false; }
}
