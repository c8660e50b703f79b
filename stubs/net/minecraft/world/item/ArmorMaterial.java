// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ArmorMaterial (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
                            Supplier<Ingredient> repairIngredient, List<ArmorMaterial.Layer> layers, float toughness, float knockbackResistance) {
    public int getDefense(ArmorItem.Type type) { return defense.getOrDefault(type, 0); }

    public static final class Layer {
        private final ResourceLocation assetName;
        private final String suffix;
        private final boolean dyeable;

        public Layer(ResourceLocation assetName, String suffix, boolean dyeable) {
            this.assetName = assetName;
            this.suffix = suffix;
            this.dyeable = dyeable;
        }

        public Layer(ResourceLocation assetName) { this(assetName, "", false); }

        public ResourceLocation assetName() { return assetName; }

        public boolean dyeable() { return dyeable; }

        /**
         * Builds the location on every call, unlike the game, which caches both textures when the
         * layer is made; leather's inner texture gives textures/models/armor/leather_layer_2.png.
         */
        public ResourceLocation texture(boolean innerModel) {
            return assetName.withPath(p -> "textures/models/armor/" + p + "_layer_" + (innerModel ? 2 : 1) + suffix + ".png");
        }
    }
}
