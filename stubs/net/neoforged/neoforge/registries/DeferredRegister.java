// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
    public static class Blocks extends DeferredRegister<net.minecraft.world.level.block.Block> {}
    public static class DataComponents extends DeferredRegister<net.minecraft.core.component.DataComponentType<?>> {}
    public static class Items extends DeferredRegister<net.minecraft.world.item.Item> {}
}
