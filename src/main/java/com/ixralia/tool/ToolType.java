/*
 * Defines every modular tool and weapon type as a table row: the part types that make it up, its
 * base stat numbers, an optional block tag it mines, and the class names it suits. The constructor
 * stores each row and turns the class names into ids with Ixralia.id. The static lookups byHead
 * and byId scan values() in declaration order and return the first match, or null when nothing
 * matches. partCount and isWeapon read only the stored row and the constant's identity.
 */
package com.ixralia.tool;

import com.ixralia.Ixralia;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Modular tool and weapon types: which parts they are built from, their base
 * stats, the blocks they mine and the classes they suit.
 */
public enum ToolType
{
	// head / handle / guard   dmg spd  rch  kb   sp  dur  sweep headScl            mines
	SWORD     ("sword",     PartType.BLADE,        PartType.ROD, PartType.GUARD, 3.0f, -2.4f, 0.0f, 0.0f, 0.00f, 1.0f, true,  1.00f, null,
	           "swordsman", "knight", "paladin", "valor", "commander"),
	GREATSWORD("greatsword",PartType.GREATBLADE,  PartType.ROD, PartType.GUARD, 5.0f, -3.0f, 0.5f, 0.3f, 0.00f, 1.2f, true,  1.30f, null,
	           "knight", "swordsman", "barbarian", "forward"),
	KATANA    ("katana",    PartType.KATANA_BLADE,PartType.GRIP,   PartType.GUARD, 3.5f, -2.0f, 0.0f, 0.0f, 0.00f, 0.9f, true,  1.05f, null,
	           "samurai", "swordsman", "dancer"),
	RAPIER    ("rapier",    PartType.THIN_BLADE,  PartType.GRIP,   PartType.GUARD, 2.5f, -1.6f, 0.5f, 0.0f, 0.00f, 0.8f, false, 0.95f, null,
	           "dancer", "swordsman", "thief", "samurai"),
	/**
	 * DAGGER has no guard, so partCount gives 2 for it, as it does for SPEAR, SCYTHE and the other
	 * rows with a null guard.
	 */
	DAGGER    ("dagger",    PartType.SHORT_BLADE, PartType.GRIP,   null,  1.5f, -1.4f, 0.0f, 0.0f, 0.00f, 0.7f, false, 0.80f, null,
	           "thief", "dancer", "hunter"),
	SPEAR     ("spear",     PartType.SPEAR_HEAD,  PartType.LONG_ROD, null,3.5f, -2.8f, 1.0f, 0.0f, 0.00f, 1.0f, false, 1.10f, null,
	           "lancer", "ashura", "driller", "rider", "driver"),
	HALBERD   ("halberd",   PartType.HALBERD_HEAD,PartType.LONG_ROD, PartType.GUARD,6.0f, -3.1f, 1.0f, 0.2f, 0.00f, 1.2f, true,  1.25f, null,
	           "lancer", "ashura", "knight", "commander"),
	SCYTHE    ("scythe",    PartType.SCYTHE_BLADE,PartType.LONG_ROD, null,5.5f, -3.0f, 0.5f, 0.0f, 0.00f, 1.0f, true,  1.20f, null,
	           "necromancer", "devourer", "berserk", "ashura"),
	BATTLEAXE ("battleaxe", PartType.AXE_HEAD,    PartType.ROD,  null, 6.0f, -3.0f, 0.0f, 0.2f, 0.00f, 1.1f, false, 1.20f, BlockTags.MINEABLE_WITH_AXE,
	           "berserk", "barbarian", "tank", "forward"),
	GREATAXE  ("greataxe",  PartType.GREAT_AXE_HEAD,PartType.LONG_ROD, null,8.0f, -3.3f, 0.5f, 0.4f, 0.00f, 1.3f, false, 1.50f, BlockTags.MINEABLE_WITH_AXE,
	           "berserk", "barbarian", "tank"),
	WARHAMMER ("warhammer", PartType.HAMMER_HEAD, PartType.ROD, PartType.GUARD, 7.0f, -3.2f, 0.0f, 1.0f, 0.00f, 1.3f, false, 1.40f, BlockTags.MINEABLE_WITH_PICKAXE,
	           "tank", "paladin", "forward", "devourer", "artificer"),
	MACE      ("mace",      PartType.MACE_HEAD,   PartType.ROD,  null, 4.5f, -2.8f, 0.0f, 0.5f, 0.00f, 1.1f, false, 1.10f, null,
	           "paladin", "monk", "tank", "support", "priest"),
	/**
	 * STAFF, WAND and SCEPTER are the only rows with a spellPower above zero (0.12, 0.07 and
	 * 0.08); every other row passes 0.00.
	 */
	STAFF     ("staff",     PartType.ORB,        PartType.LONG_ROD,null,  1.5f, -2.6f, 0.0f, 0.0f, 0.12f, 0.9f, false, 0.80f, null,
	           "mage", "sorcerer", "necromancer", "elementalist", "summoner", "druid", "soul_resonator", "astral_being"),
	WAND      ("wand",      PartType.WAND_TIP,   PartType.GRIP,    null, 1.0f, -1.8f, 0.0f, 0.0f, 0.07f, 0.7f, false, 0.60f, null,
	           "mage", "support", "enhancer", "bard", "artificer"),
	SCEPTER   ("scepter",   PartType.SCEPTER_HEAD,PartType.ROD, PartType.GUARD, 2.5f, -2.6f, 0.0f, 0.0f, 0.08f, 0.9f, false, 0.90f, null,
	           "support", "priest", "enhancer", "commander", "paladin"),
	/**
	 * GAUNTLETS is the only row with a null handle, so its parts are the head and the guard.
	 */
	GAUNTLETS ("gauntlets", PartType.KNUCKLES,   null,   PartType.GUARD, 2.5f, -1.8f, 0.0f, 0.0f, 0.00f, 1.0f, false, 1.00f, null,
	           "striker", "monk", "forward", "astral_being", "devourer"),
	CLAWS     ("claws",     PartType.CLAW_BLADES,PartType.GRIP,    null, 2.0f, -1.2f, 0.0f, 0.0f, 0.00f, 0.8f, false, 0.90f, null,
	           "tamer", "devourer", "thief", "hunter"),
	PICKAXE   ("pickaxe",   PartType.PICK_HEAD,  PartType.ROD,  PartType.GUARD, 1.0f, -2.8f, 0.0f, 0.0f, 0.00f, 1.0f, false, 0.50f, BlockTags.MINEABLE_WITH_PICKAXE,
	           "driller", "artificer"),
	AXE       ("axe",       PartType.HATCHET_HEAD,PartType.ROD, PartType.GUARD, 5.0f, -3.0f, 0.0f, 0.0f, 0.00f, 1.0f, false, 0.90f, BlockTags.MINEABLE_WITH_AXE,
	           "berserk", "barbarian"),
	/**
	 * SHOVEL and HOE pass no class names, so their classes list is empty.
	 */
	SHOVEL    ("shovel",    PartType.SHOVEL_HEAD,PartType.ROD,  PartType.GUARD, 1.5f, -3.0f, 0.0f, 0.0f, 0.00f, 1.0f, false, 0.50f, BlockTags.MINEABLE_WITH_SHOVEL),
	HOE       ("hoe",       PartType.HOE_HEAD,   PartType.ROD,  PartType.GUARD, 0.5f, -1.0f, 0.0f, 0.0f, 0.00f, 1.0f, false, 0.30f, BlockTags.MINEABLE_WITH_HOE);

	public final String id;
	public final PartType head;
	public final PartType handle;      // null = no handle part
	/**
	 * Null means no guard part, as with handle.
	 */
	public final PartType guard;
	public final float damage;
	/**
	 * Every row gives a negative value, from -3.3 for GREATAXE up to -1.0 for HOE.
	 */
	public final float speed;           // attack-speed offset
	public final float reach;
	public final float knockback;
	public final float spellPower;
	public final float durabilityMultiplier;
	public final boolean sweep;
	public final float headScale;
	/**
	 * Only BATTLEAXE, GREATAXE, WARHAMMER, PICKAXE, AXE, SHOVEL and HOE set a tag; the other rows
	 * leave it null.
	 */
	public final TagKey<Block> mines;

	public static final float AFFINITY_BONUS = 0.15f;
	public static final float ATTUNED_BONUS = 0.25f;
	public static final float ATTUNED_PENALTY = 0.50f;

	/**
	 * An immutable list of namespaced ids, built once when the enum class initializes.
	 */
	public static final List<ResourceLocation> ARCHERY_CLASSES =
		List.of(Ixralia.id("archer"), Ixralia.id("hunter"), Ixralia.id("druid"), Ixralia.id("rider"));

	public final List<ResourceLocation> classes;

	ToolType(String id, PartType head, PartType handle, PartType guard,
	         float damage, float speed, float reach, float knockback, float spellPower,
	         float durabilityMultiplier, boolean sweep, float headScale,
	         TagKey<Block> mines, String... classes)
	{
		this.id = id;
		this.head = head;
		this.handle = handle;
		this.guard = guard;
		this.damage = damage;
		this.speed = speed;
		this.reach = reach;
		this.knockback = knockback;
		this.spellPower = spellPower;
		this.durabilityMultiplier = durabilityMultiplier;
		this.sweep = sweep;
		this.headScale = headScale;
		this.mines = mines;
		// Keeps the names in the order the row lists them; a row with no names gets an empty list
		// rather than null.
		this.classes = Arrays.stream(classes).map(Ixralia::id).toList();
	}

	/**
	 * Excludes exactly the four gathering tools, so BATTLEAXE, GREATAXE and WARHAMMER count as
	 * weapons even though they also mine blocks.
	 */
	public boolean isWeapon() { return this != PICKAXE && this != SHOVEL && this != HOE && this != AXE; }

	public int partCount()
	{
		// The head is counted unconditionally; for example, SWORD gives 1 + 1 + 1 = 3 and
		// GAUNTLETS gives 1 + 0 + 1 = 2.
		return 1 + (handle != null ? 1 : 0) + (guard != null ? 1 : 0);
	}

	public static ToolType byHead(PartType head)
	{
		// Each row uses a different head part, so at most one type can match; a part that is never
		// a head, such as ROD, or a null argument, finds nothing.
		for (ToolType t : values()) if (t.head == head) return t;
		// Callers must handle null here before reading fields of the result.
		return null;
	}

	public static ToolType byId(String id)
	{
		// Exact, case-sensitive comparison on the lower-case ids; a null argument matches nothing,
		// because equals(null) is false.
		for (ToolType t : values()) if (t.id.equals(id)) return t;
		return null;
	}
}
