package com.ixralia.tool;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ClassDefinition;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Shared stack logic for the four modular item classes, which delegate to these static helpers.
 */
public interface ModularTool {
    ToolType toolType();

    /** The item's display name from a stack: a baked gear name if present; else the class-attuned
     *  name; else "<material> <Type>" from the HEAD material. Shared by all four tool classes. */
    static Component nameOf(ModularTool tool, ItemStack stack) {
        // Gear stacks with an item-name patch keep that baked name.
        if (stack.has(ModComponents.GEAR.get()) && stack.getComponentsPatch().get(DataComponents.ITEM_NAME) != null) {
            // The patch is checked rather than the stack, so a default item name does not count.
            // Only a name written onto this gear stack wins here.
            return stack.get(DataComponents.ITEM_NAME);
        }
        // Class-locked: the material-painted name together with the class name, in gold.
        ResourceLocation lock = stack.get(ModComponents.CLASS_LOCK.get());
        // A class lock outranks the material name but not a baked gear name.
        if (lock != null) {
            return net.minecraft.network.chat.Component
                    .translatable("ixralia.classgear.weapon", baseName(tool, stack), ClassDefinition.name(lock))
                    .withStyle(net.minecraft.ChatFormatting.GOLD);
        }
        return baseName(tool, stack);
    }

    /** The material-painted type name: "<material> <Type>" in the head material's color. */
    static MutableComponent baseName(ModularTool tool, ItemStack stack) {
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        MutableComponent m = Component.translatable("ixralia.tool." + tool.toolType().id);
        // With no tool data, or a head material Materials does not know, the name is the plain
        // uncoloured type name.
        if (d == null) return m;
        Mat head = Materials.get(d.head());
        if (head == null) return m;
        var name = Component.translatable("ixralia.tool.name",
                m,
                materialName(head));
        return name.withColor(head.color);
    }

    /** A material's display name (lang key material.ixralia.<mat>). */
    static MutableComponent materialName(Mat m) {
        return Component.translatable("material.ixralia." + m.id);
    }

    /** Sweeping only where the tool type allows it. */
    static boolean canPerform(ModularTool tool, ItemAbility ability, boolean fallback) {
        // SWORD_SWEEP is decided by the type flag alone. Every other ability uses the base class's
        // answer.
        if (ability == ItemAbilities.SWORD_SWEEP) return tool.toolType().sweep;
        return fallback;
    }

    static int enchantValue(ItemStack stack) {
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        Mat head = d == null ? null : Materials.get(d.head());
        // Enchantability is 8 plus twice the head tier. A tier-3 head gives 14. No data or an
        // unknown head gives 8.
        return 8 + (head == null ? 0 : head.tier() * 2);
    }

    static boolean isRepairItem(ItemStack tool, ItemStack candidate) {
        ToolData d = tool.get(ModComponents.TOOL_DATA.get());
        // Only the head material repairs. Handle and guard materials do not count.
        return d != null && Materials.fromStack(candidate)
                .filter(m -> m.id.equals(d.head())).isPresent();
    }

    /** Tooltip lines: level, parts, shards, traits, attunement, spell power and class affinity. */
    static void tooltip(ModularTool tool, ItemStack stack, List<Component> out) {
        ToolType type = tool.toolType();
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        // A stack without tool data shows no extra lines at all.
        if (d == null) return;

        // Level + progress: weapons always, tools once they've gained a level.
        if (type.isWeapon() || d.level() > 0) {
            var lvl = net.minecraft.network.chat.Component
                    .translatable("ixralia.tool.level", d.level()).withStyle(net.minecraft.ChatFormatting.GOLD);
            // Level 30 is treated as the cap. Below it, the line shows xp against
            // ToolData.xpToNext for the current level.
            if (d.level() < 30) {
                lvl.append(net.minecraft.network.chat.Component
                        .literal("  " + d.xp() + "/" + ToolData.xpToNext(d.level()) + " XP")
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
            } else {
                lvl.append(net.minecraft.network.chat.Component.translatable("ixralia.tool.max_level")
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
            }
            out.add(lvl);
        }

        // One compact line for all parts. Head then handle then guard; a role the tool lacks
        // (empty material) is omitted.
        MutableComponent parts = Component.empty();
        // The head is always listed. A material id Materials does not know is printed raw, as
        // partLine does.
        parts.append(partLine("head", d.head()));
        if (!d.handle().isEmpty()) parts.append(Component.literal("  ")).append(partLine("handle", d.handle()));
        if (!d.guard().isEmpty()) parts.append(Component.literal("  ")).append(partLine("guard", d.guard()));
        out.add(parts);

        int slots = ToolStats.slots(d);
        var sh = net.minecraft.network.chat.Component.translatable("ixralia.tool.shards", d.shardCount(), slots)
                .withStyle(net.minecraft.ChatFormatting.AQUA);
        out.add(sh);
        // Per-material breakdown: each shard material in its own color, with its count.
        d.shards().forEach((mat, n) -> Materials.find(mat).ifPresent(m ->
            out.add(Component.literal("  ").append(materialName(m).withColor(m.color))
                    .append(" ×" + n).withStyle(net.minecraft.ChatFormatting.GRAY))));

        // The tool's combined traits.
        for (var e : ToolStats.traits(d).entrySet()) {
            out.add(Component.literal(" ").append(e.getKey().describe(round(e.getValue(), e.getKey())))
                    .withStyle(net.minecraft.ChatFormatting.BLUE));
        }
        // Attuned: the lock's class name with its bonus numbers, in gold.
        ResourceLocation lock = stack.get(ModComponents.CLASS_LOCK.get());
        if (lock != null) {
            // 25 and 50 are fixed arguments to the text, not values read from the stack.
            out.add(Component.translatable("ixralia.classgear.attuned", ClassDefinition.name(lock),
                    25, 50).withStyle(net.minecraft.ChatFormatting.GOLD));
        }
        // Spell power as a whole percentage.
        if (type.spellPower > 0) {
            // For example, a spellPower of 0.35 shows as 35.
            out.add(Component.translatable("ixralia.weapon.spell_power", Math.round(type.spellPower * 100))
                    .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        }
        if (!type.classes.isEmpty() && type.isWeapon()) {
            var classes = Component.empty();
            for (int i = 0; i < type.classes.size(); i++) {
                if (i > 0) classes.append(", ");
                classes.append(ClassDefinition.name(type.classes.get(i)));
            }
            // 15 is a fixed argument to the text, shown only for weapons whose type lists classes.
            out.add(Component.translatable("ixralia.weapon.affinity", 15, classes)
                    .withStyle(net.minecraft.ChatFormatting.DARK_AQUA));
        }
    }

    /** Display rounding: whole numbers (at least 1) for stats, 3 dp for percents, 1 dp otherwise. */
    private static float round(float v, AffixType t) {
        // Examples: a stat of 0.4 rounds to 0 and is raised to 1; a percent of 0.12345 shows
        // 0.123; any other 2.46 shows 2.5.
        if (t.kind == AffixType.Kind.STAT) return Math.max(1, Math.round(v));       // stats → 1, 2, 3…
        if (t.percent) return Math.round(v * 1000) / 1000f;                          // percents → 0.001
        return Math.round(v * 10) / 10f;                                              // others → 0.1
    }

    private static MutableComponent partLine(String role, String matId) {
        // An unknown id is shown as the raw string without colour.
        Mat m = Materials.get(matId);
        MutableComponent name = m == null ? Component.literal(matId) : materialName(m).withColor(m.color);
        return Component.translatable("ixralia.tool.part." + role)
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY).append(": ").append(name);
    }
}
