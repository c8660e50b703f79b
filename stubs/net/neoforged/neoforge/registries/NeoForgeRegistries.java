// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
    public static class Keys {}
}
