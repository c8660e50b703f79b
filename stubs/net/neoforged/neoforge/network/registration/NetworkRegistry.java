// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// All payload types registered through PayloadRegistrar, by id.
public final class NetworkRegistry {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer, boolean toClient, String version, boolean optional) {}

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {}

    static void register(Registration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (PAYLOADS.containsKey(id)) throw new IllegalArgumentException("Duplicate payload registration " + id);
        PAYLOADS.put(id, registration);
    }

    @Nullable public static Registration<?> get(ResourceLocation id) { return PAYLOADS.get(id); }
}
