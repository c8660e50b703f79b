package com.ixralia.trinket;

import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearData;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.Stat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * El ítem de un trinket: se equipa con use() en el primer slot libre de su
 * tipo. El tooltip se arma desde el catálogo del kind.
 */
public class TrinketItem extends Item {

	public final TrinketKind kind;

	public TrinketItem(TrinketKind kind, Properties properties) {
		super(properties);
		this.kind = kind;
	}

	/** Nombre en color de rareza. */
	@Override
	public Component getName(ItemStack stack) {
		return Component.translatable(this.getDescriptionId()).withColor(kind.rarity.color);
	}

	/** Equipar al instante al botón derecho: mete una copia de 1 y consume una del stack. */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The client only reports success. The equip and sync happen on the server.
		if (level.isClientSide)
			return InteractionResultHolder.success(stack);

		TrinketBag bag = player.getData(ModAttachments.TRINKETS.get());
		for (int i = 0; i < TrinketBag.SIZE; i++) {
			// Takes the first empty slot of the matching type, in LAYOUT order.
			if (TrinketSlot.LAYOUT[i] != kind.slot || !bag.get(i).isEmpty())
				continue;
			// The bag is immutable, so a new one is stored with a count-1 copy of the stack.
			player.setData(ModAttachments.TRINKETS.get(), bag.with(i, stack.copyWithCount(1)));
			stack.shrink(1);
			TrinketEvents.changed((ServerPlayer) player); // stats vivas al instante + sync
			return InteractionResultHolder.consume(stack);
		}
		player.displayClientMessage(Component.translatable("ixralia.trinket.no_free_slot",
				kind.slot.displayName()).withStyle(ChatFormatting.RED), true);
		// With no free slot the stack is left untouched.
		return InteractionResultHolder.fail(stack);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
		GearData data = stack.get(ModComponents.GEAR.get());
		// A stack without a GEAR component is shown as item level 1.
		int ilvl = data == null ? 1 : data.itemLevel();
		float scale = TrinketKind.scale(ilvl);

		// slot · rareza · nivel
		tip.add(Component.translatable("ixralia.trinket.slot_line",
				kind.slot.displayName(), kind.rarity.displayName()).withStyle(ChatFormatting.GRAY));
		tip.add(Component.translatable("ixralia.trinket.level_line", ilvl, kind.minLevel)
				.withStyle(ChatFormatting.DARK_GRAY));

		// stats escaladas por ilvl, como mínimo 1
		for (var e : kind.stats.entrySet()) {
			// For example, a stat of 3 at ilvl 25 gives a scale of 1.5, so 4.5 rounds to 5. Small
			// values never show as 0.
			int v = Math.max(1, Math.round(e.getValue() * scale));
			tip.add(statAffix(e.getKey()).describe(v).withStyle(ChatFormatting.GREEN));
		}

		// especiales escalados por ilvl (los porcentuales con tope)
		for (var e : kind.specials.entrySet())
			tip.add(e.getKey().describe(capped(e.getKey(), e.getValue() * scale))
					.withStyle(ChatFormatting.AQUA));

		// pasivos de attribute: flat escala con ilvl, pct pasa tal cual
		for (TrinketKind.Attr a : kind.attributes) {
			boolean pct = a.operation() != AttributeModifier.Operation.ADD_VALUE;
			// Non-flat operations are shown ×100 with one decimal, so 0.125 becomes "12.5%". Flat
			// values scale with ilvl, and a trailing ".0" is dropped.
			double v = a.amount() * (pct ? 1f : scale);
			String text = (v >= 0 ? "+" : "") + (pct ? Math.round(v * 1000.0) / 10.0 + "%"
					: String.format("%.1f", v).replace(".0", ""));
			// An attribute id not in the registry adds no line.
			BuiltInRegistries.ATTRIBUTE.getOptional(a.attribute()).ifPresent(at ->
					tip.add(Component.literal(text + " ").append(Component.translatable(at.getDescriptionId()))
							.withStyle(ChatFormatting.AQUA)));
		}

		// affixes rolleados del GearData
		if (data != null)
			for (GearData.Affix a : data.affixes())
				tip.add(a.type().describe(a.value()).withStyle(ChatFormatting.BLUE));

		// effects booleanos: pictograma -> nombre (título color) + descripción gris
		for (String eff : kind.effects) {
			MutableComponent c = Component.literal("✦ ")
					.append(Component.translatable("trinket.effect." + eff))
					.withStyle(ChatFormatting.LIGHT_PURPLE);
			tip.add(c);
			tip.add(Component.literal("   ")
					.append(Component.translatable("trinket.effect." + eff + ".desc"))
					.withStyle(ChatFormatting.GRAY));
		}

		// powers activados (si el item declara triggers)
		if (!kind.triggers.isEmpty())
			tip.add(Component.translatable("trinket." + kind.id + ".power").withStyle(ChatFormatting.GOLD));

		tip.add(Component.translatable("trinket." + kind.id + ".lore")
				.withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
	}

	/** Los porcentuales nunca pasan del 60 %. */
	public static float capped(AffixType t, float v) {
		// For example, 0.5 at ilvl 50 scales to 1.0 and is shown as 0.60. Non-percent values pass
		// unchanged.
		return t.percent ? Math.min(v, 0.60f) : v;
	}

	public static AffixType statAffix(Stat s) {
		// The switch has no default, so adding a Stat constant will not compile until it is mapped
		// here.
		return switch (s) {
			case STRENGTH -> AffixType.STRENGTH;
			case DEXTERITY -> AffixType.DEXTERITY;
			case INTELLIGENCE -> AffixType.INTELLIGENCE;
			case VITALITY -> AffixType.VITALITY;
			case WISDOM -> AffixType.WISDOM;
		};
	}
}
