/*
 * Drives the origin picker in two flows: creation walks RACE then CLASS and sends a
 * ChooseOriginPayload, while evolution is a single EVOLVE step that sends an EvolvePayload. The
 * current step decides the option list, the button labels and which detail panel is drawn. init
 * lays out one button per option, a full-width random button and a footer, and rebuildWidgets
 * reruns it whenever the step changes. Clicks only set selected or randomSelected; render reads
 * that shared state each frame and lets hover override it when filling the right-hand detail
 * column.
 */
package com.ixralia.client;

import com.ixralia.IxraliaConfig;
import com.ixralia.network.ChooseOriginPayload;
import com.ixralia.network.EvolvePayload;
import com.ixralia.rpg.AttributeBonus;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.Stat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

/** Origin chooser. Used twice: character creation (race, then class) and the
 *  evolution picker once a new class branch is unlocked. */
public class OriginScreen extends Screen {

    /**
     * EVOLVE never moves to another step; RACE moves to CLASS only through confirm, and CLASS
     * returns to RACE only through goBack.
     */
    private enum Step { RACE, CLASS, EVOLVE }

    /**
     * Also part of gridW and of the row pitch btnH + GAP.
     */
    private static final int GAP = 2;         // px between option buttons

    // ---- layout, recomputed per step/dim (runtime) — every value auto-fit to the viewport ----
    private int btnW = 78, btnH = 18;
    /**
     * These starting values are overwritten by init before the first frame; gridW also places the
     * divider and the detail column.
     */
    private int cols = 2, gridW = 158;
    /**
     * Not final: confirm and goBack change it and then rebuild the widgets.
     */
    private Step step;
    /**
     * The race picked in the first step, kept while the class step is shown; when raceRandom is
     * true, chosenRace is ignored and an empty race is sent.
     */
    private ResourceLocation chosenRace; private boolean raceRandom;
    /**
     * The pick in the current step; the random button sets randomSelected with a null selected, so
     * the two kinds of pick never hold at once.
     */
    private ResourceLocation selected;   private boolean randomSelected;

    // Option buttons keyed by id so the selected one can be outlined every frame.
    private final Map<ResourceLocation, Button> optionButtons = new LinkedHashMap<>();
    /**
     * Reassigned on every init; render outlines randomButton and updateConfirm toggles
     * confirmButton.
     */
    private Button randomButton, confirmButton;
    /**
     * Panel bounds computed in init and shared by renderBackground, render and the detail column.
     */
    private int left, top, panelW, panelH;

    /**
     * Private, so callers go through creation or evolution, which fix the starting step.
     */
    private OriginScreen(Step step) { super(Component.translatable("ixralia.origin.title")); this.step = step; }
    public static OriginScreen creation()  { return new OriginScreen(Step.RACE); }
    public static OriginScreen evolution() { return new OriginScreen(Step.EVOLVE); }

    /**
     * Both helpers read minecraft.player, so they only work while a player exists.
     */
    private RegistryAccess access() { return minecraft.player.registryAccess(); }
    private PlayerRpgData data() { return minecraft.player.getData(ModAttachments.RPG_DATA); }

    /**
     * In the class step a random race passes an empty filter, so the starting classes are not
     * narrowed by race; otherwise chosenRace narrows them.
     */
    private List<ResourceLocation> options() {
        return switch (step) {
            case RACE  -> ClassRules.playableRaces(access());
            case CLASS -> ClassRules.startingClasses(access(),
                            raceRandom ? Optional.empty() : Optional.ofNullable(chosenRace));
            case EVOLVE -> ClassRules.evolutions(access(), data());
        };
    }

    private boolean isRaceStep() { return step == Step.RACE; }

    /**
     * Only the race step shows races; CLASS and EVOLVE both list classes.
     */
    private MutableComponent nameOf(ResourceLocation id) {
        return isRaceStep() ? RaceDefinition.name(id) : ClassDefinition.name(id);
    }

    /**
     * Ids missing from the registry fall back to white (0xFFFFFF) instead of failing.
     */
    private int colorOf(ResourceLocation id) {
        return isRaceStep()
                ? ClassRules.races(access()).getOptional(id).map(RaceDefinition::color).orElse(0xFFFFFF)
                : ClassRules.classes(access()).getOptional(id).map(ClassDefinition::color).orElse(0xFFFFFF);
    }

    @Override
    protected void init() {
        // init runs again on each rebuild and resize, so the buttons from the previous layout are
        // dropped first.
        optionButtons.clear();
        List<ResourceLocation> opts = options();

        cols = opts.size() > 14 ? 3 : 2;               // cramped step -> 3 columns, else 2
        // E.g. two columns give gridW = 80*2 + 2 = 162, and three give 92*3 + 4 = 280.
        btnW = cols == 3 ? 92 : 80; gridW = btnW * cols + GAP * (cols - 1);
        // Ceiling division: 15 options in 3 columns give 5 rows.
        int rows = (opts.size() + cols - 1) / cols;

        // Size + scale to fit the viewport: fixed chrome (header/random/footer) is reserved
        // first, the option rows are scaled into whatever vertical space remains.
        panelW = Math.min(width - 12, Math.max(430, gridW + 330));
        // Starts from the full height less a 6px margin on each side; it shrinks below once the
        // rows are known.
        panelH = height - 12;
        final int headerH = 26, randomH = 34, footerH = 26;
        // 86px of fixed chrome comes off first, and the rest is split across the rows.
        int usable = panelH - headerH - randomH - footerH;
        // Each row gets its share minus the gap, held between 13 and 20px; Math.max(1, rows)
        // avoids dividing by zero when there are no options. E.g. usable 152 over 5 rows gives 30
        // - 2 = 28, which is clamped to 20.
        btnH = Math.max(13, Math.min(20, usable / Math.max(1, rows) - GAP));
        // Content match: tighten panel when options are few, but never below 250px.
        int needed = headerH + rows * (btnH + GAP) + 8 + btnH + randomH;
        // With 5 rows of 20px, needed is 26 + 110 + 8 + 20 + 34 = 198, so the 250 floor applies,
        // still capped by the viewport height.
        panelH = Math.min(panelH, Math.max(250, needed));
        left = (width - panelW) / 2; top = (height - panelH) / 2;

        // y0 matches headerH so the grid starts just under the heading; render starts the detail
        // column at the same y.
        int x0 = left + 8, y0 = top + 26;
        for (int i = 0; i < opts.size(); i++) {
            final ResourceLocation id = opts.get(i);
            // Row-major placement: with 2 columns, index 5 lands in column 1, row 2.
            int bx = x0 + (i % cols) * (btnW + GAP), by = y0 + (i / cols) * (btnH + GAP);
            var b = Button.builder(nameOf(id).withStyle(Style.EMPTY.withColor(colorOf(id))),
                            btn -> select(id, false))
                    .bounds(bx, by, btnW, btnH).build();
            // The stored button is the one render outlines when this id is selected.
            optionButtons.put(id, addRenderableWidget(b));
        }

        // First y below the last row; the random button sits 4px under it and spans the whole grid
        // width.
        int gridEnd = y0 + rows * (btnH + GAP);
        randomButton = addRenderableWidget(Button.builder(
                        Component.translatable("ixralia.origin.random").withStyle(ChatFormatting.LIGHT_PURPLE),
                        btn -> select(null, true))
                .bounds(x0, gridEnd + 4, gridW, btnH).build());

        // Every footer button uses this baseline, 24px above the panel's bottom edge.
        int bottom = top + panelH - 24;
        // Footer: BACK returns from the class step to the race step; CANCEL only on the optional
        // evolution picker. The race step is the first one, so it gets no back button.
        if (step == Step.CLASS)
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> goBack())
                    .bounds(left + 8, bottom, 70, 18).build());
        if (step == Step.EVOLVE)
            addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                    .bounds(left + 8, bottom, 70, 18).build());
        // The race step only advances, so its confirm reads as next; the other steps commit.
        Component confirmText = (step == Step.RACE) ? Component.translatable("ixralia.origin.next")
                                                    : Component.translatable("ixralia.origin.confirm");
        confirmButton = addRenderableWidget(Button.builder(confirmText, b -> confirm())
                .bounds(left + panelW - 98, bottom, 90, 18).build());

        // A fresh step opens with confirm disabled unless goBack restored an earlier pick.
        updateConfirm();
    }

    /**
     * Called by the option buttons with (id, false) and by the random button with (null, true), so
     * either kind of pick replaces the other.
     */
    private void select(ResourceLocation id, boolean random) {
        selected = id; randomSelected = random; updateConfirm();
    }

    private void updateConfirm() {
        // Confirm is enabled only with a concrete pick or with random, so the
        // Optional.of(selected) calls in confirm always get a non-null id. The null check covers
        // calls made before init has built the button.
        if (confirmButton != null) confirmButton.active = selected != null || randomSelected;
    }

    /** Back to RACE with the earlier pick still selected, so re-confirming is one click. */
    private void goBack() {
        step = Step.RACE;
        selected = chosenRace;
        randomSelected = raceRandom;
        // Reruns init, so the options and footer switch back to the race layout.
        rebuildWidgets();
    }

    private void confirm() {
        switch (step) {
            case RACE -> {
                // The race choice is kept and the selection cleared, so the class step opens with
                // confirm disabled; the rebuild then loads classes filtered by this race.
                chosenRace = selected; raceRandom = randomSelected;
                step = Step.CLASS; selected = null; randomSelected = false;
                rebuildWidgets();
            }
            case CLASS -> {
                // An empty race or class stands for random; the screen closes right after sending.
                PacketDistributor.sendToServer(new ChooseOriginPayload(
                        raceRandom ? Optional.empty() : Optional.of(chosenRace),
                        randomSelected ? Optional.empty() : Optional.of(selected)));
                minecraft.setScreen(null);
            }
            case EVOLVE -> {
                // A random pick is sent as an empty choice.
                PacketDistributor.sendToServer(new EvolvePayload(
                        randomSelected ? Optional.empty() : Optional.of(selected)));
                minecraft.setScreen(null);
            }
        }
    }

    /**
     * Only the optional evolution picker can be dismissed with Escape; creation has to be
     * finished.
     */
    @Override public boolean shouldCloseOnEsc() { return step == Step.EVOLVE; }
    /**
     * Returning false keeps the game running behind the screen.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        super.renderBackground(g, mouseX, mouseY, pt);          // the game world behind shows through
        g.fill(left, top, left + panelW, top + panelH, 0xE0101018);          // dim ink panel
        g.renderOutline(left, top, panelW, panelH, 0xFF8B6B2E);
        // A 1px vertical line between the option grid and the detail column, which starts at gridW
        // + 22.
        g.fill(left + gridW + 14, top + 24, left + gridW + 15, top + panelH - 30, 0x60FFFFFF); // divider
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Widgets draw first so the outline and the detail text land on top of them.
        super.render(g, mouseX, mouseY, pt);

        Component heading = switch (step) {
            case RACE -> Component.translatable("ixralia.origin.step_race");
            case CLASS -> Component.translatable("ixralia.origin.step_class",
                    raceRandom ? Component.translatable("ixralia.origin.random_short") : RaceDefinition.name(chosenRace));
            case EVOLVE -> Component.translatable("ixralia.origin.step_evolve");
        };
        g.drawCenteredString(font, heading, left + panelW / 2, top + 8, 0xFFFFD866 /* warm gold */);

        // Outline the current selection.
        var sel = randomSelected ? randomButton : selected != null ? optionButtons.get(selected) : null;
        // Drawn 1px outside the button on every side.
        if (sel != null) g.renderOutline(sel.getX() - 1, sel.getY() - 1, sel.getWidth() + 2, sel.getHeight() + 2, 0xFFFFD866);

        // The detail column follows the pick unless something is hovered; a hovered option
        // replaces it, and a hovered random button wins over both because it is checked last.
        ResourceLocation shown = selected;
        boolean showRandom = randomSelected;
        for (var e : optionButtons.entrySet()) if (e.getValue().isHovered()) { shown = e.getKey(); showRandom = false; }
        if (randomButton.isHovered()) { shown = null; showRandom = true; }

        // The column runs from 8px past the divider to 8px inside the panel's right edge; with
        // nothing picked or hovered it shows the grey hint.
        int dx = left + gridW + 22, dw = (left + panelW - 8) - dx;
        List<FormattedCharSequence> lines = showRandom ? randomDetails(dw)
                : shown != null ? (isRaceStep() ? raceDetails(shown, dw) : classDetails(shown, dw))
                : font.split(Component.translatable("ixralia.origin.hint").withStyle(ChatFormatting.GRAY), dw);
        // Lines are 10px apart, and any line that would pass maxY is dropped, so long details are
        // cut off rather than scrolled.
        int y = top + 26, maxY = top + panelH - 30;
        for (FormattedCharSequence line : lines) {
            if (y + 9 > maxY) break;
            g.drawString(font, line, dx, y, 0xFFFFFFFF);
            y += 10;
        }
    }

    // ========================== Detail panels ==========================

    private List<FormattedCharSequence> randomDetails(int w) {
        List<FormattedCharSequence> out = new ArrayList<>();
        out.addAll(font.split(Component.translatable("ixralia.origin.random")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), w));
        out.add(FormattedCharSequence.EMPTY);
        // Bonus point count comes from the config.
        out.addAll(font.split(Component.translatable("ixralia.origin.random_desc",
                IxraliaConfig.RANDOM_BONUS_POINTS.getAsInt()).withStyle(ChatFormatting.GRAY), w));
        return out;
    }

    private List<FormattedCharSequence> raceDetails(ResourceLocation id, int w) {
        // An id absent from the registry gives an empty panel, not the hint.
        RaceDefinition r = ClassRules.races(access()).get(id);
        List<FormattedCharSequence> out = new ArrayList<>();
        if (r == null) return out;
        out.addAll(font.split(RaceDefinition.name(id).withStyle(Style.EMPTY.withColor(r.color()).withBold(true)), w));
        out.addAll(font.split(RaceDefinition.description(id).withStyle(ChatFormatting.GRAY), w));
        out.add(FormattedCharSequence.EMPTY);
        // Sections follow in this order: stats, attribute bonuses, effects marked with ✦, passive,
        // drawback, class affinity, forbidden classes; an empty section adds nothing.
        addStats(out, r.stats(), w);
        r.attributes().forEach(b -> out.addAll(font.split(attributeLine(b), w)));
        r.effects().forEach(e -> out.addAll(font.split(Component.literal("✦ ")
                .append(e.value().getDisplayName()).withStyle(ChatFormatting.AQUA), w)));
        // Passive and drawback names and descriptions come from trait.ixralia.<trait> and its
        // .desc key; only the passive gets a blank line before it.
        r.passive().ifPresent(t -> {
            out.add(FormattedCharSequence.EMPTY);
            out.addAll(font.split(Component.translatable("ixralia.origin.passive").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .append(Component.translatable("trait.ixralia." + t).withStyle(ChatFormatting.GREEN)), w));
            out.addAll(font.split(Component.translatable("trait.ixralia." + t + ".desc")
                    .withStyle(ChatFormatting.GRAY), w));
        });
        r.drawback().ifPresent(t -> {
            out.addAll(font.split(Component.translatable("ixralia.origin.drawback").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    .append(Component.translatable("trait.ixralia." + t).withStyle(ChatFormatting.RED)), w));
            out.addAll(font.split(Component.translatable("trait.ixralia." + t + ".desc")
                    .withStyle(ChatFormatting.GRAY), w));
        });
        if (!r.classAffinity().isEmpty()) {
            MutableComponent aff = Component.translatable("ixralia.origin.affinity").withStyle(ChatFormatting.GOLD);
            // Affinities are listed highest first, each fraction shown as a percent: 0.15 becomes
            // +15%.
            r.classAffinity().entrySet().stream().sorted(Map.Entry.<ResourceLocation, Float>comparingByValue().reversed())
                    .forEach(e -> aff.append(Component.literal(" "))
                            .append(ClassDefinition.name(e.getKey()).append(" +" + Math.round(e.getValue() * 100) + "%")
                                    .withStyle(ChatFormatting.YELLOW)));
            out.addAll(font.split(aff, w));
        }
        if (!r.forbiddenClasses().isEmpty())
            out.addAll(font.split(Component.translatable("ixralia.origin.forbidden").withStyle(ChatFormatting.RED)
                    .append(joinClassNames(r.forbiddenClasses())), w));
        return out;
    }

    private List<FormattedCharSequence> classDetails(ResourceLocation id, int w) {
        // Same layout as raceDetails, plus the sub-classes this class evolves into and the races
        // it excludes.
        ClassDefinition c = ClassRules.classes(access()).get(id);
        List<FormattedCharSequence> out = new ArrayList<>();
        if (c == null) return out;
        out.addAll(font.split(ClassDefinition.name(id).withStyle(Style.EMPTY.withColor(c.color()).withBold(true)), w));
        out.addAll(font.split(ClassDefinition.description(id).withStyle(ChatFormatting.GRAY), w));
        out.add(FormattedCharSequence.EMPTY);
        addStats(out, c.stats(), w);
        c.attributes().forEach(b -> out.addAll(font.split(attributeLine(b), w)));
        // Sub-classes are the classes whose parent is this id, sorted by id so the list order
        // stays stable.
        List<ResourceLocation> subs = ClassRules.classes(access()).entrySet().stream()
                .filter(e -> e.getValue().parent().filter(id::equals).isPresent())
                .map(e -> e.getKey().location()).sorted().toList();
        if (!subs.isEmpty()) {
            // Only the unlockLevel of the first sorted sub-class is shown, as a single level for
            // the whole list.
            int lvl = ClassRules.classes(access()).get(subs.get(0)).unlockLevel();
            out.addAll(font.split(Component.translatable("ixralia.origin.evolves_to", lvl).withStyle(ChatFormatting.GOLD)
                    .append(joinClassNames(subs)), w));
        }
        if (!c.forbiddenRaces().isEmpty())
            out.addAll(font.split(Component.translatable("ixralia.origin.forbidden_races").withStyle(ChatFormatting.RED)
                    .append(c.forbiddenRaces().stream().map(RaceDefinition::name)
                            .reduce((a, b) -> a.append(", ").append(b)).orElse(Component.empty())), w));
        return out;
    }

    private void addStats(List<FormattedCharSequence> out, Map<Stat, Integer> stats, int w) {
        if (stats.isEmpty()) return;
        MutableComponent line = Component.empty();
        boolean first = true;
        // Walking Stat.values() fixes the order to the enum order, whatever the map's order; zero
        // values are skipped.
        for (Stat s : Stat.values()) {
            int v = stats.getOrDefault(s, 0);
            if (v == 0) continue;
            // Two spaces separate entries; positive values show as +3 in green, and negative
            // values keep their own sign, e.g. -2, in red.
            if (!first) line.append("  "); first = false;
            line.append(s.displayName().copy().append((v > 0 ? " +" : " ") + v)
                    .withStyle(v > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        out.addAll(font.split(line, w));
    }

    private static Component attributeLine(AttributeBonus b) {
        double v = b.amount();
        // Only additive value modifiers read as "+N"; SCALE is "size +N%" even though it's an
        // ADD_VALUE op, so special-case it — otherwise a -25% size cut shows as a confusing "-25".
        boolean percent = b.operation() != AttributeModifier.Operation.ADD_VALUE
                || b.attribute().value() == Attributes.SCALE.value();
        // The percent form rounds the fraction: -0.25 becomes -25%. The plain form drops .0 on
        // whole numbers, so 2.0 shows +2 and 0.5 shows +0.5; zero gets no sign.
        String amount = percent
                ? (v > 0 ? "+" : "") + Math.round(v * 100) + "%"
                : (v > 0 ? "+" : "") + (v == Math.rint(v) ? String.valueOf((int) v) : String.valueOf(v));
        // A bullet, the attribute's translated name, then the amount, all in dark aqua.
        return Component.literal("• ")
                .append(Component.translatable(b.attribute().value().getDescriptionId()))
                .append(" " + amount).withStyle(ChatFormatting.DARK_AQUA);
    }

    private static MutableComponent joinClassNames(List<ResourceLocation> classIds) {
        // Names are flattened to plain strings, so each one shows in white instead of its own
        // style.
        return Component.literal(classIds.stream().map(id -> ClassDefinition.name(id).getString())
                .collect(Collectors.joining(", "))).withStyle(ChatFormatting.WHITE);
    }
}
