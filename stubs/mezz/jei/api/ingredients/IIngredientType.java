// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType (plain host stand-in for this build, not the real library).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
