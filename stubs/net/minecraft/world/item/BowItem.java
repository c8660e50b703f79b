// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BowItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) { super(properties); }
}
