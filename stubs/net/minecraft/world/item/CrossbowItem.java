// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.CrossbowItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) { super(properties); }
}
