package com.ixralia.trinket;

import com.ixralia.rpg.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * La mochila de trinkets (tecla Y): un hueco por cada entrada de
 * {@link TrinketSlot#LAYOUT}, que solo acepta un trinket de su tipo, más el
 * inventario. Cada cambio se guarda en el attachment TRINKETS del jugador y
 * recalcula sus stats ({@link TrinketEvents#changed}).
 */
public class TrinketMenu extends AbstractContainerMenu {

	public static final int SLOTS = TrinketBag.SIZE;
	public static final int ROW_X = 17, ROW_Y = 26;

	private final Player player;
	private final SimpleContainer container;
	/** Mientras se rellena desde la mochila no se escribe de vuelta. */
	private boolean loading = true;

	/** Cliente: el servidor sincroniza el contenido. */
	public TrinketMenu(int id, Inventory inv) {
		this(id, inv, TrinketBag.empty());
	}

	public TrinketMenu(int id, Inventory inv, TrinketBag bag) {
		super(Trinkets.MENU.get(), id);
		this.player = inv.player;
		this.container = new SimpleContainer(SLOTS) {
			@Override
			public void setChanged() {
				super.setChanged();
				save();
			}
		};
		for (int i = 0; i < SLOTS; i++)
			container.setItem(i, bag.get(i));
		loading = false;

		for (int i = 0; i < SLOTS; i++) {
			final TrinketSlot type = TrinketSlot.LAYOUT[i];
			addSlot(new Slot(container, i, ROW_X + i * 18, ROW_Y) {
				@Override
				public boolean mayPlace(ItemStack s) {
					return s.getItem() instanceof TrinketItem t && t.kind.slot == type;
				}

				@Override
				public int getMaxStackSize() {
					return 1;
				}
			});
		}
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 9; c++)
				addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
		for (int c = 0; c < 9; c++)
			addSlot(new Slot(inv, c, 8 + c * 18, 142));
	}

	/** El hueco de la mochila {@code i}. */
	public TrinketSlot slotType(int i) {
		return TrinketSlot.LAYOUT[i];
	}

	/** Escribe la mochila en el jugador y aplica los trinkets (solo en el servidor). */
	private void save() {
		if (loading || !(player instanceof ServerPlayer sp))
			return;
		List<ItemStack> stacks = new ArrayList<>(SLOTS);
		for (int i = 0; i < SLOTS; i++)
			stacks.add(container.getItem(i));
		sp.setData(ModAttachments.TRINKETS.get(), new TrinketBag(stacks));
		TrinketEvents.changed(sp);
	}

	@Override
	public ItemStack quickMoveStack(Player p, int index) {
		Slot slot = slots.get(index);
		if (slot == null || !slot.hasItem())
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();
		int end = SLOTS + 36;
		if (index < SLOTS) {
			if (!moveItemStackTo(stack, SLOTS, end, true))
				return ItemStack.EMPTY;
		} else {
			// un trinket va a su hueco; si no cabe, entre inventario y barra
			boolean equipped = stack.getItem() instanceof TrinketItem && moveItemStackTo(stack, 0, SLOTS, false);
			if (!equipped) {
				if (index < SLOTS + 27) {
					if (!moveItemStackTo(stack, SLOTS + 27, end, false))
						return ItemStack.EMPTY;
				} else if (!moveItemStackTo(stack, SLOTS, SLOTS + 27, false)) {
					return ItemStack.EMPTY;
				}
			}
		}
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		else
			slot.setChanged();
		if (stack.getCount() == copy.getCount())
			return ItemStack.EMPTY;
		slot.onTake(p, stack);
		return copy;
	}

	@Override
	public boolean stillValid(Player p) {
		return p.isAlive();
	}
}
