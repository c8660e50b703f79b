package com.ixralia.mega;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;

/**
 * Registry + dispatch. Part names key the archetype by their prefix
 * before the first '.'.
 */
public final class Archetypes {

	private static final Map<String, Archetype> ALL = new LinkedHashMap<>();

	/** Per-thread ruin override for the build currently running. */
	private static final ThreadLocal<Integer> RUIN = new ThreadLocal<>();

	public static int ruinOr(int fullMax) {
		Integer r = RUIN.get();
		return r == null ? fullMax : r;
	}

	static void withRuin(int ppm, Runnable build) {
		RUIN.set(ppm);
		try {
			build.run();
		} finally {
			// Cleared in finally, so a build that throws cannot leave its override on the thread
			// for later builds.
			RUIN.remove();
		}
	}

	private static void register(Archetype a) {
		// A repeated id replaces the earlier archetype but keeps its first position in ids().
		ALL.put(a.id(), a);
	}

	public static Archetype get(String id) {
		return ALL.get(id);
	}

	public static Iterable<String> ids() {
		return ALL.keySet();
	}

	public static void build(MegaPiece p, MegaKit k, RandomSource rng) {
		int dot = p.part.indexOf('.');
		// The prefix before the first '.' picks the archetype, so "keep.hall" looks up "keep". A
		// part with no dot is used whole, and an unknown prefix places nothing.
		Archetype a = ALL.get(dot < 0 ? p.part : p.part.substring(0, dot));
		if (a != null) {
			a.build(p, k, rng);
		}
	}

	/**
	 * Set the kit's chest and mob rates from this piece's archetype.
	 * Unknown parts: rates untouched.
	 */
	public static void tune(MegaPiece p, MegaKit k) {
		int dot = p.part.indexOf('.');
		Archetype a = ALL.get(dot < 0 ? p.part : p.part.substring(0, dot));
		if (a != null) {
			k.chestRate = a.chestRate();
			k.mobRate = a.mobRate();
			// This applies on top of the archetype's own rates, so they compound: 1.0 and 1.0
			// become 0.8 and 0.4.
			if (p.dungeon.endsWith("|lm")) {
				// sparser budgets: chests -20%, mobs -60%
				k.chestRate *= 0.8f;
				k.mobRate *= 0.4f;
			}
		}
	}

	static {
		// cell families
		register(new KeepArchetype());
		register(new DelveArchetype());
		register(new CavernArchetype());
		register(new PyramidArchetype());
		register(new LabyrinthArchetype());
		register(new SpireArchetype());
		register(new CathedralArchetype());
		register(new CityArchetype());
		for (Archetype a : Wild.monuments()) {
			register(a);
		}
		for (Archetype a : WildCamps.all()) {
			register(a);
		}
		for (Archetype a : WildRemains.all()) {
			register(a);
		}
		// landmark suites
		register(new PortMine.Port());
		register(new PortMine.Mine());
		register(new GrandLandmarks.SkyTemple());
		register(new GrandLandmarks.LibraryRuin());
		register(new GrandLandmarks.TitanGate());
		// tiled suites
		register(new TempleArchetypes.Ziggurat());
		register(new TempleArchetypes.GrandTemple());
		register(new TempleArchetypes.Amphitheater());
		// ruined variants wrapping the base archetypes registered above
		register(new RuinedArchetype("lm_ruined_cathedral",
				get("cathedral"), 65, 0.5f, 0.25f));
		// Each wrapper must be registered after its base, because get() returns null for an id not
		// yet registered.
		register(new RuinedArchetype("lm_fort_ruin",
				get("keep"), 60, 0.5f, 0.25f));
		register(new RuinedArchetype("lm_sand_pyramid",
				get("pyramid"), 40, 0.5f, 0.25f));
		register(new RuinedArchetype("lm_buried_temple",
				get("delve"), 45, 0.5f, 0.25f));
	}

	private Archetypes() {
	}
}
