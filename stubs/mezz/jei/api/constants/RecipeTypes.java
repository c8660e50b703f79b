// Stand-in for JEI's mezz.jei.api.constants.RecipeTypes (plain host stand-in for this build, not the real library).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.RecipeHolder;

// The real types are RecipeType<RecipeHolder<SmeltingRecipe>> and RecipeType<RecipeHolder<BlastingRecipe>>.
@SuppressWarnings({"unchecked", "rawtypes"})
public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<?>> SMELTING = RecipeType.create("minecraft", "smelting", (Class) RecipeHolder.class);
    public static final RecipeType<RecipeHolder<?>> BLASTING = RecipeType.create("minecraft", "blasting", (Class) RecipeHolder.class);
}
