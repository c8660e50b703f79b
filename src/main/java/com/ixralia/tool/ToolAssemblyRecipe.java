/*
 * Turns a crafting grid of part items into a modular tool. build both checks the grid and makes
 * the result. matches runs it as a test and assemble runs it again for the stack, so the two
 * always agree. A grid passes when it has one head, at most one handle and one guard, known
 * materials on every piece, and exactly the pieces the head's tool type asks for. The result gets
 * a weighted quality, starting sharpness 60, and rebuilt stats.
 */
package com.ixralia.tool;

import com.ixralia.item.Materials;
import com.ixralia.loot.ModComponents;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafting-grid assembly: exactly the parts a tool type needs, in any
 * arrangement, assemble into that tool, with materials and quality taken from
 * the pieces.
 */
public class ToolAssemblyRecipe extends CustomRecipe {

    public ToolAssemblyRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** Resolve the grid into a tool, or empty if it isn't a valid assembly. */
    private static Optional<ItemStack> build(CraftingInput input) {
        PartItem head = null, handle = null, guard = null;
        // 50 is used when a piece has no QUALITY. The handle and guard values are ignored later if
        // those pieces are absent.
        int qHead = 50, qHandle = 50, qGuard = 50;
        // Empty strings mark absent parts, matching ToolData's convention for tools without a
        // handle or guard.
        String headMat = "", handleMat = "", guardMat = "";
        int count = 0;
        for (ItemStack s : input.items()) {
            if (s.isEmpty()) continue;
            // A single non-part item anywhere in the grid fails the whole recipe.
            if (!(s.getItem() instanceof PartItem p)) return Optional.empty();
            count++;
            String mat = PartItem.materialOf(s);
            if (Materials.find(mat).isEmpty()) return Optional.empty();
            switch (p.part.role) {
                case HEAD -> {
                    // A second piece in the same role fails the grid, e.g. two heads or two
                    // handles.
                    if (head != null) return Optional.empty();
                    head = p;
                    headMat = mat;
                    qHead = s.getOrDefault(ModComponents.QUALITY.get(), 50);
                }
                case HANDLE -> {
                    if (handle != null) return Optional.empty();
                    handle = p;
                    handleMat = mat;
                    qHandle = s.getOrDefault(ModComponents.QUALITY.get(), 50);
                }
                case GUARD -> {
                    if (guard != null) return Optional.empty();
                    guard = p;
                    guardMat = mat;
                    qGuard = s.getOrDefault(ModComponents.QUALITY.get(), 50);
                }
            }
        }
        if (head == null) return Optional.empty();
        ToolType type = ToolType.byHead(head.part);
        if (type == null) return Optional.empty();
        // Counts only non-empty stacks. Together with the one-per-role checks, this rejects stray
        // extra parts as well as missing ones.
        if (count != type.partCount()) return Optional.empty();
        // The handle must be present exactly when the type needs one, and must be that exact
        // PartType. For example, if the type wants ROD, a LONG_ROD is rejected.
        if ((type.handle == null) != (handle == null) || (handle != null && handle.part != type.handle))
            return Optional.empty();
        if ((type.guard == null) != (guard == null) || (guard != null && guard.part != type.guard))
            return Optional.empty();

        ItemStack tool = ToolStats.create(type, headMat, handleMat, guardMat);
        // Dividing by parts + 1 counts the head twice. Example: head 80, handle 50, guard 20 gives
        // (160 + 50 + 20) / 4 = 57.5, which rounds to 58. With only a head, the result is the
        // head's quality.
        int parts = 1 + (handle == null ? 0 : 1) + (guard == null ? 0 : 1);
        // head quality counts double
        int quality = Math.round(
                (qHead * 2f + (handle == null ? 0 : qHandle) + (guard == null ? 0 : qGuard)) / (2 + parts - 1));
        tool.set(ModComponents.QUALITY.get(), Math.max(0, Math.min(100, quality)));
        // freshly assembled tools start at sharpness 60
        tool.set(ModComponents.SHARPNESS.get(), 60);
        // create already rebuilt the stack before quality was set, and damage and max durability
        // both read qualityMultiplier, so a second rebuild is needed.
        ToolStats.rebuild(tool);
        return Optional.of(tool);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return build(input).isPresent();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return build(input).orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least two cells qualifies, so the 2x2 grid works too.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.TOOL_ASSEMBLY.get();
    }
}
