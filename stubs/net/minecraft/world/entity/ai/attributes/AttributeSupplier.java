// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.AttributeSupplier (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, AttributeInstance> instances;

    AttributeSupplier(Map<Holder<Attribute>, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }

    public static Builder builder() { return new Builder(); }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }

    private AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return i;
    }

    @Nullable
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        AttributeInstance proto = instances.get(attribute);
        if (proto == null) return null;
        AttributeInstance i = new AttributeInstance(attribute, onDirty);
        i.replaceFrom(proto);
        return i;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, AttributeInstance> builder = new LinkedHashMap<>();

        public Builder() {}

        public Builder(AttributeSupplier existing) { builder.putAll(existing.instances); }

        private AttributeInstance create(Holder<Attribute> attribute) {
            // The change callback does nothing in this stub, unlike the game, whose default
            // instances throw UnsupportedOperationException when changed.
            AttributeInstance i = new AttributeInstance(attribute, x -> {});
            builder.put(attribute, i);
            return i;
        }

        public Builder add(Holder<Attribute> attribute) {
            create(attribute);
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            create(attribute).setBaseValue(value);
            return this;
        }

        public boolean hasAttribute(Holder<Attribute> attribute) { return builder.containsKey(attribute); }

        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
