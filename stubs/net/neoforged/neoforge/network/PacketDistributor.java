// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
