// Example of JEI's part for this build (not part of JEI): runs a @JeiPlugin's registrations as JEI does when it starts and keeps
// what the plugin hands over (categories, recipes per type, catalysts), laying every recipe out in its category.
package mezz.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.world.item.ItemStack;

public final class JeiExample {
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    /** Per type, the item stacks the category put in its slots when laying each recipe out. */
    public final Map<RecipeType<?>, List<ItemStack>> slotStacks = new LinkedHashMap<>();

    /** Loads a plugin class as JEI does: it must carry @JeiPlugin; then categories, recipes and catalysts are registered. */
    public static JeiExample load(Class<? extends IModPlugin> pluginClass) throws ReflectiveOperationException {
        if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) throw new IllegalArgumentException(pluginClass + " is not a @JeiPlugin");
        IModPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        JeiExample jei = new JeiExample();
        IGuiHelper gui = stack -> new IDrawable() {
            @Override public int getWidth() { return 16; }
            @Override public int getHeight() { return 16; }
            @Override public void draw(net.minecraft.client.gui.GuiGraphics g, int x, int y) {}
        };
        plugin.registerCategories(new mezz.jei.api.registration.IRecipeCategoryRegistration() {
            @Override public void addRecipeCategories(IRecipeCategory<?>... cats) {
                for (IRecipeCategory<?> c : cats) jei.categories.put(c.getRecipeType(), c);
            }
            @Override public mezz.jei.api.helpers.IJeiHelpers getJeiHelpers() { return () -> gui; }
        });
        plugin.registerRecipes(new mezz.jei.api.registration.IRecipeRegistration() {
            @Override public <T> void addRecipes(RecipeType<T> type, List<T> list) {
                if (!jei.categories.containsKey(type)) throw new IllegalStateException("No category for " + type);
                jei.recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(list);
            }
        });
        plugin.registerRecipeCatalysts((stack, types) -> {
            for (RecipeType<?> t : types) jei.catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(stack);
        });
        jei.recipes.forEach(jei::layOut);
        return jei;
    }

    @SuppressWarnings("unchecked")
    private <T> void layOut(RecipeType<?> type, List<Object> list) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        List<ItemStack> out = slotStacks.computeIfAbsent(type, t -> new ArrayList<>());
        IRecipeSlotBuilder slot = new IRecipeSlotBuilder() {
            @Override public IRecipeSlotBuilder addItemStack(ItemStack s) { out.add(s); return this; }
            @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> s) { out.addAll(s); return this; }
        };
        IRecipeLayoutBuilder builder = (role, x, y) -> slot;
        for (Object r : list) category.setRecipe(builder, (T) r, () -> true);
    }
}
