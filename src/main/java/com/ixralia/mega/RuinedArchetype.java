/*
 * Presents another archetype under a new id, with its own chest and mob rates and no boss. Site
 * choice, radius and piece building go straight through to the base. Only assembly differs: it
 * runs the base's assemble as a callback passed to Archetypes.withRuin with the stored ruin value.
 */
package com.ixralia.mega;

import net.minecraft.util.RandomSource;

/** Wrapper that reuses another archetype's assemble(), overriding id,
 *  ruin level and economy rates. Sites come from the base archetype. */
public final class RuinedArchetype implements Archetype {
    private final String id;
    private final Archetype base;
    private final int ruin;
    private final float chest, mob;
    private final boolean underground;

    public RuinedArchetype(String id, Archetype base, int ruin, float chest, float mob) {
        this.id = id; this.base = base; this.ruin = ruin; this.chest = chest; this.mob = mob;
        // Underground is read from the base once, here, not on each call.
        this.underground = base.underground();
    }

    public String id() { return id; }
    public int radius() { return base.radius(); }
    public boolean underground() { return underground; }
    public boolean boss() { return false; }
    public float chestRate() { return chest; }
    public float mobRate() { return mob; }
    public Site site(Probe pr, int cx, int cz, RandomSource r) { return base.site(pr, cx, cz, r); }

    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        Archetypes.withRuin(ruin, () -> base.assemble(plan, s, r));
    }

    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        base.build(p, k, r);
    }
}
