// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.GroundPathNavigation (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void setCanOpenDoors(boolean b) { canOpenDoors = b; }

    public void setCanPassDoors(boolean b) { canPassDoors = b; }
}
