// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    private final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    protected int salt() { return salt; }
}
