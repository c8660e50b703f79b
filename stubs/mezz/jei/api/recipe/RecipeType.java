// Stand-in for JEI's mezz.jei.api.recipe.RecipeType (plain host stand-in for this build, not the real library).
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
