/*
 * Client screen for trading with an NPC, built from one server payload holding the title, NPC id,
 * offers and reputation. rows() rebuilds the list on every call, either the offers with lock notes
 * or the player's inventory slots that have a sell value, and mouseClicked and drawPanel page
 * through it the same way so a click lands on the row drawn there. Clicks only send ShopBuy or
 * ShopSell requests, while balance and inventory are read from the local player each frame.
 * drawPanel runs from renderBackground and records the hovered stack, which render then shows as a
 * tooltip after the widgets; removing the screen sends EndTalk.
 */
package com.ixralia.client;

import com.ixralia.network.NpcPayloads;
import com.ixralia.npc.Currency;
import com.ixralia.npc.Reputation;
import com.ixralia.npc.Shop;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * One screen for buying and selling: a paged list, with your balance and the shop's
 * reputation with you always shown.
 */
public class ShopScreen extends Screen {

    /**
     * Each row takes 22 pixels but fills only 20, leaving a 2-pixel gap; eight rows from panelY+52
     * end at +228, clear of the paging buttons at +234.
     */
    private static final int ROW_H = 22;
    private static final int ROWS = 8;

    /**
     * Held for the screen's lifetime, so reputation and offers stay as they were when it opened.
     */
    private final NpcPayloads.OpenShop data;
    /**
     * false is the buy tab; page is zero-based.
     */
    private boolean selling = false;
    private int page = 0;

    /**
     * Computed in init and shared by mouseClicked and drawPanel so hit tests match the drawing.
     */
    private int panelX, panelY, panelW, panelH;
    private Button buyTab, sellTab, prev, next;

    public ShopScreen(NpcPayloads.OpenShop data) {
        super(data.title());
        this.data = data;
    }

    @Override
    protected void init() {
        // Width follows the window up to 400, e.g. a 320-wide window gives 290 and panelX 15;
        // panelY never goes above 6.
        panelW = Math.min(width - 30, 400);
        panelH = 258;
        panelX = (width - panelW) / 2;
        panelY = Math.max(6, (height - panelH) / 2);

        buyTab = addRenderableWidget(Button.builder(Component.translatable("ixralia.shop.tab_buy"),
                b -> setTab(false)).bounds(panelX + 10, panelY + 26, 90, 18).build());
        sellTab = addRenderableWidget(Button.builder(Component.translatable("ixralia.shop.tab_sell"),
                b -> setTab(true)).bounds(panelX + 104, panelY + 26, 90, 18).build());
        prev = addRenderableWidget(Button.builder(Component.literal("<"), b -> page = Math.max(0, page - 1))
                .bounds(panelX + panelW - 70, panelY + panelH - 24, 28, 18).build());
        // Advances only while the next page would start inside the list: with 17 rows, page 0 goes
        // to 1 (8 < 17), then to 2 (16 < 17), then stops (24 is not below 17).
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            if ((page + 1) * ROWS < rows().size()) page++;
        }).bounds(panelX + panelW - 38, panelY + panelH - 24, 28, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("ixralia.dialogue.opt.bye"),
                b -> onClose()).bounds(panelX + 10, panelY + panelH - 24, 80, 18).build());
    }

    /**
     * The page resets because the other list may have fewer pages.
     */
    private void setTab(boolean sell) {
        selling = sell;
        page = 0;
    }

    @Override
    public void removed() {
        // Runs however the screen is removed, not only through the bye button.
        PacketDistributor.sendToServer(new NpcPayloads.EndTalk(data.npcId()));
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the shop is open.
        return false;
    }

    /** One row, either an offer or one of your own stacks. */
    private record Row(ItemStack stack, long price, int index, Component note) {}

    /** What this screen lists: the shop's wares, or what you're carrying. */
    private java.util.List<Row> rows() {
        Minecraft mc = Minecraft.getInstance();
        java.util.List<Row> rows = new java.util.ArrayList<>();
        // Reputation is checked before level, so an offer failing both shows only the reputation
        // note.
        if (!selling) {
            int level = mc.player.getData(ModAttachments.RPG_DATA).getLevel();
            for (int i = 0; i < data.offers().size(); i++) {
                NpcPayloads.OfferData o = data.offers().get(i);
                Component note = null;
                if (data.reputation() < o.minRep())
                    note = Component.translatable("ixralia.shop.needs_reputation", o.minRep());
                else if (level < o.minLevel())
                    note = Component.translatable("ixralia.shop.needs_level", o.minLevel());
                // index is the offer's position in the payload list, which ShopBuy sends back.
                rows.add(new Row(o.stack(), o.price(), i, note));
            }
        } else {
            Inventory inv = mc.player.getInventory();
            // Here index is the inventory slot, sent with ShopSell; stacks without a positive sell
            // value are left out.
            for (int slot = 0; slot < inv.getContainerSize(); slot++) {
                ItemStack s = inv.getItem(slot);
                long v = Shop.sellValue(s, data.reputation());
                if (v > 0) rows.add(new Row(s, v, slot, null));
            }
        }
        return rows;
    }

    private static Component money(long amount) {
        // Splits a base amount into gold and remainder: 2 × GOLD_VALUE + 15 gives gold 2 and coins
        // 15, while any amount under GOLD_VALUE uses the coins-only key.
        long gold = amount / Currency.GOLD_VALUE;
        long coins = amount % Currency.GOLD_VALUE;
        return gold > 0
                ? Component.translatable("ixralia.shop.money_gold", gold, coins)
                : Component.translatable("ixralia.shop.money", coins);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so buttons win over any row beneath them.
        if (super.mouseClicked(mx, my, button)) return true;
        java.util.List<Row> rows = rows();
        for (int r = 0; r < ROWS; r++) {
            int idx = page * ROWS + r;
            if (idx >= rows.size()) break;
            int y = panelY + 52 + r * ROW_H;
            // Same rectangle drawPanel uses for its hover highlight.
            if (mx < panelX + 10 || mx >= panelX + panelW - 10 || my < y || my >= y + ROW_H - 2) continue;

            Row row = rows.get(idx);
            // Balance is only shown as a colour; a buy request goes out regardless of whether the
            // player can afford it.
            if (selling) {
                PacketDistributor.sendToServer(new NpcPayloads.ShopSell(data.npcId(), row.index()));
            } else if (row.note() == null) {
                // Shift-click buys five at a time.
                int amount = hasShiftDown() ? 5 : 1;
                PacketDistributor.sendToServer(new NpcPayloads.ShopBuy(data.npcId(), row.index(), amount));
            }
            // A hit on a locked offer still returns true, consuming the click without sending
            // anything.
            return true;
        }
        return false;
    }

    /** The hovered row's item, for a tooltip once the background panel has been drawn. */
    private ItemStack hoverStack = ItemStack.EMPTY;

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // Tint the world, then draw the panel beneath the widgets.
        renderTransparentBackground(g);
        drawPanel(g, mx, my);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Buttons draw above the background and below the tooltip.
        super.render(g, mx, my, partial);
        // hoverStack was set by drawPanel during this frame's background pass inside super.render.
        if (!hoverStack.isEmpty()) g.renderTooltip(font, hoverStack, mx, my);
        // Page counter between the paging buttons.
        int pages = Math.max(1, (rows().size() + ROWS - 1) / ROWS);
        g.drawCenteredString(font, Component.literal((page + 1) + "/" + pages),
                panelX + panelW / 2, panelY + panelH - 19, 0xFF999999);
    }

    private void drawPanel(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6101418);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFFB9A26A);
        g.drawString(font, data.title(), panelX + 10, panelY + 8, 0xFFFFD866, true);

        // Reputation and balance in the top right.
        Component rep = Reputation.tier(data.reputation()).displayName()
                .append(Component.literal("  " + data.reputation()));
        g.drawString(font, rep, panelX + panelW - 10 - font.width(rep), panelY + 8, 0xFFFFFFFF, true);
        Component bal = Component.translatable("ixralia.shop.balance",
                money(Currency.balance(mc.player)));
        g.drawString(font, bal, panelX + panelW - 10 - font.width(bal), panelY + 31, 0xFFFFDD66, true);

        // The current tab's button is disabled and the other one enabled.
        buyTab.active = selling;
        sellTab.active = !selling;
        java.util.List<Row> rows = rows();
        // Paging buttons are enabled under the same bounds the click handlers enforce.
        prev.active = page > 0;
        next.active = (page + 1) * ROWS < rows.size();

        ItemStack hover = ItemStack.EMPTY;
        int level = mc.player.getData(ModAttachments.RPG_DATA).getLevel();
        for (int r = 0; r < ROWS; r++) {
            int idx = page * ROWS + r;
            if (idx >= rows.size()) break;
            Row row = rows.get(idx);
            int y = panelY + 52 + r * ROW_H;
            // Same rectangle as the hit test in mouseClicked.
            boolean over = mx >= panelX + 10 && mx < panelX + panelW - 10 && my >= y && my < y + ROW_H - 2;
            g.fill(panelX + 10, y, panelX + panelW - 10, y + ROW_H - 2,
                    over ? 0xFF2A3038 : 0xFF1A1F26);
            g.renderItem(row.stack(), panelX + 14, y + 2);
            g.renderItemDecorations(font, row.stack(), panelX + 14, y + 2);
            g.drawString(font, row.stack().getHoverName(), panelX + 36, y + 3,
                    row.note() == null ? 0xFFFFFFFF : 0xFF888888, false);

            // Sell rows always use the normal price colour; buy rows turn red when the local
            // balance is below the price.
            boolean afford = selling || Currency.balance(mc.player) >= row.price();
            Component price = money(row.price());
            g.drawString(font, price, panelX + panelW - 14 - font.width(price), y + 3,
                    afford ? 0xFFFFDD66 : 0xFFFF6666, false);
            // The lock note goes on a second line under the item name.
            if (row.note() != null)
                g.drawString(font, row.note(), panelX + 36, y + 12, 0xFFFF8866, false);
            if (over) hover = row.stack();
        }
        if (rows.isEmpty())
            g.drawCenteredString(font, Component.translatable(selling
                    ? "ixralia.shop.nothing_to_sell" : "ixralia.shop.empty"),
                    panelX + panelW / 2, panelY + 100, 0xFFAAAAAA);
        // Reset to EMPTY each frame when nothing is hovered, so no tooltip lingers from an earlier
        // frame.
        hoverStack = hover;
    }
}
