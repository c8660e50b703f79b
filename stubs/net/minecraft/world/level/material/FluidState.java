// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FluidState (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final int AMOUNT_FULL = 8;
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    /**
     * Any non-empty amount-8 state counts as source here; Minecraft's flowing level-8 fluid does
     * not.
     */
    public boolean isSource() { return !isEmpty() && amount == AMOUNT_FULL; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    public BlockState createLegacyBlock() { return type.createLegacyBlock(this); }
}
