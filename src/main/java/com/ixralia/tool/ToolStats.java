/*
 * Works out a modular tool's stats from its ToolData and the stack's QUALITY. traits pools the
 * material traits of the parts and shards, weighted per part. durability and attackDamage combine
 * the head material with tool-type factors. rebuild writes everything onto the stack as attribute
 * modifiers, max damage and, for types with a mining target, a Tool component. create makes a
 * fresh stack and rebuilds it. Any later change to quality, level or shards needs another rebuild
 * before the components reflect it.
 */
package com.ixralia.tool;

import com.ixralia.Ixralia;
import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.ModComponents;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;

/**
 * The tool math. Head + handle + guard + shards pool their material traits;
 * tool type, level and smithing quality scale the result.
 */
public final class ToolStats {

    /** Head dominates; handle/guard are a modest counterweight. */
    public static final float HEAD_WEIGHT = 1.0f;
    /**
     * These weights multiply every trait value of the handle and guard materials. A full
     * handle-plus-guard tool therefore adds as much as one more head.
     */
    public static final float HANDLE_WEIGHT = 0.5f;
    public static final float GUARD_WEIGHT = 0.5f;
    public static final float DAMAGE_PER_LEVEL = 0.03f;

    /** Weighted sum of everything the tool is made of. */
    public static Map<AffixType, Float> traits(ToolData d) {
        Map<AffixType, Float> total = new EnumMap<>(AffixType.class);
        add(total, d.head(), HEAD_WEIGHT);
        add(total, d.handle(), HANDLE_WEIGHT);
        add(total, d.guard(), GUARD_WEIGHT);
        // each shard adds its material's traits once more
        d.shards().forEach((mat, count) -> add(total, mat, count));
        return total;
    }

    private static void add(Map<AffixType, Float> total, String matId, float weight) {
        // An empty id marks an absent part. Ids that Materials.find does not know add nothing.
        if (matId == null || matId.isEmpty()) return;
        Materials.find(matId).ifPresent(m ->
                m.traits.forEach((type, v) -> total.merge(type, v * weight, Float::sum)));
    }

    /** Affix slots: 2, plus half the head material's tier, plus one per four levels. */
    public static int slots(ToolData d) {
        Mat head = Materials.get(d.head());
        // Integer division floors both terms. Example: a tier-5 head at level 9 gives 2 + 2 + 2 =
        // 6.
        return 2 + (head == null ? 0 : head.tier() / 2) + d.level() / 4;
    }

    public static int durability(ToolType type, ToolData d) {
        Mat head = Materials.get(d.head());
        // An unknown head material gives a flat 100 before quality scaling.
        if (head == null) return 100;
        double dur = head.headDurability();
        Mat handle = d.handle().isEmpty() ? null : Materials.get(d.handle());
        Mat guard = d.guard().isEmpty() ? null : Materials.get(d.guard());
        if (handle != null) dur += handle.headDurability() * 0.35;
        if (guard != null) dur += guard.headDurability() * 0.20;
        // Example: head durability 250 and handle 100, with no guard, gives 250 + 35 = 285. With a
        // type multiplier of 1.5 and a DURABILITY trait of 0.2, that becomes 285 × 1.5 × 1.2 =
        // 513. The result is then held between 30 and 40000.
        dur *= type.durabilityMultiplier * (1f + traits(d).getOrDefault(AffixType.DURABILITY, 0f));
        return (int) Math.max(30, Math.min(40000, Math.round(dur)));
    }

    /** Attack damage before the quality multiplier. */
    public static double attackDamage(ToolType type, ToolData d, float traitAttack) {
        Mat head = Materials.get(d.head());
        double base = type.damage + (head == null ? 0f : head.attackBonus() * type.headScale);
        double dmg = base + traitAttack;
        // Example: level 10 multiplies the damage by 1.3.
        return dmg * (1f + DAMAGE_PER_LEVEL * d.level()); // +3% per level
    }

    /**
     * Blacksmith quality (0..100) scales output by 0.85 to 1.15; a stack
     * without quality counts as 50.
     */
    public static float qualityMultiplier(ItemStack stack) {
        Integer q = stack.get(ModComponents.QUALITY.get());
        // Quality 0 gives 0.85, 50 gives 1.0 and 100 gives 1.15. The value is not clamped here, so
        // quality outside 0..100 extends the line.
        return 0.85f + (q == null ? 50 : q) * 0.003f;
    }

    /** Re-apply attribute modifiers, tool component and durability. */
    public static void rebuild(ItemStack stack) {
        // Non-modular stacks and stacks without TOOL_DATA are left as they are.
        if (!(stack.getItem() instanceof ModularTool mt)) return;
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        if (d == null) return;
        ToolType type = mt.toolType();
        Mat head = Materials.get(d.head());
        Map<AffixType, Float> traits = traits(d);

        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
        // Uses the vanilla base attack damage modifier id, the same one vanilla weapons use.
        b.add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                        attackDamage(type, d, traits.getOrDefault(AffixType.ATTACK, 0f))
                                * qualityMultiplier(stack), AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        b.add(Attributes.ATTACK_SPEED,
                new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, type.speed,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        if (type.reach != 0f) {
            b.add(Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(com.ixralia.Ixralia.id("tool_reach"), type.reach,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        }
        if (type.knockback != 0f) {
            b.add(Attributes.ATTACK_KNOCKBACK,
                    new AttributeModifier(com.ixralia.Ixralia.id("tool_knockback"), type.knockback,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        }
        // flat material traits beyond plain attack surface as real attributes
        for (Map.Entry<AffixType, Float> e : traits.entrySet()) {
            AffixType t = e.getKey();
            // ATTACK is skipped because it is already folded into the damage modifier above.
            // Non-attribute kinds have no attribute to write.
            if (t.kind != AffixType.Kind.ATTRIBUTE || t == AffixType.ATTACK) continue;
            // Each trait gets its own id built from its serialized name, so traits get separate
            // modifiers.
            b.add(t.attribute(), new AttributeModifier(
                            com.ixralia.Ixralia.id("tool_trait_" + t.getSerializedName()),
                            e.getValue(), t.operation), EquipmentSlotGroup.MAINHAND);
        }
        // Replaces the whole component, so modifiers from an earlier rebuild do not pile up.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, b.build());

        // Max durability is scaled by quality and never drops below 30.
        int max = Math.max(30, Math.round(durability(type, d) * qualityMultiplier(stack)));
        stack.set(DataComponents.MAX_DAMAGE, max);
        // If the maximum shrinks, the damage is clamped to leave one point, so a rebuild alone
        // never breaks the item.
        if (stack.getDamageValue() >= max) stack.setDamageValue(max - 1);

        // Types without a mining target get no TOOL component set here.
        if (head != null && type.mines != null) {
            // weapons dig at 60% speed; the mining trait offsets it
            float speed = head.miningSpeed()
                    * (1f + traits.getOrDefault(AffixType.MINING, 0f))
                    * (type.isWeapon() ? 0.6f : 1f);
            // blocks beyond the head material's reach drop nothing
            List<Tool.Rule> rules = new ArrayList<>();
            // Tool rules are checked in order. The deny rule comes first, so it decides drops for
            // the head's incorrect blocks even when they also match type.mines.
            rules.add(Tool.Rule.deniesDrops(head.incorrectBlocks()));
            rules.add(Tool.Rule.minesAndDrops(type.mines, speed));
            stack.set(DataComponents.TOOL, new Tool(rules, 1f, 1));
        }
    }

    /** Iron head, wood handle, iron guard sample stack. */
    public static ItemStack sample(ToolType type) {
        return create(type, "iron", "wood", "iron");
    }

    public static ItemStack create(ToolType type, String head, String handle, String guard) {
        ItemStack stack = new ItemStack(ModTools.TOOLS.get(type).get());
        stack.set(ModComponents.TOOL_DATA.get(),
                ToolData.of(head, type.handle == null ? "" : handle, type.guard == null ? "" : guard));
        rebuild(stack);
        return stack;
    }

    private ToolStats() {}
}
