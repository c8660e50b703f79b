// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.MaceItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Item.Properties properties) { super(properties); }
}
