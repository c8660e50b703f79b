// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.parameters.LootContextParams (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
