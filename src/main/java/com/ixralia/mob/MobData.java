/*
 * Immutable per-mob record whose codec requires only level; a missing tier, affixes, party or boss
 * field decodes to NORMAL, an empty list, 1 and false.
 */
package com.ixralia.mob;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** Per-mob data stored as an entity attachment: level, tier, affixes and the party it belongs to. */
public record MobData(int level, MobTier tier, List<MobAffix> affixes, int party, boolean boss) {

    public static final Codec<MobData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("level").forGetter(MobData::level),
            MobTier.CODEC.optionalFieldOf("tier", MobTier.NORMAL).forGetter(MobData::tier),
            MobAffix.CODEC.listOf().optionalFieldOf("affixes", List.of()).forGetter(MobData::affixes),
            Codec.INT.optionalFieldOf("party", 1).forGetter(MobData::party),
            Codec.BOOL.optionalFieldOf("boss", false).forGetter(MobData::boss)
    ).apply(instance, MobData::new));

    /**
     * Linear scan of the affix list using equals, so a repeated affix changes nothing, and an
     * empty list always yields false.
     */
    public boolean has(MobAffix affix) {
        return affixes.contains(affix);
    }
}
