package com.ixralia.trinket;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Los huecos de trinket. {@link #LAYOUT} es el orden de la mochila de trinkets
 * ({@link TrinketBag}): un hueco por tipo salvo el anillo, que tiene dos. Clave
 * de idioma: {@code ixralia.trinket.slot.<id>}.
 */
public enum TrinketSlot {
	HAT("hat"),
	AMULET("amulet"),
	CAPE("cape"),
	GLOVES("gloves"),
	BELT("belt"),
	TALISMAN("talisman"),
	RING("ring");

	/** Índice de la mochila → hueco. */
	public static final TrinketSlot[] LAYOUT = { HAT, AMULET, CAPE, GLOVES, BELT, TALISMAN, RING, RING };

	/** El id de {@code trinkets.json} ("slot"). */
	public final String id;

	TrinketSlot(String id) {
		this.id = id;
	}

	public MutableComponent displayName() {
		return Component.translatable("ixralia.trinket.slot." + id);
	}

	/** Por id del catálogo; un id desconocido es un error del JSON. */
	public static TrinketSlot byId(String id) {
		for (TrinketSlot s : values())
			if (s.id.equals(id))
				return s;
		throw new IllegalStateException("Hueco de trinket desconocido: " + id);
	}
}
