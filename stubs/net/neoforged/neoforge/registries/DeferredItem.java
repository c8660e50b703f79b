// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredItem (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements net.minecraft.world.level.ItemLike {
    public static <T extends Item> DeferredItem<T> createItem(ResourceLocation id) { return createItem(ResourceKey.create(Registries.ITEM, id)); }

    public static <T extends Item> DeferredItem<T> createItem(ResourceKey<Item> key) { return new DeferredItem<>(key); }

    protected DeferredItem(ResourceKey<Item> key) { super(key); }

    public ItemStack toStack() { return toStack(1); }

    /**
     * Builds the stack straight from the item and count, unlike NeoForge, which starts from the
     * item's default instance and throws if that stack is empty.
     */
    public ItemStack toStack(int count) { return new ItemStack(get(), count); }

    public Item asItem() { return get(); }
}
