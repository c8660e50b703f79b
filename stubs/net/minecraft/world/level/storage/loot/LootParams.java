// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.LootParams (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }

    public boolean hasParam(LootContextParam<?> p) { return params.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> p) {
        T v = (T) params.get(p);
        if (v == null) throw new NoSuchElementException(p.toString());
        return v;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getOptionalParameter(LootContextParam<T> p) { return (T) params.get(p); }

    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> p) { return getOptionalParameter(p); }

    public float getLuck() { return luck; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }

        public <T> Builder withParameter(LootContextParam<T> p, T value) {
            params.put(p, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> p, @Nullable T value) {
            if (value == null) params.remove(p);
            else params.put(p, value);
            return this;
        }

        public <T> T getParameter(LootContextParam<T> p) {
            @SuppressWarnings("unchecked")
            T v = (T) params.get(p);
            if (v == null) throw new NoSuchElementException(p.toString());
            return v;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public <T> T getOptionalParameter(LootContextParam<T> p) { return (T) params.get(p); }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        public LootParams create(LootContextParamSet set) {
            // Stops at the first parameter the set does not allow and names only that one;
            // Minecraft works out the whole difference and lists every disallowed parameter, and
            // does the same for every missing required one in the next check.
            for (LootContextParam<?> p : params.keySet()) {
                if (!set.isAllowed(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            }
            for (LootContextParam<?> p : set.getRequired()) {
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            }
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
