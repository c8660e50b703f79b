// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T extends net.minecraft.network.protocol.common.custom.CustomPacketPayload> {
    void handle(T payload, IPayloadContext context);
}
