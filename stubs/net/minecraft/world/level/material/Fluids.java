// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluids (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
    public static final Fluid EMPTY = fluid(Blocks.AIR);
    public static final Fluid WATER = fluid(Blocks.WATER);
    public static final Fluid FLOWING_WATER = fluid(Blocks.WATER);
    public static final Fluid LAVA = fluid(Blocks.LAVA);
    public static final Fluid FLOWING_LAVA = fluid(Blocks.LAVA);

    private static Fluid fluid(Block block) {
        return new Fluid() {
            @Override protected BlockState createLegacyBlock(FluidState state) { return block.defaultBlockState(); }
        };
    }

    static boolean isTagged(TagKey<Fluid> tag, Fluid fluid) {
        String path = tag.location().getPath();
        // Tags are matched by path alone here, while Minecraft reads fluid tags from data.
        if (path.equals("water")) return fluid == WATER || fluid == FLOWING_WATER;
        if (path.equals("lava")) return fluid == LAVA || fluid == FLOWING_LAVA;
        return false;
    }
}
