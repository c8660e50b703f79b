// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodProperties (plain host stand-in for this build, not the real library).
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds, Optional<ItemStack> usingConvertsTo,
                             List<FoodProperties.PossibleEffect> effects) {
    /**
     * Here nutrition accepts any int; Minecraft's codec rejects negative values.
     */
    public static final Codec<FoodProperties> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat),
            Codec.FLOAT.optionalFieldOf("eat_seconds", 1.6f).forGetter(FoodProperties::eatSeconds),
            ItemStack.CODEC.optionalFieldOf("using_converts_to").forGetter(FoodProperties::usingConvertsTo),
            PossibleEffect.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(FoodProperties::effects))
            .apply(i, FoodProperties::new));

    public int eatDurationTicks() { return (int) (eatSeconds * 20f); }

    public record PossibleEffect(Supplier<MobEffectInstance> effectSupplier, float probability) {
        public static final Codec<PossibleEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
                MobEffectInstance.CODEC.fieldOf("effect").forGetter(PossibleEffect::effect),
                Codec.FLOAT.optionalFieldOf("probability", 1f).forGetter(PossibleEffect::probability))
                .apply(i, (e, p) -> new PossibleEffect(() -> e, p)));

        public MobEffectInstance effect() { return new MobEffectInstance(effectSupplier.get()); }
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6f;
        private Optional<ItemStack> usingConvertsTo = Optional.empty();
        private final List<PossibleEffect> effects = new ArrayList<>();

        public Builder nutrition(int n) { nutrition = n; return this; }

        public Builder saturationModifier(float s) { saturationModifier = s; return this; }

        public Builder alwaysEdible() { canAlwaysEat = true; return this; }

        public Builder fast() { eatSeconds = 0.8f; return this; }

        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            effects.add(new PossibleEffect(effect, probability));
            return this;
        }

        public Builder effect(MobEffectInstance effect, float probability) { return effect(() -> effect, probability); }

        public Builder usingConvertsTo(ItemLike item) {
            usingConvertsTo = Optional.of(new ItemStack(item));
            return this;
        }

        public FoodProperties build() {
            // vanilla: saturation = nutrition * modifier * 2
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2f, canAlwaysEat, eatSeconds, usingConvertsTo, List.copyOf(effects));
        }
    }
}
