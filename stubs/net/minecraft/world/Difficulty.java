// Stand-in for Minecraft 1.21.1's net.minecraft.world.Difficulty (plain host stand-in for this build, not the real library).
package net.minecraft.world;

public enum Difficulty implements net.minecraft.util.StringRepresentable {
    PEACEFUL(0, "peaceful"), EASY(1, "easy"), NORMAL(2, "normal"), HARD(3, "hard");

    private final int id;
    private final String key;

    Difficulty(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() { return id; }

    public String getKey() { return key; }

    public String getSerializedName() { return key; }

    public static Difficulty byId(int id) { return values()[Math.floorMod(id, 4)]; }

    public static Difficulty byName(String name) {
        for (Difficulty d : values()) if (d.key.equals(name)) return d;
        return null;
    }
}
