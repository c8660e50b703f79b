// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredItem (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class DeferredItem<T extends net.minecraft.world.item.Item> extends DeferredHolder<net.minecraft.world.item.Item, T> implements net.minecraft.world.level.ItemLike {
}
