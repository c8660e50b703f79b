// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TridentItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) { super(properties); }
}
