// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.model.ModelManager (plain host stand-in for this build, not the real library).
package net.minecraft.client.resources.model;

public class ModelManager {
}
