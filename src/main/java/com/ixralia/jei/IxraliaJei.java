/*
 * Builds JEI recipe pages for the alloy furnace, for each tech device with recipes and for each
 * enabled station with recipes, then fills them and attaches catalyst items. registerCategories
 * creates the RecipeType objects and stores them in the alloy field, the techTypes map and the
 * stationTypes list; registerRecipes and registerRecipeCatalysts only read that shared state, so
 * they depend on registerCategories having run first. Tech pages keep their device id as the map
 * key, while station ids are recovered by stripping "station_" from the type's uid path. The three
 * category classes place slots and draw arrows and notes at fixed pixel coordinates.
 */
package com.ixralia.jei;

import com.ixralia.Ixralia;
import com.ixralia.content.Content;
import com.ixralia.content.Content.Ing;
import com.ixralia.content.Content.Out;
import com.ixralia.content.Content.Recipe;
import com.ixralia.content.Content.StationDef;
import com.ixralia.machine.AlloyingRecipe;
import com.ixralia.machine.ModMachines;
import com.ixralia.tech.Tech;
import com.ixralia.tool.ModRecipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** JEI integration: the alloy furnace, every tech device with recipes and every enabled station
 *  with recipes get their own category page, with the matching block item as catalyst. Smelter
 *  devices are also added as catalysts to the vanilla smelting or blasting pages. */
@JeiPlugin
public class IxraliaJei implements IModPlugin {
    /**
     * Stays null until registerCategories assigns it, and both later registration methods pass it
     * straight to JEI.
     */
    private RecipeType<RecipeHolder<AlloyingRecipe>> alloy;
    /**
     * Holds only the type, not the station id; the id is rebuilt from the uid path wherever it is
     * needed.
     */
    private final List<RecipeType<Recipe>> stationTypes = new ArrayList<>();
    /**
     * Keyed by device id, and the linked map keeps devices in the order they were registered, so
     * recipe and catalyst registration walk them in the same order.
     */
    private final Map<String, RecipeType<Tech.Rec>> techTypes = new LinkedHashMap<>();

    @Override
    public ResourceLocation getPluginUid() { return Ixralia.id("jei"); }

    /**
     * Turns one ingredient into the stacks a slot cycles through. A key such as "#c:ingots" with
     * count 2 becomes every item in that tag, each as a stack of 2; any other key yields the
     * single stack the ingredient builds itself.
     */
    private static List<ItemStack> stacks(Ing ing) {
        if (ing.key().startsWith("#")) {
            List<ItemStack> out = new ArrayList<>();
            TagKey<Item> tag = TagKey.create(Registries.ITEM,
                    ResourceLocation.parse(ing.key().substring(1)));
            // If the registry has no such tag, the list stays empty and the slot shows nothing.
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> set.forEach(h -> out.add(new ItemStack(h.value(), ing.count()))));
            return out;
        }
        return List.of(ing.stack());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration reg) {
        IGuiHelper gui = reg.getJeiHelpers().getGuiHelper();
        alloy = RecipeType.createFromVanilla(ModRecipes.ALLOYING_TYPE.get());
        reg.addRecipeCategories(new AlloyCategory(gui, alloy));
        // Cleared before refilling so a second call does not leave types from an earlier pass in
        // the map.
        techTypes.clear();
        for (Tech.DeviceDef d : Tech.DEVICES.values()) {
            // Devices without recipes get no page and no techTypes key, so they also get no
            // catalyst on a page of their own.
            if (d.recipes().isEmpty()) continue;
            // Produces the uid "ixralia:tech_<device id>" for the page.
            RecipeType<Tech.Rec> type = RecipeType.create("ixralia", "tech_" + d.id(), Tech.Rec.class);
            techTypes.put(d.id(), type);
            reg.addRecipeCategories(new TechCategory(gui, d, type));
        }
        stationTypes.clear();
        for (StationDef st : Content.STATIONS.values()) {
            // A station needs a recipe list stored under its id and must not be disabled;
            // otherwise it gets no page.
            if (!Content.RECIPES.containsKey(st.id()) || Content.disabled(st.id())) continue;
            RecipeType<Recipe> type = RecipeType.create("ixralia", "station_" + st.id(), Recipe.class);
            stationTypes.add(type);
            reg.addRecipeCategories(new StationCategory(gui, st.id(), type));
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration reg) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded, the method returns before adding anything, so the station
        // and tech pages also stay empty even though their recipes come from Content rather than
        // the level.
        if (level == null) return;
        // Alloying recipes come from the client level's recipe manager and are copied into a new
        // list for JEI.
        reg.addRecipes(alloy, new ArrayList<>(level.getRecipeManager().getAllRecipesFor(ModRecipes.ALLOYING_TYPE.get())));
        for (RecipeType<Recipe> type : stationTypes) {
            // For example, the uid path "station_forge" yields the id "forge", which is the key
            // into Content.RECIPES.
            String id = type.getUid().getPath().substring("station_".length());
            reg.addRecipes(type, Content.RECIPES.get(id));
        }
        // Looks the device up again by id, so it expects Tech.DEVICES to still contain every id
        // stored during category registration.
        techTypes.forEach((id, type) -> reg.addRecipes(type, Tech.DEVICES.get(id).recipes()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration reg) {
        reg.addRecipeCatalyst(new ItemStack(ModMachines.ALLOY_FURNACE_ITEM.get()), alloy);
        // The catalyst item is found by registering the device id under the mod namespace, so each
        // device id must match its block item's registry name.
        techTypes.forEach((id, type) -> reg.addRecipeCatalyst(new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(id))), type));
        // Smelter devices also serve the vanilla smelting or blasting pages.
        for (Tech.DeviceDef d : Tech.DEVICES.values()) {
            // A smelter whose behavior is "blasting" joins the vanilla blasting page; any other
            // smelter behavior joins the smelting page.
            if (d.type().equals("smelter"))
                reg.addRecipeCatalyst(new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(d.id()))),
                        d.behavior().equals("blasting") ? RecipeTypes.BLASTING : RecipeTypes.SMELTING);
        }
        for (RecipeType<Recipe> type : stationTypes) {
            String id = type.getUid().getPath().substring("station_".length());
            // As with devices, the station's item is looked up under the station id itself.
            Item item = BuiltInRegistries.ITEM.get(Ixralia.id(id));
            reg.addRecipeCatalyst(new ItemStack(item), type);
        }
    }

    // ---- categories ----------------------------------------------------------------------------

    private static final class AlloyCategory implements IRecipeCategory<RecipeHolder<AlloyingRecipe>> {
        private final IDrawable icon;
        private final RecipeType<RecipeHolder<AlloyingRecipe>> type;

        AlloyCategory(IGuiHelper gui, RecipeType<RecipeHolder<AlloyingRecipe>> type) {
            this.type = type;
            this.icon = gui.createDrawableItemStack(new ItemStack(ModMachines.ALLOY_FURNACE_ITEM.get()));
        }

        @Override public RecipeType<RecipeHolder<AlloyingRecipe>> getRecipeType() { return type; }
        @Override public net.minecraft.network.chat.Component getTitle() {
            return net.minecraft.network.chat.Component.translatable("block.ixralia.alloy_furnace");
        }
        @Override public IDrawable getIcon() { return icon; }
        /**
         * The page is 120 by 26 pixels, wide enough for two inputs, the arrow and the result in
         * one row.
         */
        @Override public int getWidth() { return 120; }
        @Override public int getHeight() { return 26; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AlloyingRecipe> holder, IFocusGroup focuses) {
            AlloyingRecipe r = holder.value();
            List<ItemStack> a = new ArrayList<>(), b = new ArrayList<>();
            // Each item the ingredient matches is copied with the recipe's required count, so the
            // slot cycles through alternatives showing the real amount.
            for (ItemStack s : r.a().ingredient().getItems()) a.add(s.copyWithCount(r.a().count()));
            for (ItemStack s : r.b().ingredient().getItems()) b.add(s.copyWithCount(r.b().count()));
            // Inputs sit at x 4 and 26 with the output at 98; the "+" and "→" drawn later fall
            // between them at x 22 and 62.
            builder.addSlot(RecipeIngredientRole.INPUT, 4, 5).addItemStacks(a);
            builder.addSlot(RecipeIngredientRole.INPUT, 26, 5).addItemStacks(b);
            builder.addSlot(RecipeIngredientRole.OUTPUT, 98, 5).addItemStack(r.result());
        }

        @Override
        public void draw(RecipeHolder<AlloyingRecipe> holder, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            // The colour is opaque grey in ARGB form; the final false turns off the text shadow.
            g.drawString(Minecraft.getInstance().font, "+", 22, 9, 0xFF808080, false);
            g.drawString(Minecraft.getInstance().font, "→", 62, 9, 0xFF808080, false);
        }
    }

    private static final class StationCategory implements IRecipeCategory<Recipe> {
        private final String id;
        private final RecipeType<Recipe> type;
        private final IDrawable icon;

        StationCategory(IGuiHelper gui, String id, RecipeType<Recipe> type) {
            this.id = id;
            this.type = type;
            this.icon = gui.createDrawableItemStack(
                    new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(id))));
        }

        @Override public RecipeType<Recipe> getRecipeType() { return type; }
        @Override public net.minecraft.network.chat.Component getTitle() {
            return net.minecraft.network.chat.Component.translatable("block.ixralia." + id);
        }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 130; }
        @Override public int getHeight() { return 40; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Recipe r, IFocusGroup focuses) {
            // At most four inputs are shown, at x 2, 20, 38 and 56; any further inputs are not
            // displayed.
            for (int i = 0; i < r.in().size() && i < 4; i++)
                builder.addSlot(RecipeIngredientRole.INPUT, 2 + i * 18, 2).addItemStacks(stacks(r.in().get(i)));
            builder.addSlot(RecipeIngredientRole.OUTPUT, 108, 2).addItemStack(r.out().stack());
            // Up to two extra outputs go in a second row at y 22, stepping left from the main
            // output: i 0 gives x 90 and i 1 gives x 72.
            for (int i = 0; i < r.extra().size() && i < 2; i++)
                builder.addSlot(RecipeIngredientRole.OUTPUT, 108 - 18 * (i + 1) + 0, 22)
                        .addItemStack(r.extra().get(i).stack());
        }

        @Override
        public void draw(Recipe r, IRecipeSlotsView view, GuiGraphics g, double mouseX, double mouseY) {
            net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
            g.drawString(font, "→", 88, 6, 0xFF808080, false);
            // The note is the step count, followed by a hammer sign when the recipe names a tool;
            // 3 steps with a tool reads "3 ⚒".
            String note = r.steps() + (r.tool() != null ? " ⚒" : "");
            g.drawString(font, note, 2, 26, 0xFF808080, false);
        }
    }

    private static final class TechCategory implements IRecipeCategory<Tech.Rec> {
        private final Tech.DeviceDef def;
        private final RecipeType<Tech.Rec> type;
        private final IDrawable icon;

        TechCategory(IGuiHelper gui, Tech.DeviceDef def, RecipeType<Tech.Rec> type) {
            this.def = def;
            this.type = type;
            this.icon = gui.createDrawableItemStack(
                    new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(def.id()))));
        }

        @Override public RecipeType<Tech.Rec> getRecipeType() { return type; }
        @Override public Component getTitle() {
            return Component.translatable("block.ixralia." + def.id());
        }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return 140; }
        @Override public int getHeight() { return 40; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Tech.Rec r, IFocusGroup focuses) {
            // Tech pages show at most three inputs, at x 2, 20 and 38.
            for (int i = 0; i < r.in().size() && i < 3; i++)
                builder.addSlot(RecipeIngredientRole.INPUT, 2 + i * 18, 2).addItemStacks(stacks(r.in().get(i)));
            // A weighted recipe gives one of its outputs, so all candidates share the single slot
            // at x 112 instead of each getting its own.
            if (r.weighted()) {
                // Weighted outputs share one slot that cycles through the candidates.
                IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.OUTPUT, 112, 2);
                for (Out o : r.out()) slot.addItemStack(o.stack());
            } else {
                // Fixed outputs get up to three slots at x 86, 104 and 122; extra outputs are not
                // displayed.
                for (int i = 0; i < r.out().size() && i < 3; i++)
                    builder.addSlot(RecipeIngredientRole.OUTPUT, 86 + i * 18, 2)
                            .addItemStack(r.out().get(i).stack());
            }
        }

        @Override
        public void draw(Tech.Rec r, IRecipeSlotsView view, GuiGraphics g, double mouseX, double mouseY) {
            Font font = Minecraft.getInstance().font;
            g.drawString(font, "→", 64, 6, 0xFF808080, false);
            // The recipe time is divided by 20 to give seconds, so a time of 100 with an energy of
            // 40 reads "5.0 s · 40 J/t", and weighted recipes add " · ?".
            String note = r.time() / 20.0 + " s · " + def.energy() + " J/t" + (r.weighted() ? " · ?" : "");
            g.drawString(font, note, 2, 26, 0xFF808080, false);
        }
    }

    private static Object keepImports() {
        return VanillaTypes.ITEM_STACK;
    }
}
