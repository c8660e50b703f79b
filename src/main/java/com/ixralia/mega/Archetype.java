package com.ixralia.mega;

import net.minecraft.util.RandomSource;

/**
 * A family of megabuild designs: resolves its site, describes its plan
 * and places its blocks.
 */
public interface Archetype {

	/**
	 * Also the registry key. Builds find archetypes by the part-name prefix before the first '.',
	 * so an id that contains '.' is never found.
	 */
	String id();

	int radius();

	/** Whether the build sits below ground. */
	boolean underground();

	/** Scales chest rates for this archetype. */
	default float chestRate() {
		return 1.0f;
	}

	/** Scales mob rates for this archetype. */
	default float mobRate() {
		return 1.0f;
	}

	/** Whether the build gets a boss. */
	default boolean boss() {
		return true;
	}

	/** Flatten the terrain before building; on for everything above ground. */
	default boolean terraform() {
		// This follows underground() unless it is overridden too.
		return !underground();
	}

	Site site(Probe probe, int ox, int oz, RandomSource rng);

	void assemble(MegaPlan plan, Site site, RandomSource rng);

	/** Place everything; coordinates are absolute. */
	void build(MegaPiece p, MegaKit k, RandomSource rng);

	interface Probe {
		int height(int x, int z);

		int seaLevel();

		int minY();
	}

	record Site(int cx, int cz, int ground, int surface, int floorY, int dir) {
	}
}
