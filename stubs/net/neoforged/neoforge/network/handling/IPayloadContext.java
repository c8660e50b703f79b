// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
