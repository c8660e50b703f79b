/*
 * Item that carries one fixed bait kind, set at construction and read through its kind field.
 */
package com.ixralia.fishing;

import net.minecraft.world.item.Item;

/** Carnada para la pesca. */
public class BaitItem extends Item {
    public enum Kind {
        WORM, DOUGH, MEAT, GLOW, SHINY, SWEET, CRICKET, MINNOW, SHRIMP, ROE, MOTH, CHEESE, LEECH, KRILL
    }
    public final Kind kind;

    public BaitItem(Properties p, Kind kind) {
        super(p);
        this.kind = kind;
    }
}
