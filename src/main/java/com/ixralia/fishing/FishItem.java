/*
 * Item tied to one fish species through its kind field.
 */
package com.ixralia.fishing;

import net.minecraft.world.item.Item;

public class FishItem extends Item {
    public final FishKind kind;
    public FishItem(FishKind kind, Properties p) { super(p); this.kind = kind; }
}
