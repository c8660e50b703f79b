package com.ixralia.tool;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.ModComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Shapeless upgrades for a single modular tool:
 *
 * <ul>
 *   <li>a class emblem binds a weapon to that class</li>
 *   <li>shards fill free shard slots</li>
 *   <li>the head material repairs damage</li>
 * </ul>
 */
public class ToolUpgradeRecipe extends CustomRecipe
{
	/** Fraction of max durability restored per repair item. */
	public static final float REPAIR_PER_ITEM = 0.25f;

	public ToolUpgradeRecipe(CraftingBookCategory category)
	{
		super(category);
	}

	private static Optional<ItemStack> build(CraftingInput input)
	{
		ItemStack tool = ItemStack.EMPTY;
		List<ItemStack> others = new ArrayList<>();
		for (ItemStack s : input.items())
		{
			if (s.isEmpty()) continue;
			if (s.getItem() instanceof ModularTool)
			{
				if (!tool.isEmpty()) return Optional.empty(); // two tools = not this recipe
				tool = s;
			}
			else others.add(s);
		}
		ToolData data = tool.isEmpty() ? null : tool.get(ModComponents.TOOL_DATA.get());
		// No tool, a tool without tool data, or a tool on its own does not match.
		if (data == null || others.isEmpty()) return Optional.empty();

		// a class emblem binds the weapon to that class; weapons only, and only once
		if (others.size() == 1 && others.get(0).is(ModItems.CLASS_EMBLEM.get()))
		{
			ResourceLocation cls =
				others.get(0).get(ModComponents.CLASS_LOCK.get());
			// Refused when the emblem carries no class, the tool is already bound, or its type is
			// not a weapon.
			if (cls == null || tool.has(ModComponents.CLASS_LOCK.get())
				|| !ToolType.byHead(headPart(tool)).isWeapon())
				return Optional.empty();
			// Work on a one-item copy so the stack in the grid is left as is.
			ItemStack out = tool.copy();
			out.setCount(1);
			out.set(ModComponents.CLASS_LOCK.get(), cls);
			return Optional.of(out);
		}

		// shards: every input must be one, and it must fit
		boolean allShards = others.stream().allMatch(s -> s.getItem() instanceof ShardItem);
		if (allShards)
		{
			// Checked for the whole batch before any shard is added: with 1 shard in 3 slots,
			// three more shards (4 > 3) fail outright.
			if (data.shardCount() + others.size() > ToolStats.slots(data))
				return Optional.empty();
			for (ItemStack s : others)
			{
				// A single shard of an unknown material rejects the whole craft.
				if (Materials.find(PartItem.materialOf(s)).isEmpty()) return Optional.empty();
				data = data.withShard(PartItem.materialOf(s));
			}
			ItemStack out = tool.copy();
			out.setCount(1);
			out.set(ModComponents.TOOL_DATA.get(), data);
			// Runs after the new data is set, since it is handed only the stack.
			ToolStats.rebuild(out);
			return Optional.of(out);
		}

		// otherwise every input must be the head material, and there must be
		// damage to repair
		if (!tool.isDamaged()) return Optional.empty();
		for (ItemStack s : others)
		{
			Optional<Mat> mat = Materials.fromStack(s);
			if (mat.isEmpty() || !mat.get().id.equals(data.head())) return Optional.empty();
		}
		ItemStack out = tool.copy();
		out.setCount(1);
		// With max 200 and two items this heals round(200 × 0.25 × 2) = 100; any surplus is
		// clamped at 0 damage below.
		int heal = Math.round(out.getMaxDamage() * REPAIR_PER_ITEM * others.size());
		out.setDamageValue(Math.max(0, out.getDamageValue() - heal));
		return Optional.of(out);
	}

	private static PartType headPart(ItemStack tool)
	{
		return ((ModularTool) tool.getItem()).toolType().head;
	}

	@Override
	public boolean matches(CraftingInput input, Level level)
	{
		return build(input).isPresent();
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries)
	{
		return build(input).orElse(ItemStack.EMPTY);
	}

	@Override
	public boolean canCraftInDimensions(int width, int height)
	{
		// A tool plus at least one other item needs two slots.
		return width * height >= 2;
	}

	@Override
	public RecipeSerializer<?> getSerializer()
	{
		return ModRecipes.TOOL_UPGRADE.get();
	}
}
