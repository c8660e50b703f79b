/*
 * Mutable per-animal husbandry state. CODEC's optional fields fall back to the same defaults as
 * the no-argument constructor (not initialised, 30, 60, 70, 0), and tier maps quality into four
 * bands used for product count and display colour.
 */
package com.ixralia.husbandry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** 畜牧属性——三维 + 下次产物时刻。 */
public class HusbandryData {
    public static final Codec<HusbandryData> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.BOOL.optionalFieldOf("init", false).forGetter(d -> d.init),
        Codec.INT.optionalFieldOf("quality", 30).forGetter(d -> d.quality),
        Codec.INT.optionalFieldOf("happiness", 60).forGetter(d -> d.happiness),
        Codec.INT.optionalFieldOf("hunger", 70).forGetter(d -> d.hunger),
        Codec.LONG.optionalFieldOf("next_product", 0L).forGetter(d -> d.nextProduct)
    ).apply(i, HusbandryData::new));

    public boolean init;
    public int quality, happiness, hunger;
    public long nextProduct;

    public HusbandryData() { this(false, 30, 60, 70, 0L); }

    public HusbandryData(boolean init, int quality, int happiness, int hunger, long nextProduct) {
        this.init = init; this.quality = quality; this.happiness = happiness;
        this.hunger = hunger; this.nextProduct = nextProduct;
    }

    /**
     * Bands: 0–24 gives 0, 25–49 gives 1, 50–74 gives 2, and 75 or more gives 3. For example, 74
     * is tier 2 and 75 is tier 3.
     */
    public static int tier(int q) { return q >= 75 ? 3 : q >= 50 ? 2 : q >= 25 ? 1 : 0; }
}
