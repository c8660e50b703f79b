// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

// World creation is the host's job: the request is kept in lastRequest for it to act on.
public class WorldOpenFlows {
    public static Request lastRequest;
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) { this.minecraft = minecraft; }

    // The real dimensions getter returns WorldDimensions.
    public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, ?> dimensionsGetter, Screen lastScreen) {
        lastRequest = new Request(levelName, settings, options, dimensionsGetter);
    }

    public record Request(String levelName, LevelSettings settings, WorldOptions options, Function<RegistryAccess, ?> dimensions) {}
}
