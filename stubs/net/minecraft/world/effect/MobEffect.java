// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffect (plain host stand-in for this build, not the real library).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(ResourceLocation id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, Template> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    public boolean isInstantenous() { return false; }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    // Returns false when the effect should be removed.
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        attributeModifiers.put(attribute, new Template(id, amount, op));
        return this;
    }

    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        attributeModifiers.forEach((a, t) -> out.accept(a, new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation())));
    }

    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((a, t) -> {
            AttributeInstance i = map.getInstance(a);
            if (i != null) i.removeModifier(t.id());
        });
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        createModifiers(amplifier, (a, m) -> {
            AttributeInstance i = map.getInstance(a);
            if (i != null) i.addOrUpdateTransientModifier(m);
        });
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        // Unlike the library, this stub keeps slashes in the path instead of turning them into
        // dots, and gives an unregistered effect a different fallback key.
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
