package com.ixralia.tool;

import com.ixralia.item.ClassGear;
import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.ModComponents;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A matched set of one weapon material plus one Class Emblem, producing that piece of the class
 *  set. The ingot count fixes the piece: 4 boots, 5 helmet, 7 leggings, 8 chestplate. The
 *  (class, material) pair must be listed in {@code ClassGear}. Mixed materials or two emblems
 *  fail the match (no output). */
public class ClassArmorRecipe extends CustomRecipe {

    public ClassArmorRecipe(CraftingBookCategory category) { super(category); }

    /** The piece for an ingot count of 8 (chest), 7 (legs), 5 (helm), 4 (boots). Anything else is no piece. */
    private static ArmorItem.Type typeFor(int ingots) {
        // Counts are exact: 6 ingots, or more than 8, give no piece, so the grid fails to match.
        return switch (ingots) {
            case 8 -> ArmorItem.Type.CHESTPLATE;
            case 7 -> ArmorItem.Type.LEGGINGS;
            case 4 -> ArmorItem.Type.BOOTS;
            case 5 -> ArmorItem.Type.HELMET;
            default -> null;
        };
    }

    /** The class-armor stack this grid assembles, or empty. */
    private static Optional<ItemStack> build(CraftingInput input) {
        ResourceLocation classId = null; Mat material = null; int ingots = 0;
        // Slot order is ignored. Each occupied slot counts as one ingot, whatever its stack size.
        for (ItemStack s : input.items()) {
            if (s.isEmpty()) continue;
            if (s.is(ModItems.CLASS_EMBLEM.get())) {
                if (classId != null) return Optional.empty();            // two emblems? no
                // An emblem without a class lock fails the match rather than leaving the class
                // unset.
                classId = s.get(ModComponents.CLASS_LOCK.get());
                if (classId == null) return Optional.empty();
            } else {
                Optional<Mat> m = Materials.fromStack(s);
                // Any non-emblem item that is not a known material fails the match, as does a
                // second material.
                if (m.isEmpty() || (material != null && material != m.get())) return Optional.empty(); // mixed / stray
                material = m.get(); ingots++;
            }
        }
        ArmorItem.Type type = typeFor(ingots);
        if (classId == null || material == null || type == null) return Optional.empty();
        // Only the path of the class id is compared, so the namespace never matters.
        String id = classId.getPath();
        // Only the valid (class, weapon-material) sets.
        for (ClassGear.Entry e : ClassGear.ALL) {
            if (e.classId().equals(id) && e.ref().equals(material.id)) {
                // Every class in ClassGear.ALL needs a CLASS_ARMOR entry for all four piece types.
                return Optional.of(new ItemStack(ModItems.CLASS_ARMOR.get(id).get(type).get()));
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) { return build(input).isPresent(); }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // assemble rebuilds from the grid just as matches does, so the two cannot disagree.
        return build(input).orElse(ItemStack.EMPTY);
    }

    /** At least five slots: the smallest set is four ingots plus the emblem. */
    @Override
    public boolean canCraftInDimensions(int width, int height) { return width * height >= 5; }

    /**
     * This must stay the serializer registered for this class, or the recipe cannot be loaded.
     */
    @Override
    public RecipeSerializer<?> getSerializer() { return ModRecipes.CLASS_ARMOR.get(); }
}
