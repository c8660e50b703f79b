/*
 * Fishing rod that behaves like the vanilla rod but carries a tier, which drives the fish roll and
 * catch sizing, plus a luck value.
 */
package com.ixralia.fishing;

import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;

/** 釣り竿。ティアで抽選が変わる。 */
public class RodItem extends FishingRodItem {

    /** 0=竹 1=鋼 2=マスター */
    public final int tier;
    public final float luck; // 竿ごとの運の値

    public RodItem(Item.Properties properties, int tier, float luck) {
        super(properties);
        this.tier = tier;
        this.luck = luck;
    }
}
