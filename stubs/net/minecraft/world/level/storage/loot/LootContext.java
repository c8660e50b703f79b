// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.LootContext (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    @Nullable private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public boolean hasParam(LootContextParam<?> p) { return params.hasParam(p); }

    public <T> T getParam(LootContextParam<T> p) { return params.getParameter(p); }

    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> p) { return params.getOptionalParameter(p); }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params.getLuck(); }

    public ServerLevel getLevel() { return params.getLevel(); }

    public void setQueriedLootTableId(@Nullable ResourceLocation id) {
        if (queriedLootTableId == null && id != null) queriedLootTableId = id;
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId == null ? ResourceLocation.withDefaultNamespace("empty") : queriedLootTableId;
    }

    public static class Builder {
        private final LootParams params;
        @Nullable private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSeed(long seed) {
            if (seed != 0L) random = RandomSource.create(seed);
            return this;
        }

        public Builder withOptionalRandomSource(RandomSource r) {
            random = r;
            return this;
        }

        public ServerLevel getLevel() { return params.getLevel(); }

        public LootContext create(java.util.Optional<ResourceLocation> randomSequence) {
            // The randomSequence argument is ignored. When no random is set, Minecraft uses the
            // level's random sequence for that id if one is given, and otherwise the level's
            // random; this stub always uses the level's random.
            return new LootContext(params, random != null ? random : params.getLevel().random);
        }
    }
}
