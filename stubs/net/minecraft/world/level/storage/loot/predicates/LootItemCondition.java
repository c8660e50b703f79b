// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.predicates.LootItemCondition (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends java.util.function.Predicate<LootContext> {
    // The vanilla conditions data files use here: survives_explosion and random_chance.
    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LootItemCondition c, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Loot conditions are not encoded by the stand-in");
        }

        @Override
        public <T> DataResult<Pair<LootItemCondition, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            try {
                return DataResult.success(Pair.of(fromJson(json.getAsJsonObject()), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    static LootItemCondition fromJson(JsonObject json) {
        String type = json.get("condition").getAsString();
        return switch (type) {
            // Minecraft passes survives_explosion with chance one over the explosion radius when
            // that parameter is present. Here it always passes.
            case "minecraft:survives_explosion" -> ctx -> true;
            case "minecraft:random_chance" -> {
                float chance = json.get("chance").getAsFloat();
                yield ctx -> ctx.getRandom().nextFloat() < chance;
            }
            default -> throw new IllegalArgumentException("Unsupported loot condition " + type);
        };
    }
}
