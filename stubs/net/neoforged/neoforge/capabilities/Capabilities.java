// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class EnergyStorage {}
    public static class ItemHandler {}
}
