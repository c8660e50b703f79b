// Stand-in for JEI's mezz.jei.api.registration.IRecipeCatalystRegistration (plain host stand-in for this build, not the real library).
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
