// Stand-in for Minecraft 1.21.1's net.minecraft.resources.RegistryOps (plain host stand-in for this build, not the real library).
package net.minecraft.resources;

public class RegistryOps<T> {
}
