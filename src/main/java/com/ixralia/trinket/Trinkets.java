package com.ixralia.trinket;

import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearData;
import com.ixralia.loot.LootRoller;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro de los trinkets: un ítem {@code trinket_<id>} por cada {@link TrinketKind}
 * del catálogo y el menú de la mochila de trinkets. Además crea trinkets con sus
 * datos de equipo (nivel y afijos tirados) para el botín y las tiendas.
 */
public final class Trinkets {

	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ixralia");

	/** Kind → su ítem. */
	public static final Map<TrinketKind, DeferredItem<TrinketItem>> BY_KIND = new LinkedHashMap<>();

	static {
		for (TrinketKind k : TrinketKind.values())
			BY_KIND.put(k, ITEMS.register("trinket_" + k.id,
					() -> new TrinketItem(k, new Item.Properties().stacksTo(1))));
	}

	public static final DeferredHolder<MenuType<?>, MenuType<TrinketMenu>> MENU = MENUS.register("trinkets",
			() -> new MenuType<>(TrinketMenu::new, FeatureFlags.DEFAULT_FLAGS));

	/** Margen de nivel: salen trinkets de hasta 15 niveles por encima del ítem. */
	private static final int LEVEL_MARGIN = 15;

	private Trinkets() {
	}

	public static void register(IEventBus bus) {
		ITEMS.register(bus);
		MENUS.register(bus);
	}

	/**
	 * Un trinket al azar para ese nivel: tira la rareza (nunca por debajo de
	 * {@code floor}, con la suerte a favor) y elige un kind de esa rareza cuyo
	 * nivel mínimo no pase de {@code itemLevel + 15}; los comunes siempre valen.
	 * Si no hay ninguno de esa rareza, baja de rareza hasta encontrarlo.
	 */
	public static ItemStack random(RandomSource random, int itemLevel, float luck, Rarity floor) {
		Rarity rarity = LootRoller.rollRarity(random, itemLevel, luck, floor, false);
		for (int o = rarity.ordinal(); o >= 0; o--) {
			Rarity want = Rarity.values()[o];
			List<TrinketKind> pool = new ArrayList<>();
			for (TrinketKind k : TrinketKind.values())
				if (k.rarity == want && allowed(k, itemLevel))
					pool.add(k);
			if (!pool.isEmpty())
				return create(pool.get(random.nextInt(pool.size())), itemLevel, random);
		}
		List<TrinketKind> any = new ArrayList<>();
		for (TrinketKind k : TrinketKind.values())
			if (allowed(k, itemLevel))
				any.add(k);
		if (any.isEmpty())
			any.addAll(TrinketKind.values());
		return create(any.get(random.nextInt(any.size())), itemLevel, random);
	}

	private static boolean allowed(TrinketKind k, int itemLevel) {
		return k.minLevel <= itemLevel + LEVEL_MARGIN || k.rarity == Rarity.COMMON;
	}

	/**
	 * El trinket de ese kind con sus datos de equipo: rareza del catálogo, el
	 * nivel de ítem y afijos de stat o especiales tirados como en el equipo
	 * (más cuanto más raro).
	 */
	public static ItemStack create(TrinketKind kind, int itemLevel, RandomSource random) {
		ItemStack stack = new ItemStack(BY_KIND.get(kind).get());
		int ilvl = Math.max(1, itemLevel);
		Rarity rarity = kind.rarity == Rarity.UNIQUE ? Rarity.MYTHIC : kind.rarity;
		List<AffixType> pool = new ArrayList<>();
		for (AffixType a : AffixType.values())
			if (a.kind != AffixType.Kind.ATTRIBUTE && a != AffixType.MINING && a != AffixType.DURABILITY)
				pool.add(a);
		List<GearData.Affix> affixes = new ArrayList<>();
		float scale = LootRoller.levelScale(ilvl) * rarity.power;
		int count = 1 + rarity.affixes / 2;
		for (int i = 0; i < count && !pool.isEmpty(); i++) {
			AffixType type = pool.remove(random.nextInt(pool.size()));
			float value = Mth.lerp(random.nextFloat(), type.min, type.max) * scale;
			value = type.percent ? Math.round(value * 1000) / 1000f : Math.round(value * 10) / 10f;
			affixes.add(new GearData.Affix(type, type.normalize(value)));
		}
		stack.set(ModComponents.GEAR.get(),
				new GearData(kind.rarity, ilvl, affixes, Optional.empty(), Optional.empty()));
		return stack;
	}
}
