/*
 * Runs the fishing minigame on the client: each screen tick feeds the held state of left mouse or
 * space into a FishingGame seeded from the start payload, and render reads the game's fish, zone
 * and progress fractions to draw the column. The sent flag guards the single Result: the real
 * outcome when the game finishes, or a failure when the screen closes first. After finishing, the
 * verdict stays visible for 30 ticks before the screen closes itself.
 */
package com.ixralia.client;

import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishingGame;
import com.ixralia.fishing.FishingItems;
import com.ixralia.network.FishingPayloads;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** The minigame overlay: ticks a FishingGame with the player's press state, renders the
 *  bar/fish/zone/progress, and sends the result. Closing early counts as a lost catch. */
public class FishingMinigameScreen extends Screen {
    private static final int BAR_H = 150;
    private static final int BAR_W = 26;

    private final FishingPayloads.Start start;
    private final FishingGame game;
    private final FishKind kind;
    private boolean sent;
    private int endDelay;

    public FishingMinigameScreen(FishingPayloads.Start start) {
        super(Component.translatable("ixralia.fishing.title"));
        this.start = start;
        // Clamps the species index into the kind list, so an out-of-range 99 with ten kinds shows
        // kind 9 and a negative index shows kind 0.
        this.kind = FishKind.values().get(
                Math.max(0, Math.min(FishKind.values().size() - 1, start.species())));
        // Seeding from the payload makes the random sequence the same for the same seed.
        this.game = new FishingGame(start.difficulty(), start.rodTier(),
                RandomSource.create(start.seed()));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true; // closing sends a failed result, see onClose
    }

    private boolean holding() {
        Minecraft mc = Minecraft.getInstance();
        long win = mc.getWindow().getWindow();
        return mc.mouseHandler.isLeftPressed()
                || InputConstants.isKeyDown(win, InputConstants.KEY_SPACE);
    }

    @Override
    public void tick() {
        if (!game.finished) {
            game.tick(holding());
            if (game.finished) {
                // Sent on the tick the game ends; the later onClose call then finds sent set and
                // adds no failure.
                send(game.success, game.performance(), game.ticks);
                endDelay = 30; // show the verdict briefly before closing
            }
        } else if (--endDelay <= 0) {
            this.onClose();
        }
    }

    private void send(boolean success, int perf, int ticks) {
        if (sent) {
            return;
        }
        sent = true;
        PacketDistributor.sendToServer(new FishingPayloads.Result(success, perf, ticks));
    }

    @Override
    public void onClose() {
        // Has no effect after a finished game because send ignores repeat calls.
        send(false, 0, 0); // closing before the end loses the catch
        super.onClose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int top = this.height / 2 - BAR_H / 2;
        int left = cx - BAR_W / 2;

        // Panel.
        g.fill(left - 6, top - 22, left + BAR_W + 40, top + BAR_H + 10, 0xE0101820);
        g.fill(left - 2, top - 2, left + BAR_W + 2, top + BAR_H + 2, 0xFF2A4A6A);

        // Water column backdrop.
        for (int y = 0; y < BAR_H; y += 3) {
            g.fill(left, top + y, left + BAR_W, top + Math.min(BAR_H, y + 3),
                    0xFF1A3A5A + (((y / 3) % 2) * 0x020406));
        }
        // Catch zone.
        int zoneTop = top + (int) ((1f - game.zone - game.zoneSize) * BAR_H);
        int zoneBot = top + (int) ((1f - game.zone) * BAR_H);
        boolean inside = game.fish >= game.zone && game.fish <= game.zone + game.zoneSize;
        g.fill(left, zoneTop, left + BAR_W, zoneBot, inside ? 0xA050E050 : 0xA0308030);
        g.renderOutline(left, zoneTop, BAR_W, Math.max(2, zoneBot - zoneTop),
                inside ? 0xFFB8FFB8 : 0xFF60C060);

        // The fish, itself.
        int fy = top + (int) ((1f - game.fish) * BAR_H) - 8;
        g.renderItem(new ItemStack(FishingItems.FISH.get(kind).get()),
                left + BAR_W / 2 - 8, Math.max(top - 6, Math.min(top + BAR_H - 10, fy)));

        // Progress bar (right of the column).
        int px = left + BAR_W + 10;
        g.fill(px - 1, top - 1, px + 11, top + BAR_H + 1, 0xFF000000);
        // Fills upward from the bottom; the colour is red, turns yellow above a third and green
        // above two thirds.
        int fill = (int) (game.progress * BAR_H);
        g.fill(px, top + BAR_H - fill, px + 10, top + BAR_H,
                game.progress > 0.66f ? 0xFF50E050 : game.progress > 0.33f ? 0xFFE0C040 : 0xFFE05040);

        // Labels.
        g.drawCenteredString(this.font, Component.translatable("ixralia.fishing.hint"),
                cx + 8, top - 17, 0xFFE0E0E0);
        if (game.finished) {
            g.drawCenteredString(this.font,
                    Component.translatable(game.success ? "ixralia.fishing.win" : "ixralia.fishing.lose"),
                    cx + 8, top + BAR_H + 14, game.success ? 0xFF80FF80 : 0xFFFF8080);
        } else {
            g.drawCenteredString(this.font, Component.literal("★".repeat(kind.rarity)),
                    cx + 8, top + BAR_H + 14, 0xFFE8D060);
        }
    }
}
