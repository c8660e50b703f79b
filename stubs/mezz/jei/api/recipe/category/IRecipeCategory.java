// Stand-in for JEI's mezz.jei.api.recipe.category.IRecipeCategory (plain host stand-in for this build, not the real library).
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
