// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, java.util.function.Supplier<T> {
    @Override public T get() { throw new UnsupportedOperationException(); }
}
