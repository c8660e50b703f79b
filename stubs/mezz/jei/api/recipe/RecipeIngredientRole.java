// Stand-in for JEI's mezz.jei.api.recipe.RecipeIngredientRole (plain host stand-in for this build, not the real library).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
