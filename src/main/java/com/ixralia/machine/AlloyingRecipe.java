/*
 * Recipe type for the alloy furnace: two counted ingredients accepted in either slot order, one
 * fixed result and a burning time. matches accepts both orders, and inOrder tells the block entity
 * which order matched so each count comes off the right slot. assemble hands back a copy of the
 * result. The nested Serializer pairs a map codec for datapack JSON, where time defaults to 200
 * ticks, with a stream codec that sends the recipe to clients.
 */
package com.ixralia.machine;

import com.ixralia.tool.ModRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Receta de aleación del horno de aleaciones: dos ingredientes con cantidad (en cualquiera de las
 * dos casillas) dan un resultado tras {@code time} ticks de fuego. JSON:
 * <pre>{"type":"ixralia:alloying",
 *  "a":{"ingredient":{"item":"minecraft:copper_ingot"},"count":3},
 *  "b":{"ingredient":{"tag":"c:ingots/tin"},"count":1},
 *  "result":{"id":"ixralia:bronze_ingot","count":4}, "time":200}</pre>
 */
public record AlloyingRecipe(Counted a, Counted b, ItemStack result, int time) implements Recipe<AlloyingRecipe.Input> {

    /** Tiempo de fundición por defecto, en ticks. */
    public static final int DEFAULT_TIME = 200;

    /** Un ingrediente con la cantidad que consume cada aleación. */
    public record Counted(Ingredient ingredient, int count) {
        /**
         * In JSON the count must be 1..64 and defaults to 1; the ingredient may not be empty.
         */
        public static final Codec<Counted> CODEC = RecordCodecBuilder.create(i -> i.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(Counted::ingredient),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(Counted::count)
        ).apply(i, Counted::new));
        /**
         * The same two fields over the network, with the count as a variable-length int.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Counted> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, Counted::ingredient,
                ByteBufCodecs.VAR_INT, Counted::count,
                Counted::new);

        /** El stack es de este ingrediente y trae al menos la cantidad. */
        public boolean test(ItemStack stack) {
            // Example: if a needs 3 copper ingots, a stack of 2 copper fails and a stack of 5
            // passes.
            return ingredient.test(stack) && stack.getCount() >= count;
        }
    }

    /** Las dos casillas de entrada del horno. */
    public record Input(ItemStack first, ItemStack second) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            // Index 0 is the first slot; every other index returns the second.
            return index == 0 ? first : second;
        }

        @Override
        public int size() {
            return 2;
        }
    }

    /** ¿Las entradas van en orden (a en la primera casilla)? Si no, cruzadas. */
    public boolean inOrder(Input input) {
        // True only for the straight order; when both orders would match, the straight one wins.
        return a.test(input.first()) && b.test(input.second());
    }

    @Override
    public boolean matches(Input input, Level level) {
        // Accepts the straight order or the crossed one, with a tested against the second slot and
        // b against the first.
        return inOrder(input) || (a.test(input.second()) && b.test(input.first()));
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // A copy, so the furnace can grow the output without touching the recipe's stack.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Two slots in any shape are enough.
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored stack itself, not a copy.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // The first argument is the list's default element; the contents are a's ingredient then
        // b's.
        return NonNullList.of(Ingredient.EMPTY, a.ingredient(), b.ingredient());
    }

    @Override
    public ItemStack getToastSymbol() {
        // Recipe toasts show the alloy furnace item.
        return new ItemStack(ModMachines.ALLOY_FURNACE_ITEM.get());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.ALLOYING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.ALLOYING_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<AlloyingRecipe> {
        /**
         * time has no range in JSON; the block entity floors it at 1 when it runs.
         */
        private static final MapCodec<AlloyingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Counted.CODEC.fieldOf("a").forGetter(AlloyingRecipe::a),
                Counted.CODEC.fieldOf("b").forGetter(AlloyingRecipe::b),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(AlloyingRecipe::result),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(AlloyingRecipe::time)
        ).apply(i, AlloyingRecipe::new));
        /**
         * Field order here must match the constructor's parameter order a, b, result, time.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, AlloyingRecipe> STREAM_CODEC = StreamCodec.composite(
                Counted.STREAM_CODEC, AlloyingRecipe::a,
                Counted.STREAM_CODEC, AlloyingRecipe::b,
                ItemStack.STREAM_CODEC, AlloyingRecipe::result,
                ByteBufCodecs.VAR_INT, AlloyingRecipe::time,
                AlloyingRecipe::new);

        @Override
        public MapCodec<AlloyingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AlloyingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
