/*
 * Loads the trinket catalogue once, when the class is initialised, from a JSON resource on the
 * classpath, turning each entry of its "trinkets" array into one kind. Kinds are kept in file
 * order in an unmodifiable list and in a map by id. A missing resource or an I/O error throws
 * IllegalStateException, and a decode error in an entry also throws, so class initialisation fails
 * instead of leaving a partial catalogue.
 */
package com.ixralia.trinket;

import com.ixralia.ability.AbilityDefinition;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.Rarity;
import com.ixralia.rpg.Stat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * El catálogo de trinkets: data-driven, leído de {@code /data/ixralia/roster/trinkets.json}
 * (generado por {@code tools/gen-trinkets.js}). Cada {@link TrinketItem}
 * referencia su kind.
 *
 * <p>Regla de escalado por nivel: flat = valor de {@code stats/specials} ×
 * {@code 1 + ilvl/50}.
 */
public final class TrinketKind {

	/** Un modificador de attribute definido en el catálogo. */
	public record Attr(ResourceLocation attribute, double amount, AttributeModifier.Operation operation) {
	}

	private static final List<TrinketKind> ALL;
	/**
	 * Filled after ALL is built; with a duplicated id the later entry wins here while both stay in
	 * ALL.
	 */
	private static final Map<String, TrinketKind> BY_ID = new LinkedHashMap<>();

	static {
		List<TrinketKind> list = new ArrayList<>();
		try (InputStream in = TrinketKind.class
				.getResourceAsStream("/data/ixralia/roster/trinkets.json")) {
			// getResourceAsStream returns null rather than throwing when the file is absent, hence
			// the explicit check.
			if (in == null)
				throw new IllegalStateException(
						"Falta data/ixralia/roster/trinkets.json (ejecuta node tools/gen-trinkets.js)");
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject();
			for (JsonElement e : root.getAsJsonArray("trinkets"))
				list.add(new TrinketKind(e.getAsJsonObject()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ALL = Collections.unmodifiableList(list);
		for (TrinketKind k : ALL)
			BY_ID.put(k.id, k);
	}

	public final String id;
	public final TrinketSlot slot;
	public final Rarity rarity;
	public final int minLevel;
	/** Stats flat. */
	public final Map<Stat, Integer> stats = new EnumMap<>(Stat.class);
	/** Especiales por tipo de affix. */
	public final Map<AffixType, Float> specials = new EnumMap<>(AffixType.class);
	public final List<Attr> attributes = new ArrayList<>();
	public final List<String> effects = new ArrayList<>();
	public final List<AbilityDefinition.Trigger> triggers = new ArrayList<>();

	/**
	 * Only id, slot and rarity are required; min_level defaults to 1, the other sections to empty,
	 * and an attribute without operation to ADD_VALUE, which the tooltip scales by item level.
	 */
	private TrinketKind(JsonObject j) {
		this.id = j.get("id").getAsString();
		this.slot = TrinketSlot.byId(j.get("slot").getAsString());
		// Rarity, special keys, operations and triggers go through their codecs, and getOrThrow
		// turns any decode error into an exception.
		this.rarity = Rarity.CODEC.parse(JsonOps.INSTANCE, j.get("rarity")).getOrThrow();
		this.minLevel = j.has("min_level") ? j.get("min_level").getAsInt() : 1;
		if (j.has("stats"))
			for (var e : j.getAsJsonObject("stats").entrySet())
				stats.put(Stat.byId(e.getKey()), e.getValue().getAsInt());
		if (j.has("specials"))
			for (var e : j.getAsJsonObject("specials").entrySet())
				specials.put(AffixType.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive(e.getKey()))
						.getOrThrow(), e.getValue().getAsFloat());
		if (j.has("attributes"))
			for (JsonElement e : j.getAsJsonArray("attributes")) {
			JsonObject o = e.getAsJsonObject();
			attributes.add(new Attr(
					ResourceLocation.parse(o.get("attribute").getAsString()),
					o.get("amount").getAsDouble(),
					o.has("operation")
							? AttributeModifier.Operation.CODEC.parse(JsonOps.INSTANCE, o.get("operation"))
									.getOrThrow()
							: AttributeModifier.Operation.ADD_VALUE));
		}
		if (j.has("effects"))
			for (JsonElement e : j.getAsJsonArray("effects")) effects.add(e.getAsString());
		if (j.has("triggers"))
			for (JsonElement e : j.getAsJsonArray("triggers"))
				triggers.add(AbilityDefinition.Trigger.CODEC.parse(JsonOps.INSTANCE, e).getOrThrow());
	}

	public static List<TrinketKind> values() {
		return ALL;
	}

	public static TrinketKind byId(String id) {
		// Returns null for an unknown id.
		return BY_ID.get(id);
	}

	/** Factor de escalado por item level. */
	public static float scale(int itemLevel) {
		// E.g. item level 25 gives 1.5 and 50 gives 2.0; negative levels clamp to 0, giving 1.
		return 1f + Math.max(0, itemLevel) / 50f;
	}
}
