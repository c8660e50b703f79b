/*
 * Holds the mod's deferred registers for recipe serializers and recipe types under the "ixralia"
 * namespace, and registers each custom recipe into them. Every entry is a supplier that resolves
 * only after its register has been registered and registry events have run. Recipe classes such as
 * ClassArmorRecipe return their serializer through these suppliers in getSerializer.
 */
package com.ixralia.tool;

import com.ixralia.Ixralia;
import com.ixralia.machine.AlloyingRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    private ModRecipes() {}

    /**
     * Both registers must be registered with the mod event bus, or none of the suppliers below can
     * ever be resolved.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ixralia");
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "ixralia");

    /**
     * Tool assembly, tool upgrade and class armor use the stock crafting serializer, which builds
     * each recipe from its book category alone, so all their matching lives in the recipe classes.
     */
    public static final Supplier<RecipeSerializer<ToolAssemblyRecipe>> TOOL_ASSEMBLY =
            SERIALIZERS.register("tool_assembly",
                    () -> new SimpleCraftingRecipeSerializer<>(ToolAssemblyRecipe::new));

    public static final Supplier<RecipeSerializer<ToolUpgradeRecipe>> TOOL_UPGRADE =
            SERIALIZERS.register("tool_upgrade",
                    () -> new SimpleCraftingRecipeSerializer<>(ToolUpgradeRecipe::new));

    /** Class-set armor: 4/5/7/8 of one class material + the emblem → the piece (see ClassArmorRecipe). */
    public static final Supplier<RecipeSerializer<ClassArmorRecipe>> CLASS_ARMOR =
            SERIALIZERS.register("class_armor",
                    () -> new SimpleCraftingRecipeSerializer<>(ClassArmorRecipe::new));

    /** Alloying recipe type and serializer (see AlloyingRecipe). */
    public static final Supplier<RecipeType<AlloyingRecipe>> ALLOYING_TYPE =
            TYPES.register("alloying", () -> RecipeType.<AlloyingRecipe>simple(Ixralia.id("alloying")));
    /**
     * This shares the id "alloying" with ALLOYING_TYPE, but the two sit in different registries,
     * so the names do not clash. It uses AlloyingRecipe's own Serializer rather than the simple
     * crafting one.
     */
    public static final Supplier<RecipeSerializer<AlloyingRecipe>> ALLOYING_SERIALIZER =
            SERIALIZERS.register("alloying", AlloyingRecipe.Serializer::new);
}
