// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluid (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState defaultFluidState = new FluidState(this, 8);

    public FluidState defaultFluidState() { return defaultFluidState; }

    public boolean isSame(Fluid other) { return other == this; }

    public boolean is(TagKey<Fluid> tag) { return Fluids.isTagged(tag, this); }

    /** The block this fluid stands for when placed. */
    protected abstract BlockState createLegacyBlock(FluidState state);
}
