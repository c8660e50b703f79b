// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.WorldDataConfiguration (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

/** Enabled data packs and features (the stand-in has only the default set). */
public record WorldDataConfiguration(java.util.List<String> enabledPacks) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(java.util.List.of("vanilla"));
}
