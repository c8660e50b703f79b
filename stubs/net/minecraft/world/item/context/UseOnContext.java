// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.context.UseOnContext (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.context;

public class UseOnContext {
}
