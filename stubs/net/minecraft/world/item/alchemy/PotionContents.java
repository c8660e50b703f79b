// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.alchemy.PotionContents (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    /**
     * Only potion and custom_color are read and written, so custom effects are lost on encoding
     * and always empty after decoding, unlike Minecraft's codec, which also keeps a custom_effects
     * list.
     */
    public static final com.mojang.serialization.Codec<PotionContents> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            net.minecraft.core.registries.BuiltInRegistries.POTION.holderByNameCodec().optionalFieldOf("potion").forGetter(PotionContents::potion),
            com.mojang.serialization.Codec.INT.optionalFieldOf("custom_color").forGetter(PotionContents::customColor))
            .apply(i, (p, c) -> new PotionContents(p, c, List.of())));

    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion), Optional.empty(), List.of()); }

    public boolean is(Holder<Potion> p) { return potion.isPresent() && potion.get().value() == p.value(); }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> out = new ArrayList<>();
        potion.ifPresent(p -> out.addAll(p.value().getEffects()));
        out.addAll(customEffects);
        return out;
    }

    public boolean hasEffects() { return potion.isPresent() && !potion.get().value().getEffects().isEmpty() || !customEffects.isEmpty(); }

    public PotionContents withEffectAdded(MobEffectInstance e) {
        List<MobEffectInstance> l = new ArrayList<>(customEffects);
        l.add(e);
        return new PotionContents(potion, customColor, List.copyOf(l));
    }
}
