// Stand-in for NeoForge's net.neoforged.neoforge.event.ItemAttributeModifierEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

// Posted when a stack's attribute modifiers are computed; build() gives the final modifiers.
public class ItemAttributeModifierEvent extends net.neoforged.bus.api.Event {
    private final ItemStack stack;
    private final ItemAttributeModifiers defaultModifiers;
    private final List<ItemAttributeModifiers.Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaultModifiers) {
        this.stack = stack;
        this.defaultModifiers = defaultModifiers;
        this.entries = new ArrayList<>(defaultModifiers.modifiers());
    }

    public ItemStack getItemStack() { return stack; }

    public ItemAttributeModifiers getDefaultModifiers() { return defaultModifiers; }

    public List<ItemAttributeModifiers.Entry> getModifiers() { return List.copyOf(entries); }

    // False (and nothing added) if the attribute already has a modifier with this id.
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (ItemAttributeModifiers.Entry e : entries) if (e.matches(attribute, modifier.id())) return false;
        return entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
    }

    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        removeModifier(attribute, modifier.id());
        entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
    }

    public boolean removeModifier(Holder<Attribute> attribute, ResourceLocation id) { return entries.removeIf(e -> e.matches(attribute, id)); }

    public boolean removeIf(Predicate<ItemAttributeModifiers.Entry> condition) { return entries.removeIf(condition); }

    public boolean removeAllModifiersFor(Holder<Attribute> attribute) { return entries.removeIf(e -> e.attribute().equals(attribute)); }

    public void clearModifiers() { entries.clear(); }

    public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries), defaultModifiers.showInTooltip()); }
}
