// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;

public enum RandomSpreadType implements net.minecraft.util.StringRepresentable {
    LINEAR("linear"),
    TRIANGULAR("triangular");

    public static final com.mojang.serialization.Codec<RandomSpreadType> CODEC = net.minecraft.util.StringRepresentable.fromEnum(RandomSpreadType::values);
    private final String id;

    RandomSpreadType(String id) { this.id = id; }

    @Override public String getSerializedName() { return id; }

    public int evaluate(RandomSource random, int limit) {
        return this == LINEAR ? random.nextInt(limit) : (random.nextInt(limit) + random.nextInt(limit)) / 2;
    }
}
