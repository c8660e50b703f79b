// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.alchemy.Potion (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.alchemy;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    @Nullable private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) { this(null, effects); }

    public Potion(@Nullable String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public static String getName(java.util.Optional<net.minecraft.core.Holder<Potion>> potion, String prefix) {
        return potion.map(h -> prefix + (h.value().name != null ? h.value().name
                : h.unwrapKey().map(k -> k.location().getPath()).orElse("empty"))).orElse(prefix + "empty");
    }

    public List<MobEffectInstance> getEffects() { return effects; }

    public boolean hasInstantEffects() {
        for (MobEffectInstance e : effects) if (e.getEffect().value().isInstantenous()) return true;
        return false;
    }
}
