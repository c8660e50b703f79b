/*
 * Defines the modular parts. Each part has a string id, a role (head, handle or guard) and an
 * integer cost. The role decides where a piece fits in a tool, and only heads pick the tool type.
 * byId finds the constant for a stored id by checking each one in declaration order.
 */
package com.ixralia.tool;

/** Modular pieces. Every part carries a material; heads decide the tool type. */
public enum PartType {
    // ---- handles ----
    ROD("rod", Role.HANDLE, 1),
    LONG_ROD("long_rod", Role.HANDLE, 2),
    GRIP("grip", Role.HANDLE, 1),
    // ---- guard ----
    GUARD("guard", Role.GUARD, 1),
    // ---- blade and polearm heads ----
    BLADE("blade", Role.HEAD, 2),
    GREATBLADE("greatblade", Role.HEAD, 4),
    KATANA_BLADE("katana_blade", Role.HEAD, 3),
    THIN_BLADE("thin_blade", Role.HEAD, 2),
    SHORT_BLADE("short_blade", Role.HEAD, 1),
    SPEAR_HEAD("spear_head", Role.HEAD, 2),
    HALBERD_HEAD("halberd_head", Role.HEAD, 4),
    SCYTHE_BLADE("scythe_blade", Role.HEAD, 3),
    // ---- other weapon heads ----
    AXE_HEAD("axe_head", Role.HEAD, 3),
    GREAT_AXE_HEAD("great_axe_head", Role.HEAD, 5),
    HAMMER_HEAD("hammer_head", Role.HEAD, 5),
    MACE_HEAD("mace_head", Role.HEAD, 4),
    ORB("orb", Role.HEAD, 2),
    WAND_TIP("wand_tip", Role.HEAD, 1),
    SCEPTER_HEAD("scepter_head", Role.HEAD, 3),
    KNUCKLES("knuckles", Role.HEAD, 3),
    CLAW_BLADES("claw_blades", Role.HEAD, 3),
    // ---- tool heads ----
    PICK_HEAD("pick_head", Role.HEAD, 3),
    HATCHET_HEAD("hatchet_head", Role.HEAD, 2),
    SHOVEL_HEAD("shovel_head", Role.HEAD, 1),
    HOE_HEAD("hoe_head", Role.HEAD, 2);

    /**
     * Matched exactly and case-sensitively by byId, so it must be unique across constants for
     * lookups to be unambiguous.
     */
    public final String id;
    public final Role role;
    /**
     * An integer weight per part, ranging from 1 to 5 among the listed constants.
     */
    public final int cost;

    public enum Role { HEAD, HANDLE, GUARD }

    PartType(String id, Role role, int cost) {
        this.id = id;
        this.role = role;
        this.cost = cost;
    }

    public boolean isHead() {
        return role == Role.HEAD;
    }

    /**
     * Returns null rather than throwing when nothing matches, and also for a null id since
     * equals(null) is false, so callers must null-check the result.
     */
    public static PartType byId(String id) {
        for (PartType p : values()) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }
}
