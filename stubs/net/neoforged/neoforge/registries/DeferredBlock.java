// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredBlock (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements net.minecraft.world.level.ItemLike {
    public static <T extends Block> DeferredBlock<T> createBlock(ResourceLocation id) { return createBlock(ResourceKey.create(Registries.BLOCK, id)); }

    public static <T extends Block> DeferredBlock<T> createBlock(ResourceKey<Block> key) { return new DeferredBlock<>(key); }

    protected DeferredBlock(ResourceKey<Block> key) { super(key); }

    public ItemStack toStack() { return toStack(1); }

    public ItemStack toStack(int count) { return new ItemStack(get(), count); }

    public Item asItem() { return get().asItem(); }
}
