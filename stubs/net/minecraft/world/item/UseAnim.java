// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.UseAnim (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH;
}
