/*
 * Turns a building type and level into a list of placement operations in local coordinates, where
 * x runs across the front with the door on x=0, y=0 is the floor level and z runs inward from the
 * front wall at z=0. The public plan method first restyles the tribe palette for the type and
 * sizes the site from BuildingBounds and height. It then has the Canvas prepare the footprint and
 * calls one per-type builder, adds the front yard path for every type except MARKET and FARM, and
 * returns c.plan(). The builders share a few helpers: shell and shellAt for walled boxes with
 * gable roofs, tower, fenceRect, lanterns and doorLamp. All of them write into the one Canvas
 * passed through, which also carries the palette and facing. The class keeps no mutable state of
 * its own.
 */
package com.ixralia.colony;

import com.ixralia.world.TribePalette;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Blueprint generator: produces a structure plan in local coordinates from a building
 * type + level. The door sits in the front wall at local z=0 and the building extends
 * toward +Z. The palette is stylised per structure ({@link #style}) so each type reads
 * distinctive instead of wearing the uniform tribe palette.
 */
public final class Blueprints
{
    /* cardinals for local placement (the door faces -Z = NORTH; the building extends toward +Z) */
    private static final Direction OUT   = Direction.NORTH; // outward, through the door
    /**
     * OUT and BACK are opposite local directions. gable and shellAt lay front-slope stairs facing
     * BACK and back-slope stairs facing OUT, and beds throughout are laid facing BACK.
     */
    private static final Direction BACK  = Direction.SOUTH; // inward, away from the door
    /**
     * RIGHT is local +X and LEFT is -X. The left-wall looms in weaver face RIGHT, and chests
     * against the right wall at hw-1 face LEFT, so both turn toward the room.
     */
    private static final Direction RIGHT = Direction.EAST;
    private static final Direction LEFT  = Direction.WEST;

    /**
     * Per-structure materials passed to {@link TribePalette#styled}; null keeps the
     * tribe's own material.
     */
    static TribePalette style(BuildingType t, TribePalette p)
    {
        // Each case swaps up to four materials. The default returns the tribe palette unchanged;
        // that covers every type without a case here, such as RESIDENCE, FARM and MARKET.
        switch (t)
        {
            case TOWN_HALL:  return p.styled(null, null, "stone_bricks", "stone_brick");
            // BUILDER, FISHERY, HUNTER, WEAVER, WAREHOUSE, STABLE and the three pen types set only
            // the fourth argument, so three of the tribe's materials stay in place.
            case BUILDER:    return p.styled(null, null, null, "spruce"); // fresh-wood yard
            case LUMBER:     return p.styled(null, null, "oak_planks", "spruce");
            case MINE:       return p.styled(null, null, "stone", "cobblestone");
            case FISHERY:    return p.styled(null, null, null, "mangrove");
            case HUNTER:     return p.styled(null, null, null, "dark_oak");
            // SMITHY, HOSPITAL, TEMPLE, BARRACKS, WATCHTOWER, MASONRY and GLASSWORKS are the only
            // cases that also fill the first two arguments, which overrides all four materials.
            // Every other case passes null there.
            case SMITHY:     return p.styled("cobblestone", "stripped_dark_oak_log", "stone_bricks", "stone_brick");
            case BAKERY:     return p.styled(null, null, "bricks", "brick");
            case WEAVER:     return p.styled(null, null, null, "cherry"); // pale, dyed-thread feel
            case ALCHEMY:    return p.styled(null, null, "stone_bricks", "waxed_oxidized_cut_copper");
            case LIBRARY:    return p.styled(null, null, "spruce_planks", "dark_oak");
            case HOSPITAL:   return p.styled("smooth_quartz", "quartz_pillar", "smooth_quartz", "quartz");
            case TEMPLE:     return p.styled("stone_bricks", "chiseled_stone_bricks", "polished_andesite", "stone_brick");
            case BARRACKS:   return p.styled("stone_bricks", "polished_andesite", "stone", "deepslate_tile");
            case WATCHTOWER: return p.styled("stone_bricks", "polished_andesite", "stone_bricks", "stone_brick");
            case WAREHOUSE:  return p.styled(null, null, null, "dark_oak");
            case TAVERN:     return p.styled(null, null, "dark_oak_planks", "spruce");
            case STABLE:     return p.styled(null, null, null, "acacia");
            case EMBASSY:    return p.styled(null, null, "purpur_block", "purpur");
            case SAWMILL:    return p.styled(null, null, "spruce_planks", "oak");
            case MASONRY:    return p.styled("stone_bricks", "polished_andesite", "stone", "stone_brick");
            case COOKERY:    return p.styled(null, null, "bricks", "brick");
            case GLASSWORKS: return p.styled("smooth_sandstone", "cut_sandstone", "smooth_sandstone", "sandstone");
            case SHEPHERD:   return p.styled(null, null, null, "birch");
            case COWHAND:    return p.styled(null, null, null, "dark_oak");
            case POULTRY:    return p.styled(null, null, null, "spruce");
            default:         return p;
        }
    }

    /**
     * A path leading out from the front of the building, flanked by two posts.
     * Called at the end of every structure's blueprint except the market and farm.
     */
    static void yardPath(Canvas c)
    {
        // worn approach out from the door
        for (int z = -1; z >= -4; z--)
        {
            // The approach is three wide (x -1..1) and four long (z -1..-4). It lies wholly in
            // front of the front wall at z=0.
            for (int x = -1; x <= 1; x++)
            {
                // Only cell (0, -1) is skipped. The first row therefore gets path at x=-1 and x=1
                // but leaves the doorstep cell as the builder left it.
                if (z == -1 && x == 0) continue; // keep the door threshold clear
                // Path blocks go at y=-1, one below the y=0 floor level that shell and shellAt
                // use.
                c.set(x, -1, z, c.pal.path);
            }
        }
        c.set(0, -1, -2, c.pal.path);
        // posts on both sides of the path
        c.post(-3, -3, 2, true);
        // As in embassy, where a post at z=-2 gets its banner at (s, 5, -2), the first two
        // arguments are x and z. These posts therefore stand at x=±3, z=-3, two columns outside
        // the path on each side.
        c.post( 3, -3, 2, true);
    }

    /** Final plan for a fresh build. */
    public static List<Canvas.Op> plan(BuildingType type, int level, TribePalette tribe, int facing)
    {
        // The palette is styled before the Canvas is made. That way every helper reading c.pal
        // sees the per-type materials, and height reads the styled palette's extraHeight.
        TribePalette pal = style(type, tribe);
        Canvas c = new Canvas(pal, facing);
        // hw is the half-width on either side of the door axis x=0. For example, W=9 gives hw=4
        // and x from -4 to 4, while an even W=8 gives hw=3, so shell covers only 7 columns.
        int W = BuildingBounds.width(type, level);
        int D = BuildingBounds.depth(type, level);
        int hw = (W - 1) / 2;
        // The site clearance that follows asks for H + 4 + level blocks of height, which leaves
        // room above the walls for the gable and rooftop additions. For example, H=5 at level 2
        // asks for 11.
        int H = height(type, level, pal);
        // prepare the site for the building's footprint and height
        c.prepare(hw, D, H + 4 + level, pal.foundation);

        // Each builder receives only the sizes it uses. watchtower drops D and H and computes its
        // own height, and stable, farm and market take no H.
        switch (type)
        {
            case TOWN_HALL:  townHall(c, W, D, H, level); break;
            case BUILDER:    builder(c, W, D, H, level); break;
            case LUMBER:     lumber(c, W, D, H, level); break;
            case MINE:       mine(c, W, D, H, level); break;
            case FISHERY:    fishery(c, W, D, H, level); break;
            case HUNTER:     hunter(c, W, D, H, level); break;
            case SMITHY:     smithy(c, W, D, H, level); break;
            case BAKERY:     bakery(c, W, D, H, level); break;
            case WEAVER:     weaver(c, W, D, H, level); break;
            case ALCHEMY:    alchemy(c, W, D, H, level); break;
            case LIBRARY:    library(c, W, D, H, level); break;
            case HOSPITAL:   hospital(c, W, D, H, level); break;
            case TEMPLE:     temple(c, W, D, H, level); break;
            case BARRACKS:   barracks(c, W, D, H, level); break;
            case WATCHTOWER: watchtower(c, W, level); break;
            case WAREHOUSE:  warehouse(c, W, D, H, level); break;
            case TAVERN:     tavern(c, W, D, H, level); break;
            case STABLE:     stable(c, W, D, level); break;
            case EMBASSY:    embassy(c, W, D, H, level); break;
            case SAWMILL:    sawmill(c, W, D, H, level); break;
            case MASONRY:    masonry(c, W, D, H, level); break;
            case COOKERY:    cookery(c, W, D, H, level); break;
            case GLASSWORKS: glassworks(c, W, D, H, level); break;
            // The three pen types share one builder. Its last argument (0, 1 or 2) picks the barn
            // fittings, and 2 also gives a dirt pen floor instead of grass.
            case SHEPHERD:   pen(c, W, D, H, level, 0); break;
            case COWHAND:    pen(c, W, D, H, level, 1); break;
            case POULTRY:    pen(c, W, D, H, level, 2); break;
            case RESIDENCE:  residence(c, W, D, H, level); break;
            case FARM:       farm(c, W, D, level); break; // open field, no shell/path
            case MARKET:     market(c, W, D, level); break; // open square — no shell, bare ring
            // A type without a case places nothing here, but it still gets the prepared site and,
            // unless it is MARKET or FARM, the yard path.
            default: break;
        }
        // Every structure except the open market square and the farm field gets a front path.
        if (type != BuildingType.MARKET && type != BuildingType.FARM) yardPath(c);
        // plan is the class's only public entry point, and its result is whatever the Canvas has
        // collected from all the calls above.
        return c.plan();
    }

    /**
     * Wall height uses a base of 6 for the large halls, 5 for barracks, warehouse and tavern, and
     * 4 otherwise. It adds one for every three levels (integer division) plus the palette's
     * extraHeight. For example, TAVERN at level 4 with extraHeight 1 gives 5 + 1 + 1 = 7.
     */
    static int height(BuildingType t, int level, TribePalette pal)
    {
        int base;
        switch (t)
        {
            case TOWN_HALL: case LIBRARY: case TEMPLE: case EMBASSY: base = 6; break;
            case BARRACKS: case WAREHOUSE: case TAVERN: base = 5; break;
            default: base = 4; break;
        }
        return base + level / 3 + pal.extraHeight;
    }

    /** Rectangular shell around local origin (door in the front wall at z=0). */
    static void shell(Canvas c, int W, int D, int H, int windows)
    {
        // The box spans x from -hw to hw and z from 0 (front wall) to D-1 (back wall). The floor
        // is at y=0 and the walls stand from y=1 to y=H.
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        c.fill(-hw, 0, 0, hw, 0, D - 1, p.floor); // foundation/floor at y=0
        // walls (y=1..H)
        for (int x = -hw; x <= hw; x++) for (int z = 0; z < D; z++)
        {
            // Only cells on the outline become wall. The four corners take the pillar material and
            // the rest take the wall material.
            boolean edge = (Math.abs(x) == hw || z == 0 || z == D - 1);
            if (!edge) continue;
            boolean corner = (Math.abs(x) == hw && (z == 0 || z == D - 1));
            // Walls are laid before the ceiling. The ceiling fill at y=H covers only interior
            // columns, so the top wall row keeps its wall material.
            for (int y = 1; y <= H; y++) c.set(x, y, z, corner ? p.pillar : p.wall);
        }
        // ceiling
        c.fill(-hw + 1, H, 1, hw - 1, H, D - 2, p.floor);
        // door in the front wall
        c.door(0, 0, OUT);
        // windows
        int wy = H >= 6 ? 3 : 2;
        // Window height wy is 3 when H is at least 6 and 2 otherwise. Front windows go at
        // x=±(hw-2) and are skipped when that lands on the door column x=0 (hw=2). For example,
        // hw=3 puts them at x=±1, right beside the door.
        for (int x : new int[]{ -hw + 2, hw - 2 }) if (Math.abs(x) >= 1) c.window(x, wy, 0, true);
        // A second front pair at ±(hw-4) is tried only when hw is at least 5, and the |x|>=2 test
        // drops it next to the door. So hw=5 (x=±1) adds none, while hw=6 adds windows at x=±2.
        if (hw >= 5) for (int x : new int[]{ -hw + 4, hw - 4 }) if (Math.abs(x) >= 2) c.window(x, wy, 0, true);
        // Back-wall windows go every second column from -hw+2 to hw-2, but only when windows is 1
        // or more. builder, smithy, warehouse, sawmill and masonry pass 0, which keeps their back
        // wall solid.
        if (windows >= 1) for (int x = -hw + 2; x <= hw - 2; x += 2) c.window(x, wy, D - 1, true);
        // Side windows run at z=2,4,... while z<D-2, so D=9 gives z=2, 4 and 6. Every side-wall
        // window in this class passes false, and front and back ones pass true.
        for (int z = 2; z < D - 2; z += 2) { c.window(-hw, wy, z, false); c.window(hw, wy, z, false); }
        // The roof comes last so its stairs and end walls sit on top of the finished box.
        gable(c, W, D, H);
    }

    /**
     * Lays a roof that slopes down toward front and back. Step k sets a stair row at the front
     * (lzA=-1+k) and one at the back (lzB=D-k), both at height H+k and one block wider than the
     * walls on each side. With D=5: k=0 gives z -1 and 5, k=1 gives 0 and 4, k=2 gives 1 and 3,
     * k=3 meets at z=2 and lays a slab ridge, and k=4 stops.
     */
    static void gable(Canvas c, int W, int D, int H)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        for (int k = 0; ; k++)
        {
            int lzA = -1 + k, lzB = D - k, ly = H + k;
            // For an even D the two rows pass each other without meeting, so no slab ridge is
            // laid. For example, D=4 ends with stairs at z=1 and z=2, then k=3 gives 2>1 and
            // breaks.
            if (lzA > lzB) break;
            for (int x = -hw - 1; x <= hw + 1; x++)
            {
                if (lzA == lzB) c.set(x, ly, lzA, c.slab(p.slab, false));
                else { c.set(x, ly, lzA, c.stairs(p.stairs, BACK, false));
                       // Front-slope stairs face BACK and back-slope stairs face OUT, so the two
                       // slopes mirror each other across the ridge.
                       c.set(x, ly, lzB, c.stairs(p.stairs, OUT, false)); }
            }
        }
        // gable ends filled
        for (int z = 1; z < D - 1; z++)
        {
            // Each side wall is raised under the roof. Column z gets wall up to H+k, where k is
            // its distance to the nearer end wall, which matches the stair row above it. D=5 gives
            // rises of 1, 2 and 1 at z=1, 2 and 3.
            int k = Math.min(z, D - 1 - z);
            for (int y = H + 1; y <= H + k; y++) { c.set(-hw, y, z, p.wall); c.set(hw, y, z, p.wall); }
        }
    }

    /**
     * Builds a square tower W by W, with the same corner-pillar walls as shell, intermediate
     * floors and a ladder. Unlike shell it has no gable; the top is either open or an optional
     * battlement platform.
     */
    static void tower(Canvas c, int W, int H, boolean battlements)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        c.fill(-hw, 0, 0, hw, 0, W - 1, p.floor);
        for (int x = -hw; x <= hw; x++) for (int z = 0; z < W; z++)
        {
            boolean edge = Math.abs(x) == hw || z == 0 || z == W - 1;
            if (!edge) continue;
            boolean corner = (Math.abs(x) == hw && (z == 0 || z == W - 1));
            for (int y = 1; y <= H; y++) c.set(x, y, z, corner ? p.pillar : p.wall);
        }
        for (int fy = 4; fy <= H; fy += 4)
            for (int x = -hw + 1; x <= hw - 1; x++) for (int z = 1; z < W - 1; z++)
                if (!(x == 0 && z == W - 2)) c.set(x, fy, z, p.floor);
        // The floors at y=4, 8, ... all skip cell (0, W-2), the same column this ladder call
        // names. For example, H=13 gives floors at 4, 8 and 12.
        c.ladder(0, 1, H + 1, W - 2, OUT);
        c.door(0, 0, OUT);
        // Windows go at y=5, 9, ..., one block above each floor. There is one per face: front and
        // back on x=0, the sides on z=W/2.
        for (int y = 5; y <= H; y += 4)
        {
            c.window(0, y, 0, true);
            c.window(0, y, W - 1, true);
            c.window(-hw, y, W / 2, false);
            c.window(hw, y, W / 2, false);
        }
        if (battlements)
        {
            // The battlement is a ring one block outside the walls (x -hw-1..hw+1, z -1..W) at
            // H+1. Its outer edge is slabs and its inside is floor blocks. A fence stands on each
            // edge cell where x+z is even, so merlons alternate with gaps.
            for (int x = -hw - 1; x <= hw + 1; x++) for (int z = -1; z <= W; z++)
            {
                boolean edge = x == -hw - 1 || x == hw + 1 || z == -1 || z == W;
                c.set(x, H + 1, z, edge ? c.slab(p.slab, false) : p.floor.defaultBlockState());
                if (edge && ((x + z) & 1) == 0) c.set(x, H + 2, z, p.fence);
            }
            // These two clears run after the platform fill so the ladder column stays open through
            // the roof and the crenellation level.
            c.set(0, H + 1, W - 2, Blocks.AIR); // ladder opening through the roof
            c.set(0, H + 2, W - 2, Blocks.AIR);
        }
    }

    /**
     * Draws a fence outline at y=1 around the rectangle x1..x2, z1..z2, with a single gap on the
     * front row z1 at gateX. The back and side rows get no gap, so callers that need another
     * opening clear it themselves afterwards.
     */
    static void fenceRect(Canvas c, int x1, int z1, int x2, int z2, int gateX)
    {
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++)
        {
            boolean edge = (x == x1 || x == x2 || z == z1 || z == z2);
            if (!edge) continue;
            if (z == z1 && x == gateX) continue; // gate gap in the front side
            c.set(x, 1, z, c.pal.fence);
        }
    }

    static void banner(Canvas c, int x, int y, int z, Block banner)
    {
        c.set(x, y, z, banner);
    }

    /**
     * Hangs lanterns at y=H-1 on the door axis, one just inside the front wall (z=1) and one just
     * inside the back wall (z=D-2). From level 3, two more go beside the side walls at mid depth.
     * Callers inflate the level to force the side pair: townHall and embassy pass level+2, library
     * level+1, and temple level+3, so a temple always gets four.
     */
    static void lanterns(Canvas c, int W, int D, int H, int level)
    {
        int hw = (W - 1) / 2;
        c.set(0, H - 1, 1, c.lantern(true));
        c.set(0, H - 1, D - 2, c.lantern(true));
        if (level >= 3)
        {
            c.set(-hw + 1, H - 1, D / 2, c.lantern(true));
            c.set(hw - 1, H - 1, D / 2, c.lantern(true));
        }
    }

    /** Lantern post just outside the door — lights the approach. */
    static void doorLamp(Canvas c)
    {
        // The post stands at x=2, z=-1, one block in front of the wall and two columns to the side
        // of the door. It is two fences high with a lantern at y=3.
        c.set(2, 1, -1, c.pal.fence); // a short post just outside the doorway
        c.set(2, 2, -1, c.pal.fence);
        c.set(2, 3, -1, c.lantern(false)); // lantern on top of the post
    }

    /* ================= RESIDENCE ================= */
    static void residence(Canvas c, int W, int D, int H, int level)
    {
        int hw = (W - 1) / 2;
        // A residence passes windows=1, so its back wall also gets windows.
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // bedsOf gives the target bed count. Placement stops when rows run out, so a short house
        // can end up with fewer beds than that.
        int beds = BuildingType.bedsOf(level);
        Block[] colors = { Blocks.RED_BED, Blocks.BLUE_BED, Blocks.WHITE_BED, Blocks.GREEN_BED,
                Blocks.YELLOW_BED, Blocks.ORANGE_BED };
        // beds hug the side walls; workbench near the door
        int placed = 0;
        // Bed rows start next to the back wall at z=D-2 and step two toward the door. The
        // left-wall bed is always placed first in each row.
        for (int z = D - 2; z >= 1 && placed < beds; z -= 2)
        {
            c.bed(-hw + 1, z - 1, BACK, colors[placed % colors.length]);
            placed++;
            // The right-wall bed goes in only when W is at least 7, so narrower houses get a
            // single column of beds. Colours cycle through the six entries by bed index.
            if (placed < beds && W >= 7) { c.bed(hw - 1, z - 1, BACK, colors[placed % colors.length]); placed++; }
        }
        c.set(0, 1, 2, Blocks.CRAFTING_TABLE);
        c.set(1, 1, 2, c.pal.fence);
        // The chest stands against the right wall next to the door and faces LEFT, into the room.
        c.chest(hw - 1, 1, 1, LEFT);
        c.set(0, 1, D - 2, Blocks.CARTOGRAPHY_TABLE);
        c.set(-1, 1, -1, Blocks.POTTED_POPPY); // welcoming touch near the door
        // From level 3 a fenced garden fills the strip z=-3..-1 across the full width in front of
        // the house.
        if (level >= 3)
        {
            // small garden out front (a fenced bed of berries)
            fenceRect(c, -hw, -3, hw, -1, 0);
            // The garden fence's back row lies along z=-1, right against the house. Clearing
            // (0,1,-1) opens it in front of the door, while the fence's own gate gap at x=0 is on
            // the outer row z=-3.
            c.set(0, 1, -1, Blocks.AIR); // opening in front of the door
            c.set(1, 1, -2, Blocks.SWEET_BERRY_BUSH);
            c.set(-1, 1, -2, Blocks.POPPY);
        }
        doorLamp(c);
    }

    /* ================= BUILDERS ================= */
    static void builder(Canvas c, int W, int D, int H, int level)
    {
        int hw = (W - 1) / 2;
        // The workshop passes windows=0, so its back wall stays solid.
        shell(c, W, D, H, 0);
        lanterns(c, W, D, H, level);
        c.set(-hw + 1, 1, 1, Blocks.CRAFTING_TABLE);
        c.set(-hw + 1, 1, 2, Blocks.STONECUTTER);
        c.set(hw - 1, 1, 1, Blocks.ANVIL);
        c.chest(hw - 1, 1, D - 2, LEFT);
        c.set(0, 1, D - 2, Blocks.SMITHING_TABLE);
        c.set(-hw + 1, 1, D - 2, Blocks.BARREL);
        // stockpile of raw materials beside the workshop
        for (int i = 0; i < 3; i++) c.set(hw + 1, 1 + i / 2, 1 + i % 2, c.pal.pillar);
        // This scaffolding column stands three high outside the left wall at x=-hw-1, z=2. The
        // stockpile set just before it sits outside the right wall at x=hw+1: for i=0, 1 and 2 it
        // lands at (y1, z1), (y1, z2) and (y2, z1).
        c.set(-hw - 1, 1, 2, Blocks.SCAFFOLDING);
        c.set(-hw - 1, 2, 2, Blocks.SCAFFOLDING);
        c.set(-hw - 1, 3, 2, Blocks.SCAFFOLDING);
        // The grindstone appears only from level 3, beside the anvil on the right wall.
        if (level >= 3) c.set(hw - 1, 1, 3, Blocks.GRINDSTONE);
        doorLamp(c);
    }

    /* ================= FARMER (open field) ================= */
    static void farm(Canvas c, int W, int D, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // perimeter fence (gate gap at origin z=0, x=0)
        fenceRect(c, -hw, 0, hw, D - 1, 0);
        // Inside the fence, ground at y=0 becomes soil with a crop above it, except for water
        // cells where (x+hw)%4==2 and z%3==2. For hw=4 these are x=-2 and x=2 at z=2, 5, 8, and so
        // on.
        for (int x = -hw + 1; x < hw; x++) for (int z = 1; z < D - 1; z++)
        {
            boolean water = ((x + hw) % 4 == 2) && (z % 3 == 2);
            c.set(x, 0, z, water ? Blocks.WATER.defaultBlockState() : p.soil.defaultBlockState());
            if (!water) c.set(x, 1, z, p.crop);
        }
        // The first cell inside the gate gets a floor block with air above it, so the gap at (0,
        // 0) leads onto a walkable cell instead of a crop.
        c.set(0, 1, 1, Blocks.AIR); c.set(0, 0, 1, p.floor); // approach inside the gap
        // scarecrow
        c.set(0, 1, 2, p.fence); c.set(0, 2, 2, Blocks.HAY_BLOCK);
        // The scarecrow at x=0, z=2 replaces that crop with a fence post, a hay body, a pumpkin
        // head and fence arms at x=±1, y=2.
        c.set(0, 3, 2, Blocks.CARVED_PUMPKIN);
        c.set(-1, 2, 2, p.fence); c.set(1, 2, 2, p.fence);
        c.set(-hw + 1, 1, 1, Blocks.COMPOSTER);
        c.set(hw - 1, 1, 1, Blocks.BARREL);
        // These posts stand on the fence line itself, at x=±hw and z=2.
        c.post(-hw, 0, 2, true);
        c.post( hw, 0, 2, true);
        // From level 3, a small stack of three hay blocks fills the back-right corner inside the
        // fence.
        if (level >= 3)
        {
            c.set(hw - 1, 1, D - 2, Blocks.HAY_BLOCK);
            c.set(hw - 2, 1, D - 2, Blocks.HAY_BLOCK);
            c.set(hw - 1, 2, D - 2, Blocks.HAY_BLOCK);
        }
    }

    /* ================= LUMBERJACK ================= */
    static void lumber(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // log cabin shed at the back, open log yard in front of it
        int cw = 5, cd = 3;
        // The cabin is a fixed 5-by-3 shellAt box whose front wall sits at z=D-3. Its single
        // interior row z=D-2 holds the stonecutter, chest and crafting table, and the log yard
        // fills z=0..D-4 in front of it.
        shellAt(c, cw, cd, H, D - cd, 0);
        c.set(-1, 1, D - 2, Blocks.STONECUTTER);
        c.set(1, 1, D - 2, Blocks.CRAFTING_TABLE);
        c.chest(0, 1, D - 2, LEFT);
        // log-pile grid in the yard
        for (int i = 0; i < 4 + level; i++)
        {
            // Log piles fill three columns starting at x=-hw+1, in rows two apart from z=2, and
            // even i get a second log on top. Level 2 gives six piles at x=-hw+1..-hw+3 on z=2 and
            // z=4, three of them two high.
            int x = -hw + 1 + (i % 3), z = 2 + (i / 3) * 2;
            c.set(x, 1, z, p.pillar);
            if (i % 2 == 0) c.set(x, 2, z, p.pillar);
        }
        // 2+level saplings alternate between x=hw-1 and x=hw-3 at z=1, 2, 3, ..., each with dirt
        // set beneath it at y=0.
        for (int i = 0; i < 2 + level; i++) { c.set(hw - 1 - (i % 2) * 2, 1, 1 + i, Blocks.OAK_SAPLING);
            c.set(hw - 1 - (i % 2) * 2, 0, 1 + i, Blocks.DIRT); }
        c.set(2, 1, 3, p.pillar); c.set(2, 2, 3, Blocks.STONECUTTER); // sawhorse
        // The yard fence spans the full width from z=0 up to the row just before the cabin.
        fenceRect(c, -hw, 0, hw, D - cd - 1, 0);
        // That row, z=D-4, is the fence's back side, directly in front of the cabin door at z=D-3.
        // One cell is cleared so the door can be reached.
        c.set(0, 1, D - cd - 1, Blocks.AIR); // opening to the cabin door
        c.post(-hw, 0, 2, true);
        c.post( hw, 0, 2, true);
    }
    /** Box shell at an explicit Z offset (used by sub-structures inside a compound). */
    static void shellAt(Canvas c, int W, int D, int H, int z0, int ignored)
    {
        // Builds the same walled box as shell but starting at z=z0. It uses its own door
        // placement, one back window and a matching gable, and adds no front or side windows.
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        c.fill(-hw, 0, z0, hw, 0, z0 + D - 1, p.floor);
        for (int x = -hw; x <= hw; x++) for (int z = z0; z < z0 + D; z++)
        {
            boolean edge = (Math.abs(x) == hw || z == z0 || z == z0 + D - 1);
            if (!edge) continue;
            boolean corner = (Math.abs(x) == hw && (z == z0 || z == z0 + D - 1));
            for (int y = 1; y <= H; y++) c.set(x, y, z, corner ? p.pillar : p.wall);
        }
        c.fill(-hw + 1, H, z0 + 1, hw - 1, H, z0 + D - 2, p.floor);
        // Both door cells are cleared first. Then the palette's door is set with FACING from
        // c.dir(OUT) and explicit LOWER and UPPER halves at y=1 and y=2 of the front wall.
        c.set(0, 1, z0, Blocks.AIR); c.set(0, 2, z0, Blocks.AIR);
        BlockState door = p.door.defaultBlockState().setValue(DoorBlock.FACING, c.dir(OUT));
        c.set(0, 1, z0, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        c.set(0, 2, z0, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        c.window(0, 2, z0 + D - 1, true);
        for (int k = 0; ; k++)
        {
            // Stepping matches gable, shifted by z0: the stair rows start one block in front of z0
            // and one behind z0+D-1, rising until they meet or cross.
            int lzA = z0 - 1 + k, lzB = z0 + D - k, ly = H + k;
            if (lzA > lzB) break;
            for (int x = -hw - 1; x <= hw + 1; x++)
            {
                if (lzA == lzB) c.set(x, ly, lzA, c.slab(p.slab, false));
                else { c.set(x, ly, lzA, c.stairs(p.stairs, BACK, false));
                       c.set(x, ly, lzB, c.stairs(p.stairs, OUT, false)); }
            }
        }
        for (int z = z0 + 1; z < z0 + D - 1; z++)
        {
            // k is the distance from column z to the nearer end wall, counted from z0. That way
            // the raised side walls follow the shifted roof.
            int k = Math.min(z - z0, z0 + D - 1 - z);
            for (int y = H + 1; y <= H + k; y++) { c.set(-hw, y, z, p.wall); c.set(hw, y, z, p.wall); }
        }
    }

    /* ================= MINER ================= */
    static void mine(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // headframe shed at front, shaft + ladder behind
        shellAt(c, W, 3, H, 0, 0);
        c.set(-hw + 1, 1, 1, Blocks.FURNACE);
        c.chest(hw - 1, 1, 1, LEFT);
        c.set(0, 1, 1, Blocks.GRINDSTONE);
        // Shaft depth grows by two per level: level 0 digs 5 blocks below, level 3 digs 11.
        int depth = 5 + level * 2;
        // The shaft is two by two at x -1..0, z 4..5, behind the shed's back wall at z=2. Every
        // cell from y=0 down to -depth is cleared, then capped with cobblestone at -depth-1. At
        // level 0 that clears y 0..-5 with the cap at -6.
        for (int x = -1; x <= 0; x++) for (int z = 4; z <= 5; z++)
        {
            for (int y = 0; y >= -depth; y--) c.clear(x, y, z);
            c.set(x, -depth - 1, z, Blocks.COBBLESTONE);
        }
        // The ladder runs in column x=-1, z=4 from the shaft bottom up to y=0, facing BACK.
        c.ladder(-1, -depth, 0, 4, BACK);
        // The headframe has pillar posts three high at x=-2 and x=1 on both shaft rows, tied by a
        // beam row at y=4 across x -2..1. The lantern at (-1, 5, 4) sits above that beam.
        for (int y = 1; y <= 3; y++) for (int s : new int[]{-2, 1}) { c.set(s, y, 4, p.pillar); c.set(s, y, 5, p.pillar); }
        for (int x = -2; x <= 1; x++) { c.set(x, 4, 4, p.pillar); c.set(x, 4, 5, p.pillar); }
        c.set(1, 1, 6, Blocks.COAL_ORE);
        c.set(-2, 1, 6, Blocks.IRON_ORE);
        c.set(0, 1, 6, Blocks.COBBLESTONE);
        c.set(-1, 5, 4, c.lantern(true));
        // Rails go at x=2, z=5 and z=7, to the right of the shaft.
        for (int z = 1; z <= 2; z++) c.set(2, 1, 3 + z * 2, Blocks.RAIL);
        doorLamp(c);
    }

    /* ================= FISHERMAN ================= */
    static void fishery(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // The shed is four deep (z=0..3), and the drying rack stands in the open at z=6.
        shellAt(c, W, 4, H, 0, 0);
        c.set(-hw + 1, 1, 1, Blocks.BARREL);
        c.set(-hw + 1, 1, 2, Blocks.CAULDRON);
        c.set(hw - 1, 1, 1, Blocks.SMOKER);
        c.chest(hw - 1, 1, 3, LEFT);
        // open drying rack at the back, hung with dried kelp
        for (int x = -hw; x <= hw; x += 2) { c.set(x, 1, 6, p.fence); c.set(x, 2, 6, p.fence); }
        for (int x = -hw; x <= hw; x++) c.set(x, 3, 6, p.fence);
        for (int x = -hw + 1; x <= hw - 1; x += 2) c.set(x, 2, 6, Blocks.DRIED_KELP_BLOCK);
        // barrels stacked along the back
        for (int i = 0; i < 2 + level; i++) c.set(-hw + (i % 3), 1, D - 2, Blocks.BARREL);
        c.set(hw - 1, 1, D - 2, Blocks.CAULDRON);
        // The trapdoor sits on the floor one row in from the back of the plot, at z=D-3.
        c.set(0, 1, D - 3, Blocks.OAK_TRAPDOOR); // dock hatch
        doorLamp(c);
    }

    /* ================= HUNTER ================= */
    static void hunter(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // The lodge is a four-deep shellAt box. The pelts and archery target stand in the open
        // behind its back wall at z=3.
        shellAt(c, W, 4, H, 0, 0);
        c.set(-hw + 1, 1, 1, Blocks.CAMPFIRE);
        c.set(hw - 1, 1, 1, Blocks.BARREL);
        c.set(hw - 1, 1, 3, Blocks.CARTOGRAPHY_TABLE);
        c.chest(-hw + 1, 1, 3, RIGHT);
        // animal pelts hung out back
        for (int x = -hw; x <= hw; x += 3) { c.set(x, 1, 6, p.fence); c.set(x, 2, 6, p.fence);
            c.set(x, 3, 6, Blocks.BROWN_CARPET); }
        // White carpets fill y=3 one column right of each post, alternating with the brown.
        for (int x = -hw + 1; x <= hw - 1; x += 3) c.set(x, 3, 6, Blocks.WHITE_CARPET);
        c.set(hw - 1, 1, 5, Blocks.HAY_BLOCK); // base for the target
        c.set(hw - 1, 2, 5, Blocks.TARGET);    // archery range
        c.set(0, 1, D - 2, Blocks.SKELETON_SKULL); // trophy
        doorLamp(c);
    }

    /* ================= TOWN HALL ================= */
    static void townHall(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        // Passing level+2 gives the hall its side lanterns from level 1 onward.
        lanterns(c, W, D, H, level + 2);
        // grand red carpet runner the length of the hall
        c.fill(0, 1, 1, 0, 1, D - 2, Blocks.RED_CARPET);
        // Fence posts topped with pressure plates at x=±2, z=2 flank the carpet near the entrance.
        for (int x : new int[]{-2, 2}) { c.set(x, 1, 2, p.fence); c.set(x, 2, 2, Blocks.OAK_PRESSURE_PLATE); }
        // throne dais at the back
        c.set(0, 1, D - 2, c.stairs(Blocks.OAK_STAIRS, OUT, false));
        c.set(0, 2, D - 2, Blocks.RED_BANNER);
        c.set(-2, 1, D - 2, Blocks.BARREL); c.set(2, 1, D - 2, Blocks.BARREL); // regalia
        c.chest(-hw + 1, 1, D - 2, RIGHT);
        c.chest(hw - 1, 1, D - 2, LEFT);
        for (int x : new int[]{-hw + 1, hw - 1}) c.set(x, 3, 1, Blocks.WHITE_BANNER);
        // From level 2, lecterns stand at x=±2 halfway down the hall.
        if (level >= 2)
        {
            for (int x = -2; x <= 2; x += 4) c.set(x, 1, D / 2, Blocks.LECTERN);
        }
        c.set(1, 3, -1, p.fence); // post over the door (the shell door is at local z=0)
        // From level 3 a bell tower sits over the back-right corner of the roof.
        if (level >= 3)
        {
            // corner tower
            for (int y = H + 1; y <= H + 5; y++) for (int x = hw - 2; x <= hw; x++)
                for (int z = D - 3; z < D; z++)
                { boolean e = x == hw - 2 || x == hw || z == D - 3 || z == D - 1; if (e) c.set(x, y, z, p.wall); }
            // The tower is a hollow 3-by-3 ring (x hw-2..hw, z D-3..D-1) rising from H+1 to H+5,
            // capped with slabs at H+6. The bell hangs at (hw-1, H+4, D-2) in its middle with air
            // above, and a white concrete block marks its front face at H+3.
            for (int x = hw - 2; x <= hw; x++) for (int z = D - 3; z < D; z++) c.set(x, H + 6, z, c.slab(p.slab, false));
            c.set(hw - 1, H + 3, D - 3, Blocks.WHITE_CONCRETE); c.set(hw - 1, H + 4, D - 2, Blocks.BELL);
            c.set(hw - 1, H + 5, D - 2, Blocks.AIR); // clear space above the bell
        }
        // From level 4 a fence ring surrounds the whole hall one block out, from z=-1 to z=D, with
        // its gate at x=0 on the front row z=-1. Posts sit at its front corners.
        if (level >= 4) { fenceRect(c, -hw - 1, -1, hw + 1, D, 0); c.post(-hw - 1, -1, 2, true); c.post(hw + 1, -1, 2, true); }
        doorLamp(c);
    }

    /* ================= BLACKSMITH ================= */
    static void smithy(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 0);
        lanterns(c, W, D, H, level);
        // facingBlock places the furnaces against the left wall near the door, turned OUT.
        c.facingBlock(-hw + 1, 1, 1, Blocks.FURNACE, OUT);
        c.facingBlock(-hw + 1, 1, 2, Blocks.BLAST_FURNACE, OUT);
        c.set(hw - 1, 1, 1, Blocks.ANVIL);
        c.set(hw - 1, 1, 3, Blocks.GRINDSTONE);
        c.set(0, 1, D - 2, Blocks.SMITHING_TABLE);
        c.set(-1, 1, D - 2, Blocks.CAULDRON); // quench
        c.set(1, 1, D - 2, Blocks.BARREL);
        // The lava cauldron sits at the centre, two rows in from the door.
        c.set(0, 1, 2, Blocks.LAVA_CAULDRON); // forge heat
        // soot stack up through the roof
        int cx = -hw + 1, cz = 1;
        // The chimney rises from H+1 to H+4 straight above the furnace column at (-hw+1, 1),
        // topped by a campfire at H+5.
        for (int y = H + 1; y <= H + 4; y++) c.set(cx, y, cz, Blocks.STONE_BRICKS);
        c.set(cx, H + 5, cz, Blocks.CAMPFIRE);
        // Iron bars on fence posts go every second z from 3 along the left wall, stopping before
        // the back row D-2.
        for (int z = 3; z < D - 2; z += 2) { c.set(-hw + 1, 1, z, p.fence); c.set(-hw + 1, 2, z, Blocks.IRON_BARS); }
        // From level 3 a blast furnace facing LEFT and a second anvil join the back-right corner.
        if (level >= 3) { c.facingBlock(hw - 1, 1, D - 2, Blocks.BLAST_FURNACE, LEFT); c.set(hw - 2, 1, D - 2, Blocks.ANVIL); }
        doorLamp(c);
    }

    /* ================= BAKER ================= */
    static void bakery(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // The smoker and furnace stand against the left wall at z=1 and z=2, turned OUT.
        c.facingBlock(-hw + 1, 1, 1, Blocks.SMOKER, OUT);
        c.facingBlock(-hw + 1, 1, 2, Blocks.FURNACE, OUT);
        c.set(-hw + 1, 1, 3, Blocks.COMPOSTER);
        c.set(hw - 1, 1, 1, Blocks.BARREL);
        c.set(hw - 1, 1, 2, Blocks.HAY_BLOCK);
        c.set(hw - 1, 2, 2, Blocks.HAY_BLOCK);
        c.set(0, 1, 2, p.fence); c.set(0, 2, 2, Blocks.CAKE); // cake on the counter
        c.set(1, 1, D - 2, Blocks.CRAFTING_TABLE);
        // The counter is a row of bottom slabs across x -1..1 at z=D-3, one row in front of the
        // back workbench.
        for (int x = -1; x <= 1; x++) c.set(x, 1, D - 3, p.slab.defaultBlockState()); // counter
        // The chimney rises above the smoker at (-hw+1, 1), three bricks high with a campfire on
        // top at H+4.
        for (int y = H + 1; y <= H + 3; y++) c.set(-hw + 1, y, 1, Blocks.BRICKS);
        c.set(-hw + 1, H + 4, 1, Blocks.CAMPFIRE);
        // The porch display sits outside the front wall at x=-2, z=-1.
        c.set(-2, 1, -1, Blocks.BARREL); c.set(-2, 2, -1, Blocks.CAKE); // porch display
        doorLamp(c);
    }

    /* ================= WEAVER ================= */
    static void weaver(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // Both looms stand against the left wall and face RIGHT, into the room.
        c.facingBlock(-hw + 1, 1, 1, Blocks.LOOM, RIGHT);
        c.facingBlock(-hw + 1, 1, 3, Blocks.LOOM, RIGHT);
        c.set(hw - 1, 1, 1, Blocks.CAULDRON); // dye vat
        Block[] wools = { Blocks.RED_WOOL, Blocks.BLUE_WOOL, Blocks.YELLOW_WOOL, Blocks.GREEN_WOOL,
                Blocks.WHITE_WOOL, Blocks.PURPLE_WOOL };
        // Wool stacks two wide against the back wall: i=0 and 1 go at y=1 in x=hw-1 and hw-2, i=2
        // and 3 at y=2, and so on, with colours cycling. Level 1 gives 3+1=4 blocks in a 2-by-2
        // stack.
        for (int i = 0; i < 3 + level; i++) c.set(hw - 1 - (i % 2), 1 + (i / 2), D - 2, wools[i % wools.length]);
        // The banners at y=3 on the back row at x=-2, 0 and 2 sit above the wool and crafting row.
        for (int x = -2; x <= 2; x += 2) c.set(x, 3, D - 2, Blocks.WHITE_BANNER); // drying cloths
        c.set(0, 1, 2, Blocks.WHITE_CARPET);
        c.set(0, 1, -1, Blocks.POTTED_BLUE_ORCHID);
        doorLamp(c);
    }

    /* ================= ALCHEMIST ================= */
    static void alchemy(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // The shell is built one block taller (H+1), and lanterns gets the same H+1, so the
        // lanterns hang under the raised ceiling.
        shell(c, W, D, H + 1, 1);
        lanterns(c, W, D, H + 1, level);
        c.set(-hw + 1, 1, 1, Blocks.BREWING_STAND);
        c.set(-hw + 1, 1, 3, Blocks.BREWING_STAND);
        c.set(hw - 1, 1, 1, Blocks.CAULDRON);
        c.set(hw - 1, 1, 3, Blocks.CAULDRON);
        c.set(0, 1, 2, p.fence); c.set(0, 2, 2, Blocks.BREWING_STAND); // brewing stand on a post by the door
        c.set(-hw + 1, 1, D - 2, Blocks.BOOKSHELF);
        c.set(-hw + 1, 2, D - 2, Blocks.BOOKSHELF);
        c.set(hw - 1, 1, D - 2, Blocks.BOOKSHELF);
        c.set(hw - 1, 2, D - 2, Blocks.BOOKSHELF);
        c.set(0, 1, D - 2, Blocks.CRAFTING_TABLE);
        c.set(-1, 1, -1, Blocks.POTTED_RED_MUSHROOM); // herb pots by the door
        c.set(1, 1, -1, Blocks.POTTED_FERN);
        // x*(hw-1) places the panes at x=-(hw-1) and x=hw-1, one column in from each side wall, at
        // y=H. That is one block below the ceiling, which this building has at H+1.
        for (int x = -1; x <= 1; x += 2) c.set(x * (hw - 1), H, 2, Blocks.GLASS_PANE); // panes in the ceiling
        // From level 3 two more brewing stands flank the back crafting table.
        if (level >= 3) { c.set(-hw + 2, 1, D - 2, Blocks.BREWING_STAND); c.set(hw - 2, 1, D - 2, Blocks.BREWING_STAND); }
        doorLamp(c);
    }

    /* ================= MARKET ================= */
    static void market(Canvas c, int W, int D, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // The market has no shell: the square is a single floor layer over the whole footprint,
        // and plan gives it no yard path.
        c.fill(-hw, 0, 0, hw, 0, D - 1, p.floor); // cobbled square
        // central well / fountain
        int cz = D / 2;
        // The well basin is a 3-by-3 of foundation blocks at y=1, centred on cz=D/2.
        for (int x = -1; x <= 1; x++) for (int z = cz - 1; z <= cz + 1; z++) c.set(x, 1, z, p.foundation);
        // The water source replaces the centre of the basin.
        c.set(0, 1, cz, Blocks.WATER);
        // Fence columns two high (y=2..3) stand on the basin's four corners and hold up the slab
        // roof laid at y=4.
        for (int s : new int[]{-1, 1}) for (int t : new int[]{cz - 1, cz + 1})
        { for (int y = 2; y <= 3; y++) c.set(s, y, t, p.fence); }
        for (int x = -1; x <= 1; x++) for (int z = cz - 1; z <= cz + 1; z++) c.set(x, 4, z, c.slab(p.slab, false));
        // striped market stalls along both long sides
        Block[] awning = { Blocks.RED_CARPET, Blocks.YELLOW_CARPET, Blocks.BLUE_CARPET,
                Blocks.GREEN_CARPET, Blocks.ORANGE_CARPET };
        // The stall count is 2+level, capped at 6.
        int stalls = Math.min(2 + level, 6), built = 0;
        // built is incremented in the loop update, so it counts stalls across both sides. Each
        // side tries z=1, 5, 9, ... while z<D-2. With D=11 and level 2 (four stalls), each side
        // gets stalls at z=1 and z=5.
        for (int side : new int[]{-1, 1}) for (int z = 1; z < D - 2 && built < stalls; z += 4, built++)
        {
            // x0 is one column inside the square's edge. Barrels line x0 for three rows, and a
            // two-high fence counter stands on the edge column x0+side.
            int x0 = side * (hw - 1);
            for (int dz = 0; dz < 3; dz++) { c.set(x0, 1, z + dz, Blocks.BARREL); c.set(x0 + side, 1, z + dz, p.fence); c.set(x0 + side, 2, z + dz, p.fence); }
            // The awning at y=3 spans three columns centred on the edge column. Its colour index
            // (built+dz) shifts by one per stall, so neighbouring stalls' stripes do not line up.
            for (int dz = 0; dz < 3; dz++) for (int dx = -1; dx <= 1; dx++) c.set(x0 + side + dx, 3, z + dz, awning[(built + dz) % awning.length]);
            // Even-numbered stalls display a cake and odd ones a lantern, on top of the middle
            // barrel.
            c.set(x0, 2, z + 1, built % 2 == 0 ? Blocks.CAKE : Blocks.LANTERN); // goods on display
        }
        // open perimeter — posts only, the square reads as a marketplace not a pen
        for (int z = 1; z < D; z += 3) { c.post(-hw, z, 2, true); c.post(hw, z, 2, true); }
        // Edge posts every third z precede this. The bell stands just inside the entrance, and
        // (0,1,0) is cleared as the way in.
        c.set(0, 1, 1, Blocks.BELL); // town bell by the entrance
        c.set(0, 1, 0, Blocks.AIR);
    }

    /* ================= LIBRARY ================= */
    static void library(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        // Passing level+1 gives the library its side lanterns from level 2.
        lanterns(c, W, D, H, level + 1);
        // bookshelves along both side walls, taller with level
        for (int z = 2; z < D - 1; z++) for (int y = 1; y <= Math.min(3, 1 + level); y++)
        { c.set(-hw + 1, y, z, Blocks.BOOKSHELF); c.set(hw - 1, y, z, Blocks.BOOKSHELF); }
        // Side shelving is min(3, 1+level) high: one row at level 0, two at level 1, three from
        // level 2. The back wall gets a fixed two-high row between the side shelves.
        for (int x = -hw + 2; x <= hw - 2; x++) for (int y = 1; y <= 2; y++) c.set(x, y, D - 2, Blocks.BOOKSHELF);
        // reading tables
        c.set(-2, 1, 3, Blocks.LECTERN); c.set(2, 1, 3, Blocks.LECTERN);
        // A fence post topped with white carpet stands between the two lecterns at z=3.
        c.set(0, 1, 3, p.fence); c.set(0, 2, 3, Blocks.WHITE_CARPET);
        c.fill(0, 1, 1, 0, 1, 2, Blocks.BLUE_CARPET);
        // The enchanting table appears from level 3, one row in front of the back shelves.
        if (level >= 3) c.set(0, 1, D - 3, Blocks.ENCHANTING_TABLE);
        c.set(0, H - 1, D / 2, c.lantern(true));
        c.set(-1, 1, -1, Blocks.POTTED_BLUE_ORCHID); // study flower by the door
        doorLamp(c);
    }

    /* ================= HOSPITAL ================= */
    static void hospital(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // 2+level beds alternate left wall then right wall within each row. Rows run at z=1, 3,
        // ... while z+1<D-1, which keeps z+1 short of the back wall. Level 3 with D=9 gives five
        // beds: rows z=1, 3 and 5 hold left-right, left-right and left.
        int beds = 2 + level, placed = 0;
        for (int z = 1; z + 1 < D - 1 && placed < beds; z += 2)
        { c.bed(-hw + 1, z, BACK, Blocks.WHITE_BED); placed++;
          if (placed < beds) { c.bed(hw - 1, z, BACK, Blocks.WHITE_BED); placed++; } }
        c.set(0, 1, D - 2, Blocks.BREWING_STAND);
        c.set(1, 1, D - 2, Blocks.CAULDRON);
        c.set(-1, 1, D - 2, Blocks.COMPOSTER);
        // The white carpet runner stops at z=D-3, just short of the medicine row at D-2.
        c.fill(0, 1, 1, 0, 1, D - 3, Blocks.WHITE_CARPET);
        // exterior red cross (on the facade at the door axis)
        c.set(0, H - 1, 0, Blocks.RED_WOOL);
        c.set(0, H, 0, Blocks.RED_WOOL);
        c.set(-1, H - 1, 0, Blocks.RED_WOOL); c.set(1, H - 1, 0, Blocks.RED_WOOL);
        // The lowest cross block is added only when H is at least 5, so the cross always stays at
        // y=3 or above.
        if (H >= 5) c.set(0, H - 2, 0, Blocks.RED_WOOL);
        // The planters stand just outside the side walls, at x=±(hw+1), z=-1.
        c.set(-hw - 1, 1, -1, Blocks.POTTED_OXEYE_DAISY); // front-step planters
        c.set(hw + 1, 1, -1, Blocks.POTTED_PINK_TULIP);
        doorLamp(c);
    }

    /* ================= TEMPLE ================= */
    static void temple(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        // stained-glass strips down both side walls
        Block[] glass = { Blocks.RED_STAINED_GLASS_PANE, Blocks.BLUE_STAINED_GLASS_PANE,
                Blocks.YELLOW_STAINED_GLASS_PANE, Blocks.PURPLE_STAINED_GLASS_PANE };
        // Stained glass fills y=2..4 on both side walls at even z from 2 while z<D-2, the same z
        // values where shell put its side windows. The right wall's colour is one step ahead of
        // the left's.
        for (int z = 2, i = 0; z < D - 2; z += 2, i++)
            for (int y = 2; y <= 4; y++) { c.set(-hw, y, z, glass[i % glass.length]); c.set(hw, y, z, glass[(i + 1) % glass.length]); }
        // Passing level+3 makes the temple always receive the two side lanterns.
        lanterns(c, W, D, H, level + 3);
        c.fill(0, 1, 1, 0, 1, D - 3, Blocks.RED_CARPET); // processional aisle
        // Pews are stairs facing BACK at x=±2, every second z from 2 while z<D-4, so they stop two
        // rows before the altar.
        for (int z = 2; z < D - 4; z += 2)
        { c.set(-2, 1, z, c.stairs(Blocks.OAK_STAIRS, BACK, false)); c.set(2, 1, z, c.stairs(Blocks.OAK_STAIRS, BACK, false)); }
        // The altar is a 3-by-2 block of accent material at x -1..1, z D-3..D-2, with candles on
        // its front row.
        c.fill(-1, 1, D - 3, 1, 1, D - 2, p.accent); // altar
        c.set(0, 2, D - 3, Blocks.CANDLE); c.set(-1, 2, D - 3, Blocks.CANDLE); c.set(1, 2, D - 3, Blocks.CANDLE);
        c.set(-2, 1, D - 2, Blocks.AMETHYST_CLUSTER); c.set(2, 1, D - 2, Blocks.AMETHYST_CLUSTER);
        c.set(0, 3, D - 2, Blocks.WHITE_BANNER);
        // From level 3 a small turret rises above the front wall: wall columns at x=±1 from H+1 to
        // H+3, the bell between them at H+3, and a slab roof at H+4.
        if (level >= 3)
        { // bell turret over the entrance
            for (int y = H + 1; y <= H + 3; y++) { c.set(-1, y, 0, p.wall); c.set(1, y, 0, p.wall); }
            c.set(0, H + 3, 0, Blocks.BELL);
            for (int x = -1; x <= 1; x++) c.set(x, H + 4, 0, c.slab(p.slab, false));
        }
        doorLamp(c);
    }

    /* ================= BARRACKS ================= */
    static void barracks(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // open drill yard at the front (gate gap at origin z=0, x=0)
        int yardD = Math.max(3, D / 3);
        // yardD is a third of D but at least 3. For example, D=12 gives 4, so the yard fence
        // covers z=0..3 and the hall runs from z=4 to z=11 with depth D-yardD=8.
        fenceRect(c, -hw, 0, hw, yardD - 1, 0);
        // The fence's back row z=yardD-1 lies directly in front of the hall's door at z=yardD. One
        // cell is cleared so the door can be reached.
        c.set(0, 1, yardD - 1, Blocks.AIR); // opening to the hall door
        // Training dummies (fence, hay, pumpkin) stand every three columns from -hw+2, one row in
        // front of the yard's back fence.
        for (int x = -hw + 2; x <= hw - 2; x += 3) { c.set(x, 1, yardD - 2, p.fence);
            c.set(x, 2, yardD - 2, Blocks.HAY_BLOCK);
            c.set(x, 3, yardD - 2, Blocks.CARVED_PUMPKIN); }
        c.set(hw - 1, 1, 1, Blocks.TARGET); // archery target
        c.post(-hw, 0, 2, true);
        c.post( hw, 0, 2, true);
        // barracks hall behind
        shellAt(c, W, D - yardD, H, yardD, 0);
        int z0 = yardD;
        // Red beds line both hall walls every second z from z0+1 until the back wall.
        for (int z = z0 + 1; z < D - 1; z += 2) { c.bed(-hw + 1, z, BACK, Blocks.RED_BED); c.bed(hw - 1, z, BACK, Blocks.RED_BED); }
        c.set(0, 1, z0 + 1, Blocks.CRAFTING_TABLE);
        // The back chest faces OUT, toward the hall door.
        c.chest(0, 1, D - 2, OUT);
        // Weapon racks at x=-2 and x=2 flank the chest. x=0 is skipped so the chest is not
        // overwritten.
        for (int x = -2; x <= 2; x += 2) { if (x == 0) continue; c.set(x, 1, D - 2, p.fence); c.set(x, 2, D - 2, Blocks.IRON_BARS); } // weapon rack
        c.set(0, H - 1, z0 + 2, c.lantern(true));
        c.set(0, H - 1, D - 3, c.lantern(true));
        // The two banners hang at y=3 in the hall's front wall, on either side of its door.
        c.set(1, 3, z0, Blocks.RED_BANNER);
        c.set(-1, 3, z0, Blocks.RED_BANNER);
        if (level >= 3) { c.set(hw - 1, 1, D - 3, Blocks.ANVIL); c.set(-hw + 1, 1, D - 3, Blocks.GRINDSTONE); }
    }

    /* ================= WATCHTOWER ================= */
    static void watchtower(Canvas c, int W, int level)
    {
        // Height ignores height() and is 9 + 2*level. Level 1 gives 11: floors at 4 and 8, windows
        // at 5 and 9, and the battlement at 12.
        int H = 9 + level * 2;
        tower(c, W, H, true);
        // A second cell of the battlement floor at (0, H+1, 2) is opened, beside the beacon.
        c.set(0, H + 1, 2, Blocks.AIR); // opening through the battlement floor
        c.set(-1, H + 2, 2, Blocks.CAMPFIRE); // beacon
        // A fence post and lantern stand on the battlement near the front.
        c.set(1, H + 1, 1, c.pal.fence); c.set(1, H + 2, 1, c.lantern(false));
        c.set(0, 3, 1, c.lantern(true));
        // The chest and barrel flank the ladder base inside the ground floor, at z=1.
        c.chest(1, 1, 1, LEFT);
        c.set(-1, 1, 1, Blocks.BARREL);
        doorLamp(c);
        c.set(-1, 3, -1, Blocks.RED_BANNER); // pennant flanking the door
    }

    /* ================= WAREHOUSE ================= */
    static void warehouse(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 0);
        lanterns(c, W, D, H, level);
        // fence posts either side of the door in the front wall
        c.set(-1, 1, 0, Blocks.AIR); c.set(-1, 2, 0, Blocks.AIR);
        c.set(1, 1, 0, Blocks.AIR); c.set(1, 2, 0, Blocks.AIR);
        // The front-wall cells beside the door, at x=±1 and y=1..2, are first cleared and then set
        // to fence, replacing the wall there.
        for (int y = 1; y <= 2; y++) { c.set(-1, y, 0, p.fence); c.set(1, y, 0, p.fence); }
        // alternating chest/barrel stock along both side walls
        for (int z = 2; z < D - 1; z++)
        { c.set(-hw + 1, 1, z, z % 2 == 0 ? Blocks.BARREL.defaultBlockState() : Blocks.CHEST.defaultBlockState());
          // Along z=2..D-2, the left wall holds a barrel on even z and a chest on odd z, and the
          // right wall the reverse. Odd rows also get a second tier: a barrel on the left and hay
          // on the right.
          c.set(hw - 1, 1, z, z % 2 == 0 ? Blocks.CHEST.defaultBlockState() : Blocks.BARREL.defaultBlockState());
          if (z % 2 == 1) { c.set(-hw + 1, 2, z, Blocks.BARREL); c.set(hw - 1, 2, z, Blocks.HAY_BLOCK); } }
        c.set(0, 1, D - 2, Blocks.HAY_BLOCK); c.set(0, 2, D - 2, Blocks.HAY_BLOCK);
        c.set(-1, 1, D - 2, Blocks.BARREL);
        // level extra barrels stand outside the right wall at x=hw+1, z=1..level. Level 0 adds
        // none.
        for (int i = 0; i < level; i++) c.set(hw + 1, 1, 1 + i, Blocks.BARREL);
        doorLamp(c);
    }

    /* ================= TAVERN ================= */
    static void tavern(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        // loft floor (ladder up the side)
        for (int x = -hw + 1; x <= hw - 1; x++) for (int z = 1; z < D - 1; z++)
            if (!(x == hw - 1 && z >= D - 3)) c.set(x, 3, z, p.floor);
        // The loft floor at y=3 covers the interior except the cells x=hw-1 with z of D-3 or more.
        // The ladder is set in that gap at z=D-2, reaching up to y=3.
        c.ladder(hw - 1, 1, 3, D - 2, LEFT);
        // The bar is three barrels along the front-left of the room, closed by a stair counter
        // facing OUT at x=-hw+4.
        for (int x = -hw + 1; x <= -hw + 3; x++) c.set(x, 1, 1, Blocks.BARREL);
        c.set(-hw + 4, 1, 1, c.stairs(Blocks.OAK_STAIRS, OUT, false)); // serving counter front
        c.set(-hw + 1, 2, 1, Blocks.POTTED_RED_TULIP);
        c.set(-hw + 1, 1, 2, Blocks.BARREL);
        // There are 2+level/2 tables. x works out to -2 for even i and 1 for odd i, and rows go at
        // z=3, 5, and so on. Level 3 gives three tables at (-2, 3), (1, 3) and (-2, 5), each a
        // fence with a pressure plate and a stair seat on each side facing it.
        for (int i = 0; i < 2 + level / 2; i++)
        { int x = -1 + (i % 2) * 3 - 1, z = 3 + (i / 2) * 2;
          c.set(x, 1, z, p.fence); c.set(x, 2, z, Blocks.OAK_PRESSURE_PLATE);
          c.set(x - 1, 1, z, c.stairs(Blocks.OAK_STAIRS, RIGHT, false));
          c.set(x + 1, 1, z, c.stairs(Blocks.OAK_STAIRS, LEFT, false)); }
        // Beds line the left wall every three z from 1 while z<D-2.
        for (int z = 1; z < D - 2; z += 3) c.bed(-hw + 1, z, BACK, Blocks.BROWN_BED);
        // The loft chest sits at y=4, on top of the y=3 loft floor.
        c.chest(hw - 2, 4, 1, LEFT); // loft storage
        // The lantern hangs one block under a chain that drops from y=H-1 at mid-hall.
        c.set(0, H - 1, D / 2, Blocks.CHAIN); c.set(0, H - 2, D / 2, c.lantern(true));
        c.set(-2, 3, -1, Blocks.YELLOW_BANNER);
        c.set(2, 1, -1, Blocks.BARREL); c.set(-2, 1, -1, Blocks.BARREL); // porch kegs
        c.set(2, 2, -1, Blocks.CAKE);
        doorLamp(c);
    }

    /* ================= STABLE ================= */
    static void stable(Canvas c, int W, int D, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // split marks the boundary between the roofed stable hall (x from -hw to split-1) and the
        // open corral (from split+1 to hw). Column x=split itself stays free.
        int split = 0; // stable hall x [-hw, split)
        int dz = D;
        // Hall walls are three high around x=-hw..split-1 over the full depth. At y=1 a gap is
        // left in the inner wall x=split-1 at z=dz/2 so the hall opens toward the corral. For W=11
        // (hw=5) the hall spans x -5..-1 and the corral x 1..5.
        for (int x = -hw; x < split; x++) for (int z = 0; z < dz; z++)
        { boolean edge = x == -hw || z == 0 || z == dz - 1 || x == split - 1;
          if (edge) for (int y = 1; y <= 3; y++) c.set(x, y, z, (y == 1 && z == dz / 2 && x == split - 1) ? Blocks.AIR.defaultBlockState() : p.wall.defaultBlockState()); }
        // The roof is a slab layer at y=4 extending one block beyond the hall walls on every side.
        for (int x = -hw - 1; x <= split; x++) for (int z = -1; z <= dz; z++) c.set(x, 4, z, c.slab(p.slab, false));
        // stalls along the left wall
        for (int z = 2; z < dz - 1; z += 2)
        { c.set(-hw + 1, 1, z, Blocks.HAY_BLOCK);
          // Stalls go every second z from 2: a hay block against the left wall and a two-high
          // fence divider beside it.
          c.set(-hw + 2, 1, z, p.fence); c.set(-hw + 2, 2, z, p.fence); }
        c.set(split - 2, 1, 2, Blocks.CAULDRON);
        c.set(-hw + 1, 1, 1, Blocks.BARREL);
        c.set(-hw + 1, 3, dz / 2, c.lantern(true));
        c.window(-hw, 2, dz / 2, false); // window slot in the left wall
        // openings in the front wall
        c.set(-hw + 1, 2, 0, Blocks.AIR);
        c.set(-hw + 2, 1, 0, Blocks.AIR); c.set(-hw + 2, 2, 0, Blocks.AIR); c.set(-hw + 2, 3, 0, Blocks.AIR);
        // open corral right of the split wall
        fenceRect(c, split + 1, 0, hw, dz - 1, hw - 1); // corral fence with a gate gap
        c.set(hw - 2, 1, 2, Blocks.HAY_BLOCK); // feed trough
        c.set(hw - 2, 1, dz - 3, Blocks.CAULDRON); // water trough
        // Coarse dirt covers the corral interior two cells in from the fence.
        for (int x = split + 2; x < hw - 1; x++) for (int z = 2; z < dz - 2; z++) c.set(x, 0, z, Blocks.COARSE_DIRT);
        // These posts stand one block in front of the building, at z=-1.
        c.post(-hw, -1, 2, true);
        c.post( hw, -1, 2, true);
        if (level >= 3) { c.set(split - 1, 3, 1, Blocks.RED_BANNER); }
    }

    /* ================= EMBASSY ================= */
    static void embassy(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level + 2);
        // grand hall with a central table ringed by seats
        c.fill(0, 1, 1, 0, 1, D - 3, Blocks.RED_CARPET);
        // The 3-by-3 around (0, D/2) is cleared, which also removes the carpet there. A fence post
        // at its centre, topped with white carpet, forms the table.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            if (dx == 0 && dz == 0) c.set(dx, 1, D / 2 + dz, p.fence); else c.set(dx, 1, D / 2 + dz, Blocks.AIR);
        c.set(0, 2, D / 2, Blocks.WHITE_CARPET);
        for (int dx = -2; dx <= 2; dx += 4)
            c.set(dx, 1, D / 2, c.stairs(Blocks.OAK_STAIRS, dx < 0 ? RIGHT : LEFT, false));
        c.set(0, 1, D / 2 - 2, c.stairs(Blocks.OAK_STAIRS, BACK, false));
        // The seats in front of and behind the table face BACK and OUT, so all four face it.
        c.set(0, 1, D / 2 + 2, c.stairs(Blocks.OAK_STAIRS, OUT, false));
        c.set(0, 1, D - 2, c.stairs(Blocks.OAK_STAIRS, OUT, false));       // host's throne
        c.set(0, 2, D - 2, Blocks.PURPLE_BANNER);
        // colour pennants along the side walls
        Block[] banners = { Blocks.RED_BANNER, Blocks.BLUE_BANNER, Blocks.GREEN_BANNER,
                Blocks.YELLOW_BANNER, Blocks.ORANGE_BANNER, Blocks.CYAN_BANNER };
        // 2+level banners alternate between the left wall (even i) and the right wall (odd i) at
        // y=3, moving two z per pair: i=0 and 1 at z=1, i=2 and 3 at z=3. Colours cycle through
        // the six entries.
        for (int i = 0; i < 2 + level; i++) c.set((i % 2 == 0) ? -hw + 1 : hw - 1, 3, 1 + (i / 2) * 2, banners[i % banners.length]);
        c.set(-hw + 1, 1, D - 2, Blocks.LECTERN);
        c.set(hw - 1, 1, D - 2, Blocks.CARTOGRAPHY_TABLE);
        // Flag posts five high stand at x=±3, z=-2, in front of the building, each with a banner
        // set at its top, y=5.
        for (int s : new int[]{-3, 3}) { c.post(s, -2, 5, false); c.set(s, 5, -2, banners[(s + 3) % banners.length]); } // gate flags
        doorLamp(c);
    }

    /* ================= SAWMILL ================= */
    static void sawmill(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // The mill passes windows=0, so its back wall is solid.
        shell(c, W, D, H, 0);
        lanterns(c, W, D, H, level);
        c.set(-hw + 1, 1, 1, Blocks.STONECUTTER);
        c.set(-hw + 1, 1, 3, Blocks.STONECUTTER);
        c.set(hw - 1, 1, 1, Blocks.CRAFTING_TABLE);
        c.chest(hw - 1, 1, D - 2, LEFT);
        c.set(0, 1, D - 2, Blocks.BARREL);
        c.set(-hw + 1, 1, D - 2, Blocks.BARREL);
        // log pile and plank racks beside the mill
        for (int i = 0; i < 6 + level; i++) { int x = hw + 1 + (i % 2), z = 1 + (i / 2);
            c.set(x, 1, z, i % 3 == 0 ? p.pillar : p.floor); if (i % 2 == 0) c.set(x, 2, z, p.floor); }
        for (int x = -hw + 1; x <= hw - 1; x += 2) c.set(x, 2, 2, x == 0 ? Blocks.AIR : Blocks.AIR);
        doorLamp(c);
    }

    /* ================= QUARRY / MASON ================= */
    static void masonry(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 0);
        lanterns(c, W, D, H, level);
        c.set(-hw + 1, 1, 1, Blocks.STONECUTTER);
        c.set(-hw + 1, 1, 2, Blocks.STONECUTTER);
        c.set(hw - 1, 1, 1, Blocks.GRINDSTONE);
        c.set(0, 1, D - 2, Blocks.CRAFTING_TABLE);
        c.chest(hw - 1, 1, D - 2, LEFT);
        c.set(-hw + 1, 1, D - 2, Blocks.BARREL);
        // stone stockpiles beside the workshop
        Block[] rocks = { Blocks.STONE, Blocks.ANDESITE, Blocks.COBBLESTONE, Blocks.DIORITE, Blocks.POLISHED_ANDESITE };
        // i%2 picks the column x=hw+1 or hw+2, (i/2)%3 the row z=1..3, and i/4 the layer. For
        // example, i=0..3 fill z=1..2 at y=1, i=4 lands at (hw+1, 2, 3) and i=6 at (hw+1, 2, 1).
        // Rock types cycle every five pieces.
        for (int i = 0; i < 5 + level; i++) c.set(hw + 1 + (i % 2), 1 + (i / 4), 1 + ((i / 2) % 3), rocks[i % rocks.length]);
        // The finished pieces stand outside the left wall at x=-hw-1, z=2, two high.
        c.set(-hw - 1, 1, 2, Blocks.SMOOTH_STONE); // finished pieces outside the side wall
        c.set(-hw - 1, 2, 2, Blocks.CHISELED_STONE_BRICKS);
        doorLamp(c);
    }

    /* ================= COOKERY ================= */
    static void cookery(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // Two smokers and a furnace line the left wall at z=1..3, all facing OUT.
        c.facingBlock(-hw + 1, 1, 1, Blocks.SMOKER, OUT);
        c.facingBlock(-hw + 1, 1, 2, Blocks.SMOKER, OUT);
        c.facingBlock(-hw + 1, 1, 3, Blocks.FURNACE, OUT);
        c.set(hw - 1, 1, 1, Blocks.BARREL);          // raw ingredients
        c.set(hw - 1, 1, 2, Blocks.CAULDRON);        // brew station
        c.set(hw - 1, 1, 3, Blocks.COMPOSTER);       // waste bin
        c.set(0, 1, 2, p.fence); c.set(0, 2, 2, Blocks.CAKE); // display by the door
        c.set(0, 1, D - 2, Blocks.CRAFTING_TABLE);
        c.chest(1, 1, D - 2, OUT);
        // The pot rack hangs chains at y=H-1 over x=-2, 0 and 2, one row in front of the back
        // workbench, with a brown carpet below each at H-2.
        for (int x = -2; x <= 2; x += 2) { c.set(x, H - 1, D - 3, Blocks.CHAIN); // hanging pot rack
            c.set(x, H - 2, D - 3, Blocks.BROWN_CARPET); }
        // The vent stack rises above the second smoker at (-hw+1, 2) and is topped with a campfire
        // at H+4.
        for (int y = H + 1; y <= H + 3; y++) c.set(-hw + 1, y, 2, Blocks.BRICKS); // ventilation stack
        c.set(-hw + 1, H + 4, 2, Blocks.CAMPFIRE);
        doorLamp(c);
    }

    /* ================= GLASSWORKS ================= */
    static void glassworks(Canvas c, int W, int D, int H, int level)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        shell(c, W, D, H, 1);
        lanterns(c, W, D, H, level);
        // The furnace and blast furnace stand against the left wall at z=1 and z=2, facing OUT.
        c.facingBlock(-hw + 1, 1, 1, Blocks.FURNACE, OUT);
        c.facingBlock(-hw + 1, 1, 2, Blocks.BLAST_FURNACE, OUT);
        c.set(hw - 1, 1, 1, Blocks.SAND);
        c.set(hw - 1, 1, 2, Blocks.SAND);
        c.set(hw - 1, 2, 1, Blocks.RED_SAND);
        c.set(0, 1, D - 2, Blocks.CRAFTING_TABLE);
        c.chest(hw - 1, 1, D - 2, LEFT);
        c.set(-hw + 1, 1, D - 2, Blocks.BARREL);
        // showcase of finished panes along the back
        for (int x = -2; x <= 2; x += 2) c.set(x, 2, D - 2, Blocks.GLASS_PANE);
        c.set(0, 1, 2, Blocks.GLASS);
        c.set(0, 1, 3, Blocks.LAVA_CAULDRON); // molten forge
        // The chimney rises above the furnace at (-hw+1, 1), three bricks high with a campfire at
        // H+4.
        for (int y = H + 1; y <= H + 3; y++) c.set(-hw + 1, y, 1, Blocks.BRICKS);
        c.set(-hw + 1, H + 4, 1, Blocks.CAMPFIRE);
        doorLamp(c);
    }

    /* ================= PEN (shepherd / cowhand / poultry) ================= */
    static void pen(Canvas c, int W, int D, int H, int level, int kind)
    {
        TribePalette p = c.pal;
        int hw = (W - 1) / 2;
        // barn shed at the back, open-air pen in front
        int roofD = 4;
        // The barn is two columns narrower than the plot (W-2) and four deep, at z=D-4..D-1. The
        // pen fence covers z=0..D-5 across the full width.
        shellAt(c, W - 2, roofD, H, D - roofD, 0);
        fenceRect(c, -hw, 0, hw, D - roofD - 1, 0);
        // The fence's back row z=D-5 lies against the barn's front wall at z=D-4. One cell on the
        // door axis is cleared to reach the barn door.
        c.set(0, 1, D - roofD - 1, Blocks.AIR); // opening to the barn door
        // The pen floor inside the fence is dirt for kind 2 and grass for the other kinds.
        for (int x = -hw + 1; x < hw; x++) for (int z = 1; z < D - roofD - 1; z++)
            c.set(x, 0, z, kind == 2 ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState());
        // fodder + trough visible from the gate
        c.set(-hw + 1, 1, 1, Blocks.HAY_BLOCK); c.set(-hw + 2, 1, 1, Blocks.HAY_BLOCK);
        c.set(hw - 1, 1, 1, Blocks.CAULDRON); // water trough
        c.set(hw - 1, 1, 2, Blocks.COMPOSTER);
        // barn interior
        c.set(0, 1, D - 2, Blocks.BARREL); // feed
        c.chest(1, 1, D - 2, OUT);
        c.set(-1, 1, D - 2, Blocks.HAY_BLOCK); // nesting / bedding
        // kind selects the extra barn fittings: 0 adds wool at x=±2, 1 adds a cauldron at x=2, and
        // 2 adds hay at x=-2, 0 and 2, all on row D-3.
        if (kind == 0) { c.set(2, 1, D - 3, Blocks.WHITE_WOOL); c.set(-2, 1, D - 3, Blocks.WHITE_WOOL); } // shearing racks
        if (kind == 1) { c.set(2, 1, D - 3, Blocks.CAULDRON); } // milking station
        if (kind == 2) { for (int x = -2; x <= 2; x += 2) c.set(x, 1, D - 3, Blocks.HAY_BLOCK); } // roost nests
        c.post(-hw, 0, 2, true);
        c.post( hw, 0, 2, true);
        // From level 3 a fence post with hay on top stands on the door axis two rows inside the
        // pen.
        if (level >= 3) { c.set(0, 1, 2, p.fence); c.set(0, 2, 2, Blocks.HAY_BLOCK); } // farmyard scarecrow-ish post
    }

    /**
     * Every member is static, and the private constructor prevents instances.
     */
    private Blueprints() {}
}
