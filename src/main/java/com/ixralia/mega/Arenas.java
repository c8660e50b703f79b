package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Circular arena templates: Sanctum, Colosseum, Chasm, Throne and Ritual.
 * Every style gets a central altar and four guaranteed spawns.
 */
public final class Arenas {

	/** Arena style cycle: 0 Sanctum, 1 Colosseum, 2 Chasm, 3 Throne, 4 Ritual. */
	public static final int STYLES = 5;

	private Arenas() {
	}

	/**
	 * Style is taken modulo STYLES, so 7 builds Colosseum, and a negative style that is not a
	 * multiple of 5 falls to Ritual.
	 */
	public static void build(MegaKit k, int style, int cx, int y, int cz, int r, int h,
							 RandomSource rng) {
		// outer shell, hollow interior, floor and ceiling
		k.cyl(cx, cz, y - 3, y + h + 1, r + 3, k.pal.wall);
		// The interior is cleared after the solid shell, leaving walls three blocks thick; r=12,
		// h=10 clears radius 12 from y to y+9.
		k.cylClear(cx, cz, y, y + h - 1, r);
		k.cyl(cx, cz, y - 1, y - 1, r, k.pal.floor);
		k.cyl(cx, cz, y + h, y + h, r + 1, k.pal.wall);
		switch (style % STYLES) {
			case 0 -> sanctum(k, cx, y, cz, r, h, rng);
			case 1 -> colosseum(k, cx, y, cz, r, h, rng);
			case 2 -> chasm(k, cx, y, cz, r, h, rng);
			case 3 -> throne(k, cx, y, cz, r, h, rng);
			default -> ritual(k, cx, y, cz, r, h, rng);
		}
		// common: the altar + four spawns at half radius, on the diagonals (Chasm: on the bridges)
		k.altar(cx, y, cz);
		for (int i = 0; i < 4; i++) {
			double ang = i * Math.PI / 2 + (style % STYLES == 2 ? 0 : Math.PI / 4);
			k.spawnAlways(cx + (int) Math.round(Math.cos(ang) * r * 0.5), y,
					cz + (int) Math.round(Math.sin(ang) * r * 0.5), rng);
		}
	}

	private static int px(int cx, double ang, double r) {
		return cx + (int) Math.round(Math.cos(ang) * r);
	}

	// ---------------- styles ----------------

	/** Sanctum: concentric light rings, accented border and spokes, columns, braziers, chandeliers. */
	private static void sanctum(MegaKit k, int cx, int y, int cz, int r, int h, RandomSource rng) {
		for (int x = -r; x <= r; x++) {
			for (int z = -r; z <= r; z++) {
				double d = Math.sqrt(x * x + z * z);
				if (d > r + 0.5) continue;
				Block f = k.pal.floor;
				if (d > r - 2.5) {
					f = k.pal.accent;                            // border ring
					k.set(cx + x, y, cz + z, k.pal.floor);
				}
				// Light rings at radius 4 and r-5 win over the spokes, which follow both axes and
				// both diagonals only between radius 3 and r-5.
				if (Math.abs(d - (r - 5)) < 0.5 || Math.abs(d - 4) < 0.5) f = k.pal.light;
				else if ((Math.abs(x) < 1 || Math.abs(z) < 1 || Math.abs(Math.abs(x) - Math.abs(z)) < 1)
						&& d > 3 && d < r - 5) f = k.pal.accent;
				k.set(cx + x, y - 1, cz + z, f);
			}
		}
		// columns ring
		int n = Math.max(8, r);
		for (int i = 0; i < n; i++) {
			double ang = 2 * Math.PI * i / n;
			int x = px(cx, ang, r - 2), z = cz + (int) Math.round(Math.sin(ang) * (r - 2));
			k.column(x, y, z, h - 2);
			k.set(x, y + h - 1, z, k.pal.light);
		}
		// braziers on the diagonals
		for (int i = 0; i < 4; i++) {
			double ang = Math.PI * i / 2 + Math.PI / 4;
			k.brazier(px(cx, ang, 6.0), y, cz + (int) Math.round(Math.sin(ang) * 6.0));
		}
		// chandelier ring
		for (int i = 0; i < 6; i++) {
			double ang = Math.PI * i / 3.0;
			k.chandelier(px(cx, ang, 7.0), y + h - 1,
					cz + (int) Math.round(Math.sin(ang) * 7.0), 3 + (i % 2));
		}
		k.set(cx, y + h - 1, cz, k.pal.light);
	}

	/** Colosseum: sand floor, stepped tiers, gate arches, torch ring. */
	private static void colosseum(MegaKit k, int cx, int y, int cz, int r, int h, RandomSource rng) {
		// For r=15 the sand reaches radius 10; at d=12.3 the tier is 2, a stack from y-1 to y+1.
		int arena = r - 5;
		for (int x = -r; x <= r; x++) {
			for (int z = -r; z <= r; z++) {
				double d = Math.sqrt(x * x + z * z);
				if (d > r + 0.5) continue;
				if (d <= arena) {
					k.set(cx + x, y - 1, cz + z, ((x + z) & 1) == 0 ? Blocks.SAND : Blocks.SANDSTONE);
				} else {
					// tiers rising outward, one step per ring
					int tier = (int) (d - arena);
					// Stacks stop at five blocks, so tier 5 and beyond top out at y+3. The skull
					// goes one above the step top and is placed only below tier 5.
					for (int t = 0; t <= tier && t < 5; t++) {
						Block b = (t == tier || t == 4)
								? (tier % 2 == 0 ? k.pal.floor : k.pal.wall) : k.pal.wall;
						k.set(cx + x, y - 1 + t, cz + z, b);
					}
					// skull trim on the steps now and then
					if (tier < 5 && ((x + z) & 3) == 0 && k.chance(cx + x, y, cz + z, 0.3f))
						k.set(cx + x, y + tier, cz + z, Blocks.SKELETON_SKULL);
				}
			}
		}
		// gate arches on the four cardinals
		for (Direction dir : Direction.Plane.HORIZONTAL) {
			// This clears a gap three wide and four tall from the sand edge out to r, cutting
			// through the tiers. Swapping the step components turns w across the direction.
			for (int i = arena; i <= r; i++) for (int w = -1; w <= 1; w++) {
				int x = cx + dir.getStepX() * i + dir.getStepZ() * w;
				int z = cz + dir.getStepZ() * i + dir.getStepX() * w;
				k.fill(x, y, z, x, y + 3, z, Blocks.AIR);
				k.set(x, y - 1, z, k.pal.floor);
			}
			k.arch(cx + dir.getStepX() * (arena + 1), y + 3,
					cz + dir.getStepZ() * (arena + 1), dir.getClockWise(), 1);
		}
		// torch ring on the lip
		for (int i = 0; i < 16; i++) {
			double ang = Math.PI * i / 8.0;
			int x = px(cx, ang, arena + 0.5), z = cz + (int) Math.round(Math.sin(ang) * (arena + 0.5));
			if (k.isAir(x, y, z)) { k.set(x, y, z, k.pal.post); k.set(x, y + 1, z, Blocks.TORCH); }
		}
		// open the ceiling over the floor disc + chandeliers overhead
		k.cyl(cx, cz, y + h, y + h, arena, Blocks.AIR);
		k.chandelier(cx, y + h - 1, cz, 4);
		for (int i = 0; i < 8; i++) {
			double ang = Math.PI * i / 4.0;
			k.chandelier(px(cx, ang, arena - 2), y + h - 1,
					cz + (int) Math.round(Math.sin(ang) * (arena - 2)), 2);
		}
	}

	/** Chasm: central platform, lava/water pit, 4 bridges, braziers. */
	private static void chasm(MegaKit k, int cx, int y, int cz, int r, int h, RandomSource rng) {
		// For r=12 the platform reaches radius 4, the pit runs from 4 to 8, and the rim from 8
		// out. At r of 8 or less the pit ring is empty.
		int pit = r - 4, plat = 4;
		// lava for fiery palettes, otherwise a coin flip
		boolean lava = k.pal.fiery || k.chance(cx, y, cz, 0.5f);
		for (int x = -r; x <= r; x++) {
			for (int z = -r; z <= r; z++) {
				double d = Math.sqrt(x * x + z * z);
				if (d > r + 0.5) continue;
				if (d <= plat) {                                  // central platform
					k.set(cx + x, y - 1, cz + z, d > plat - 1.2 ? k.pal.accent : k.pal.floor);
				} else if (d <= pit) {                            // the pit
					k.fill(cx + x, y - 9, cz + z, cx + x, y - 2, cz + z,
							lava ? Blocks.LAVA : Blocks.WATER);
					k.set(cx + x, y - 10, cz + z, k.pal.wall);    // seal the bottom
					k.set(cx + x, y - 1, cz + z, Blocks.AIR);
				} else {                                          // the rim ring
					k.set(cx + x, y - 1, cz + z, d > r - 1.5 ? k.pal.accent : k.pal.floor);
				}
			}
		}
		// 4 bridges across the pit
		for (Direction dir : Direction.Plane.HORIZONTAL) {
			for (int i = plat; i <= pit + 1; i++) {
				for (int w = -2; w <= 2; w++) {
					int x = cx + dir.getStepX() * i + dir.getStepZ() * w;
					int z = cz + dir.getStepZ() * i + dir.getStepX() * w;
					k.set(x, y - 1, z, Math.abs(w) == 2 ? k.pal.accent : k.pal.floor);
					if (Math.abs(w) == 2 && i % 2 == 0) k.set(x, y, z, k.pal.post);
				}
			}
		}
		// pit-rim columns + braziers
		for (int i = 0; i < 8; i++) {
			// The π/8 offset keeps the columns off the cardinal bridges. The floor block rebuilds
			// the layer cleared over the pit beneath each column.
			double ang = Math.PI * i / 4.0 + Math.PI / 8;
			int x = px(cx, ang, pit - 1), z = cz + (int) Math.round(Math.sin(ang) * (pit - 1));
			k.set(x, y - 1, z, k.pal.floor);
			k.column(x, y, z, h - 2);
		}
		for (int i = 0; i < 4; i++) {
			double ang = Math.PI * i / 2 + Math.PI / 4;
			k.brazier(px(cx, ang, plat - 1.5), y, cz + (int) Math.round(Math.sin(ang) * (plat - 1.5)));
		}
		// central chandelier over the platform
		k.chandelier(cx, y + h - 1, cz, 5);
	}

	/** Throne: runner, dais + throne, aisle pillars, banners, statues. */
	private static void throne(MegaKit k, int cx, int y, int cz, int r, int h, RandomSource rng) {
		// checkered floor with a runner along z
		for (int x = -r; x <= r; x++) {
			for (int z = -r; z <= r; z++) {
				double d = Math.sqrt(x * x + z * z);
				if (d > r + 0.5) continue;
				// Integer division truncates toward zero, so the checker cells next to an axis
				// span five blocks instead of three.
				Block f = ((x / 3 + z / 3) & 1) == 0 ? k.pal.floor : k.pal.wall;
				if (Math.abs(x) <= 1) f = k.pal.accent;              // runner axis
				if (d > r - 1.5) f = k.pal.accent;                   // border
				k.set(cx + x, y - 1, cz + z, f);
				// Carpet stops four rows short of the -z edge, where the dais stands.
				if (Math.abs(x) <= 1 && z > -r + 4) k.set(cx + x, y, cz + z, k.pal.carpet);
			}
		}
		// aisle pillars + chandeliers; braziers further out
		for (int z = -r + 4; z <= r - 4; z += 4) {
			for (int s : new int[]{-1, 1}) {
				int x = cx + s * 6;
				if (Math.sqrt(36 + z * z) > r - 2) continue;
				k.column(x, y, cz + z, h - 2);
				k.chandelier(cx + s * 3, y + h - 1, cz + z, 2);
				k.brazier(cx + s * 9, y, cz + z + 2);
			}
		}
		// dais + throne at the -z end
		int back = -r + 3;
		// Three steps, each one higher, one block nearer the back and one narrower per side: 13,
		// 11, then 9 wide. Cells outside radius r are left out.
		for (int i = 0; i < 3; i++) for (int x = -6 + i; x <= 6 - i; x++) {
			if (Math.sqrt(x * x + (back + 2 - i) * (back + 2 - i)) < r) {
				k.set(cx + x, y + i, cz + back + 2 - i, k.pal.accent);
			}
		}
		k.stair(cx, y + 3, cz + back + 1, k.pal.accentStairs, Direction.SOUTH, false);
		k.set(cx, y + 4, cz + back + 1, k.pal.accent);
		k.fill(cx - 1, y + 3, cz + back, cx + 1, y + 6, cz + back, k.pal.pillar); // throne block
		// banners flanking the dais + one above the throne
		for (int s : new int[]{-1, 1}) {
			k.set(cx + s, y + 3, cz + back + 1, k.pal.accent);   // dais edge cap
			k.banner(cx + s * 4, y + 8, cz + back + 2, Direction.SOUTH);
		}
		k.banner(cx, y + 9, cz + back + 2, Direction.SOUTH);     // above the throne block
		// flanking statues down the aisles
		for (int i = -r; i <= r; i += 4) for (int s : new int[]{-1, 1}) {
			// This needs r of 12 or more; smaller arenas get no statues.
			if (Math.sqrt(s * 10 * (s * 10) + i * i) < r - 1) {
				k.statue(cx + s * 10, y, cz + i,
						s < 0 ? Direction.EAST : Direction.WEST); // facing the centre line
			}
		}
	}

	/** Ritual: star floor, 5 amethyst-topped pillars, chandelier ring, braziers. */
	private static void ritual(MegaKit k, int cx, int y, int cz, int r, int h, RandomSource rng) {
		for (int x = -r; x <= r; x++) {
			for (int z = -r; z <= r; z++) {
				double d = Math.sqrt(x * x + z * z);
				if (d > r + 0.5) continue;
				Block f = k.pal.floor;
				// the five star edges as light lines
				for (int p = 0; p < 5; p++) {
					// Stepping 4π/5 joins every second vertex of a pentagon, so the five segments
					// draw a pentagram on radius r-3.
					double a0 = 4 * Math.PI * p / 5.0, a1 = 4 * Math.PI * (p + 1) / 5.0;
					double x0 = Math.cos(a0) * (r - 3), z0 = Math.sin(a0) * (r - 3);
					double x1 = Math.cos(a1) * (r - 3), z1 = Math.sin(a1) * (r - 3);
					// distance from point to segment
					double t = Math.max(0, Math.min(1, ((x - x0) * (x1 - x0) + (z - z0) * (z1 - z0))
							/ ((x1 - x0) * (x1 - x0) + (z1 - z0) * (z1 - z0))));
					// t is clamped to [0, 1] so the nearest point stays on the segment; dist < 0.8
					// draws lines about one and a half blocks wide.
					double dist = Math.hypot(x - (x0 + t * (x1 - x0)), z - (z0 + t * (z1 - z0)));
					if (dist < 0.8) f = k.pal.light;
				}
				if (Math.abs(d - (r - 3)) < 0.7) f = k.pal.accent;   // vertex ring
				if (d < 2.5) f = k.pal.accent;                       // core
				k.set(cx + x, y - 1, cz + z, f);
			}
		}
		// 5 pillars around the vertex ring
		for (int p = 0; p < 5; p++) {
			double a = 2 * Math.PI * p / 5.0 - Math.PI / 2;
			int x = px(cx, a, r - 3), z = cz + (int) Math.round(Math.sin(a) * (r - 3));
			k.fill(x, y, z, x, y + 8, z, k.pal.pillar);
			k.fill(x - 1, y, z, x + 1, y, z, k.pal.accent);  // base cross
			k.fill(x, y, z - 1, x, y, z + 1, k.pal.accent);
			k.set(x, y + 9, z, k.pal.light);                 // crown
			k.set(x, y + 10, z, Blocks.AMETHYST_BLOCK);      // the crystal
			// upright clusters two blocks out from the shaft
			for (Direction d : Direction.Plane.HORIZONTAL) {
				k.set(x + d.getStepX() * 2, y, z + d.getStepZ() * 2,
						Blocks.AMETHYST_CLUSTER.defaultBlockState()
								.setValue(AmethystClusterBlock.FACING, Direction.UP));
			}
		}
		// chandelier ring
		for (int i = 0; i < 10; i++) {
			double ang = Math.PI * i / 5.0;
			k.chandelier(px(cx, ang, r - 6), y + h - 1,
					cz + (int) Math.round(Math.sin(ang) * (r - 6)), 3 + (i & 1));
		}
		// a pair of braziers beside the centre
		k.brazier(cx - 3, y, cz);
		k.brazier(cx + 3, y, cz);
	}
}
