// Stand-in for FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (plain host stand-in for this build, not the real library).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

// Single-threaded stand-in: enqueued work runs at once on the calling (main) thread.
public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    public FMLCommonSetupEvent() {}

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> work) { return CompletableFuture.completedFuture(work.get()); }
}
