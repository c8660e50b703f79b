// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.MobCategory (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

/**
 * Unlike Minecraft's enum, constants carry no persistence flag or despawn distances, and no CODEC
 * is defined.
 */
public enum MobCategory implements net.minecraft.util.StringRepresentable {
    MONSTER("monster", 70, false), CREATURE("creature", 10, true), AMBIENT("ambient", 15, true), AXOLOTLS("axolotls", 5, true),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true), WATER_CREATURE("water_creature", 5, true),
    WATER_AMBIENT("water_ambient", 20, true), MISC("misc", -1, true);

    private final String name;
    private final int max;
    private final boolean friendly;

    MobCategory(String name, int max, boolean friendly) {
        this.name = name;
        this.max = max;
        this.friendly = friendly;
    }

    public String getName() { return name; }

    public int getMaxInstancesPerChunk() { return max; }

    public boolean isFriendly() { return friendly; }

    public String getSerializedName() { return name; }
}
