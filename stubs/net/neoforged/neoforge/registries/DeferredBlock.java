// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredBlock (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class DeferredBlock<T extends net.minecraft.world.level.block.Block> extends DeferredHolder<net.minecraft.world.level.block.Block, T> implements net.minecraft.world.level.ItemLike {
}
