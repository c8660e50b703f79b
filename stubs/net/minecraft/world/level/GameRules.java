// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.GameRules (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

/** The vanilla defaults (no rule is read by this stand-in). */
public class GameRules {
    public GameRules() {}
}
