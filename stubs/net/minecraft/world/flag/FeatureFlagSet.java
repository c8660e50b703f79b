// Stand-in for Minecraft 1.21.1's net.minecraft.world.flag.FeatureFlagSet (plain host stand-in for this build, not the real library).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    FeatureFlagSet(long mask) { this.mask = mask; }

    public static FeatureFlagSet of() { return new FeatureFlagSet(0L); }

    public boolean isSubsetOf(FeatureFlagSet other) { return (mask & ~other.mask) == 0; }

    public FeatureFlagSet join(FeatureFlagSet other) { return new FeatureFlagSet(mask | other.mask); }

    @Override
    public boolean equals(Object o) { return o instanceof FeatureFlagSet f && f.mask == mask; }

    @Override
    public int hashCode() { return Long.hashCode(mask); }
}
