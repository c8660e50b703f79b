// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // Server side: the sending ServerPlayer; client side: the client's own player.
    Player player();

    // Sends a payload back to the other side.
    void reply(CustomPacketPayload payload);

    // Everything runs on one thread in this stand-in, so work runs at once.
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    default <T> CompletableFuture<T> enqueueWork(Supplier<T> task) { return CompletableFuture.completedFuture(task.get()); }
}
