// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ItemNameBlockItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Item.Properties properties) { super(block, properties); }

    @Override
    public String getDescriptionId() { return getOrCreateDescriptionId(); }
}
