/*
 * Draws a centred character sheet for the local player from the RPG data attachment, RpgBonuses
 * and StatFormulas, recomputing every value on each frame. init places the panel and adds the Done
 * and evolve buttons. tick keeps the evolve button visible only while ClassRules lists at least
 * one evolution. renderBackground paints the panel. render then writes the identity lines, a stat
 * column on the left and a column of derived combat numbers on the right.
 */
package com.ixralia.client;

import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.StatFormulas;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Read-only character sheet: race/class/level/xp, the stats with final bonus values, and the
 * derived combat numbers. */
public class CharacterScreen extends Screen {
    /**
     * Panel size in GUI pixels; init centres it, so on a 480x270 GUI the panel's top-left is (110,
     * 35).
     */
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 200;
    /**
     * Vertical step between stat rows in the left column.
     */
    private static final int ROW_H = 16;

    /**
     * Kept as a field so tick can toggle its visibility after init.
     */
    private Button evolveButton;
    /**
     * Panel corner, computed in init from the current screen size; every draw call offsets from
     * it.
     */
    private int left;
    private int top;

    public CharacterScreen() {
        super(Component.translatable("ixralia.screen.character"));
    }

    @Override
    protected void init() {
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;
        // The Done button sits centred: x = left + 130 - 40, 80 wide, with its top 24 px above the
        // panel's bottom edge.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + PANEL_W / 2 - 40, top + PANEL_H - 24, 80, 18).build());
        // Opens the evolution choice; shown only while an evolution is available.
        evolveButton = addRenderableWidget(Button.builder(
                        Component.translatable("ixralia.screen.evolve").withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE),
                        b -> minecraft.setScreen(OriginScreen.evolution()))
                .bounds(left + PANEL_W - 90, top + 18, 82, 18).build());
        // Set here as well as in tick, so the button is correct as soon as it is added rather than
        // waiting for the first tick.
        evolveButton.visible = !ClassRules.evolutions(minecraft.player.registryAccess(), data()).isEmpty();
    }

    /**
     * Shared top of both the stat column and the derived column, placed below the three info lines
     * at offsets 20, 31 and 42.
     */
    private int statsTop() {
        return top + 62;
    }

    @Override
    public void tick() {
        // Keep the evolve button's visibility current while the sheet is open.
        evolveButton.visible = !ClassRules.evolutions(minecraft.player.registryAccess(), data()).isEmpty();
    }

    /**
     * Read fresh on every call with no caching; this relies on minecraft.player being present
     * while the screen is open.
     */
    private PlayerRpgData data() {
        return minecraft.player.getData(ModAttachments.RPG_DATA);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // Drawn after the default background so the panel sits on top of the dimmed world; the
        // colours are ARGB.
        g.fill(left, top, left + PANEL_W, top + PANEL_H, 0xE0101018);
        g.renderOutline(left, top, PANEL_W, PANEL_H, 0xFF8B6B2E);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        LocalPlayer player = minecraft.player;
        PlayerRpgData d = data();

        g.drawCenteredString(font, title, left + PANEL_W / 2, top + 6, 0xFFFFD866);

        int x = left + 10;
        // Race and class each fall back to a "none" translation when the player has no value set.
        g.drawString(font, Component.translatable("ixralia.info.race",
                d.getRace().map(RaceDefinition::name).orElse(Component.translatable("ixralia.race.none"))), x, top + 20, 0xFFFFFFFF);
        g.drawString(font, Component.translatable("ixralia.info.class",
                d.getRpgClass().map(ClassDefinition::name).orElse(Component.translatable("ixralia.class.none"))), x, top + 31, 0xFFFFFFFF);
        // Shows the level, the current xp and the xp needed for the next level, taken from
        // xpToNext at the current level.
        g.drawString(font, Component.translatable("ixralia.info.level", d.getLevel(), d.getXp(), PlayerRpgData.xpToNext(d.getLevel())),
                x, top + 42, 0xFFAAFFAA);

        int y = statsTop();
        for (Stat stat : Stat.values()) {
            // Uses the bonus-adjusted total, not the base stat; a negative total is drawn in red.
            int total = RpgBonuses.totalStat(player, stat);
            g.drawString(font, stat.displayName(), x, y, 0xFFDDDDDD);
            g.drawString(font, String.valueOf(total), x + 85, y, total < 0 ? 0xFFFF6666 : 0xFFFFFFFF);
            y += ROW_H;
        }
        Component points = Component.translatable("ixralia.info.points", d.getStatPoints());
        // The unspent-points line is yellow while points remain and grey at zero; it sits 2 px
        // below the last stat row.
        g.drawString(font, points, x, y + 2, d.getStatPoints() > 0 ? 0xFFFFFF55 : 0xFF888888);

        // Derived combat numbers.
        int rx = left + 140;
        int ry = statsTop();
        // The heading is drawn 14 px above the column so it lines up with the stat rows' top.
        g.drawString(font, Component.translatable("ixralia.screen.derived"), rx, ry - 14, 0xFFFFD866);
        derived(g, rx, ry, "ixralia.screen.health", String.format("%.0f", player.getMaxHealth()));
        // Melee bonus is 2% per point of total strength: 15 strength gives 0.30, shown as "+30%".
        derived(g, rx, ry + 12, "ixralia.screen.melee",
                percent(RpgBonuses.totalStat(player, Stat.STRENGTH) * 0.02));
        // The ranged multiplier is turned into a bonus: a multiplier of 1.25 gives 0.25, shown as
        // "+25%"; a multiplier below 1 shows as a negative percent.
        derived(g, rx, ry + 24, "ixralia.screen.ranged",
                percent(StatFormulas.rangedMultiplier(player) - 1.0));
        derived(g, rx, ry + 36, "ixralia.screen.attack_speed",
                String.format("%.2f", player.getAttributeValue(Attributes.ATTACK_SPEED)));
        derived(g, rx, ry + 48, "ixralia.screen.mana",
                String.format("%.0f / %.0f", d.getMana(), StatFormulas.maxMana(player)));
        derived(g, rx, ry + 60, "ixralia.screen.mana_regen",
                String.format("%.1f/s", StatFormulas.manaRegen(player)));
    }

    private void derived(GuiGraphics g, int x, int y, String key, String value) {
        g.drawString(font, Component.translatable(key), x, y, 0xFFBBBBBB);
        // Right-aligns the value to x + 110: a value 20 px wide starts at x + 90, so values of any
        // width end at the same edge.
        g.drawString(font, value, x + 110 - font.width(value), y, 0xFFFFFFFF);
    }

    private static String percent(double fraction) {
        // Math.round rounds halves up: 0.125 gives 12.5 and then 13. A negative value already
        // carries its minus sign, so only a "+" is added, and only when fraction >= 0. For
        // example, 0.0 shows "+0%", while -0.004 rounds to 0 and shows "0%".
        long pct = Math.round(fraction * 100);
        return (fraction >= 0 ? "+" : "") + pct + "%";
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the sheet is open.
        return false;
    }
}
