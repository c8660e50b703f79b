// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ShieldItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) { super(properties); }
}
