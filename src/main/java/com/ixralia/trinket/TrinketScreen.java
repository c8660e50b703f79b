/*
 * Client screen for TrinketMenu that draws everything with flat fills rather than a texture: a
 * framed panel, a purple border around each trinket slot and a dark one around inventory slots.
 * Empty trinket slots show a faint first letter of their slot type, and hovering one shows the
 * type's name as a tooltip.
 */
package com.ixralia.trinket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Pantalla de la mochila de trinkets: la fila de huecos con su tipo, y el inventario. */
public class TrinketScreen extends AbstractContainerScreen<TrinketMenu> {

	public TrinketScreen(TrinketMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
	}

	@Override
	protected void init() {
		super.init();
		// Centres the title across the panel width.
		titleLabelX = (imageWidth - font.width(title)) / 2;
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		super.render(g, mouseX, mouseY, partialTick);
		renderTooltip(g, mouseX, mouseY);
		// hueco vacío: qué tipo de trinket admite
		for (int i = 0; i < TrinketMenu.SLOTS; i++) {
			Slot s = menu.slots.get(i);
			int x = leftPos + s.x, y = topPos + s.y;
			// The 16×16 hover box applies only to empty slots; filled ones already get the item
			// tooltip from renderTooltip.
			if (!s.hasItem() && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				g.renderTooltip(font, menu.slotType(i).displayName().withStyle(ChatFormatting.GRAY), mouseX, mouseY);
			}
		}
	}

	@Override
	protected void renderBg(GuiGraphics g, float pt, int mouseX, int mouseY) {
		int x = leftPos, y = topPos;
		g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2E36);
		g.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFFC6C6C6);
		g.renderOutline(x + 2, y + 2, imageWidth - 4, imageHeight - 4, 0xFF8A8A8A);

		for (int i = 0; i < menu.slots.size(); i++) {
			Slot s = menu.slots.get(i);
			// The first TrinketMenu.SLOTS slots are the trinket row because the menu adds them
			// before the inventory.
			boolean trinket = i < TrinketMenu.SLOTS;
			g.fill(s.x - 1 + x, s.y - 1 + y, s.x + 17 + x, s.y + 17 + y, trinket ? 0xFF5A3F7A : 0xFF373737);
			g.fill(s.x + x, s.y + y, s.x + 16 + x, s.y + 16 + y, 0xFF8B8B8B);
			if (trinket && !s.hasItem()) {
				// inicial del tipo de hueco, tenue
				String letter = menu.slotType(i).displayName().getString().substring(0, 1);
				g.drawString(font, letter, s.x + x + 5, s.y + y + 4, 0xFF6E6E6E, false);
			}
		}
	}
}
