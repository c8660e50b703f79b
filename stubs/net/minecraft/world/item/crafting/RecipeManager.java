// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.RecipeManager (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

// Holds recipes by id. Until the host loads recipes itself, the first query loads every data/<ns>/recipe/**.json on the classpath.
public class RecipeManager {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(RecipeManager.class);

    private final HolderLookup.Provider registries;
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();
    private boolean loaded;

    public RecipeManager(HolderLookup.Provider registries) { this.registries = registries; }

    private void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        loadRecipes(net.minecraft.resources.RegistryDataLoader.scan("recipe"));
    }

    // Decodes recipe JSONs through their serializers (the "type" field); bad entries are logged and skipped.
    public void loadRecipes(Map<ResourceLocation, JsonElement> jsons) {
        loaded = true;
        for (Map.Entry<ResourceLocation, JsonElement> e : jsons.entrySet()) {
            try {
                RecipeHolder<?> h = fromJson(e.getKey(), e.getValue().getAsJsonObject(), registries);
                if (h != null) byName.put(h.id(), h);
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", e.getKey(), ex.getMessage());
            }
        }
    }

    @Nullable
    protected static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        if (!json.has("type")) throw new IllegalArgumentException("missing type");
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("unknown recipe serializer " + type);
        // The registries argument goes unused because parsing runs on plain JsonOps. Minecraft
        // parses recipes with registry-aware ops built from the lookup, which codecs that need
        // registry access rely on.
        DataResult<? extends Recipe<?>> r = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        Recipe<?> recipe = r.getOrThrow();
        return new RecipeHolder<>(id, recipe);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        loaded = true;
        byName.clear();
        for (RecipeHolder<?> h : recipes) byName.put(h.id(), h);
    }

    public void addRecipe(RecipeHolder<?> recipe) {
        ensureLoaded();
        byName.put(recipe.id(), recipe);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        ensureLoaded();
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> h : byName.values()) if (h.value().getType() == type) out.add((RecipeHolder<T>) h);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (ResourceLocation) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                            @Nullable ResourceLocation lastRecipe) {
        if (input.isEmpty()) return Optional.empty();
        List<RecipeHolder<T>> all = getAllRecipesFor(type);
        if (lastRecipe != null) {
            for (RecipeHolder<T> h : all) if (h.id().equals(lastRecipe) && h.value().matches(input, level)) return Optional.of(h);
        }
        for (RecipeHolder<T> h : all) if (h.value().matches(input, level)) return Optional.of(h);
        return Optional.empty();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<T> h : getAllRecipesFor(type)) if (h.value().matches(input, level)) out.add(h);
        out.sort(Comparator.comparing(h -> h.value().getResultItem(level.registryAccess()).getDescriptionId()));
        return out;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        ensureLoaded();
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        ensureLoaded();
        return Optional.ofNullable(byName.get(id));
    }

    public Stream<ResourceLocation> getRecipeIds() {
        ensureLoaded();
        return byName.keySet().stream();
    }
}
