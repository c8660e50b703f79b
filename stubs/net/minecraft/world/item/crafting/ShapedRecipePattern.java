// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.ShapedRecipePattern (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private record Data(Map<String, Ingredient> key, List<String> pattern) {}

    private static final MapCodec<Data> DATA_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)).apply(i, Data::new));

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = DATA_CODEC.flatXmap(ShapedRecipePattern::unpack, p -> DataResult.success(p.data));

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Data data;

    private ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Data data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
    }

    /**
     * Unlike Minecraft, this stub sets no three-by-three limit. It does not reject unused key
     * symbols or a space defined in the key, and it does not trim blank outer rows and columns, so
     * a padded pattern is matched only at its full padded size.
     */
    private static DataResult<ShapedRecipePattern> unpack(Data d) {
        int h = d.pattern().size();
        if (h == 0) return DataResult.error(() -> "Empty pattern");
        int w = d.pattern().get(0).length();
        NonNullList<Ingredient> list = NonNullList.withSize(w * h, Ingredient.EMPTY);
        for (int y = 0; y < h; y++) {
            String row = d.pattern().get(y);
            if (row.length() != w) return DataResult.error(() -> "Pattern rows must be the same width");
            for (int x = 0; x < w; x++) {
                String c = row.substring(x, x + 1);
                if (c.equals(" ")) continue;
                Ingredient ing = d.key().get(c);
                if (ing == null) return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                list.set(x + y * w, ing);
            }
        }
        return DataResult.success(new ShapedRecipePattern(w, h, list, d));
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != (int) ingredients.stream().filter(i -> !i.isEmpty()).count()) return false;
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ing = mirrored ? ingredients.get(width - x - 1 + y * width) : ingredients.get(x + y * width);
                ItemStack s = input.getItem(x, y);
                if (!ing.test(s)) return false;
            }
        }
        return true;
    }

    public int width() { return width; }

    public int height() { return height; }

    public NonNullList<Ingredient> ingredients() { return ingredients; }
}
