// Stand-in for JEI's mezz.jei.api.registration.IRecipeRegistration (plain host stand-in for this build, not the real library).
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
