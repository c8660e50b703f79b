// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> a = new LinkedHashSet<>(required);
        a.addAll(optional);
        this.all = Set.copyOf(a);
    }

    public boolean isAllowed(LootContextParam<?> p) { return all.contains(p); }

    public Set<LootContextParam<?>> getRequired() { return required; }

    public Set<LootContextParam<?>> getAllowed() { return all; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new LinkedHashSet<>();
        private final Set<LootContextParam<?>> optional = new LinkedHashSet<>();

        /**
         * Minecraft's builder throws when a parameter is declared both required and optional. Here
         * it goes into both sets without error.
         */
        public Builder required(LootContextParam<?> p) {
            required.add(p);
            return this;
        }

        public Builder optional(LootContextParam<?> p) {
            optional.add(p);
            return this;
        }

        public LootContextParamSet build() { return new LootContextParamSet(required, optional); }
    }
}
