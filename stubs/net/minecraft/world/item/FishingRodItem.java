// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FishingRodItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) { super(properties); }
}
