package com.ixralia.trinket;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * El contenido de los trinkets del jugador: una lista paralela a
 * {@link TrinketSlot#LAYOUT}, index = slot. Inmutable por fuera:
 * las mutaciones devuelven una copia nueva.
 */
public record TrinketBag(List<ItemStack> stacks) {

	/** Nº de slots. */
	public static final int SIZE = TrinketSlot.LAYOUT.length;

	/**
	 * Any list length decodes; the constructor pads or trims it to SIZE, so saved data with a
	 * different slot count still loads.
	 */
	public static final Codec<TrinketBag> CODEC = ItemStack.OPTIONAL_CODEC.listOf()
			.xmap(TrinketBag::new, TrinketBag::stacks);

	public static final StreamCodec<RegistryFriendlyByteBuf, TrinketBag> STREAM_CODEC =
			ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(TrinketBag::new, TrinketBag::stacks);

	public TrinketBag {
		// Ajuste defensivo a SIZE: las listas más cortas se rellenan con vacíos
		// y las más largas se recortan, así el índice siempre es válido.
		List<ItemStack> fixed = new ArrayList<>(SIZE);
		for (int i = 0; i < SIZE; i++) {
			// Each stack is copied on the way in, so later changes to the caller's stacks never
			// reach the bag.
			fixed.add(i < stacks.size() ? stacks.get(i).copy() : ItemStack.EMPTY);
		}
		stacks = List.copyOf(fixed);
	}

	/** Mochila vacía. */
	public static TrinketBag empty() {
		return new TrinketBag(List.of());
	}

	public ItemStack get(int i) {
		return stacks.get(i);
	}

	/** Copia con el slot {@code i} reemplazado. */
	public TrinketBag with(int i, ItemStack stack) {
		List<ItemStack> copy = new ArrayList<>(stacks);
		// An index outside 0..SIZE-1 throws. The stack is copied again by the constructor.
		copy.set(i, stack.copy());
		return new TrinketBag(copy);
	}
}
