// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
