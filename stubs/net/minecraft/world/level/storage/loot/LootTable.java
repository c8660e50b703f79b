// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.LootTable (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// Pools of weighted item entries (with set_count and conditions), then NeoForge's global loot modifiers.
public class LootTable {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(LootTable.class);

    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, List.of());

    // Reads the vanilla JSON format (pools/entries/functions/conditions) through gson.
    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LootTable table, DynamicOps<T> ops, T prefix) {
            // Minecraft's codec encodes loot tables, but this encode always returns an error.
            return DataResult.error(() -> "Loot tables are not encoded by the stand-in");
        }

        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(fromJson(ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject()), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad loot table: " + e.getMessage());
            }
        }
    };

    public record Entry(Item item, int weight, int minCount, int maxCount, List<LootItemCondition> conditions) {}

    public record Pool(int minRolls, int maxRolls, List<Entry> entries, List<LootItemCondition> conditions) {}

    private final LootContextParamSet paramSet;
    private final List<Pool> pools;
    @Nullable private ResourceLocation lootTableId;

    public LootTable(LootContextParamSet paramSet, List<Pool> pools) {
        this.paramSet = paramSet;
        this.pools = pools;
    }

    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement pe : json.getAsJsonArray("pools")) {
                JsonObject p = pe.getAsJsonObject();
                int[] rolls = range(p.get("rolls"));
                List<Entry> entries = new ArrayList<>();
                for (JsonElement ee : p.getAsJsonArray("entries")) {
                    JsonObject e = ee.getAsJsonObject();
                    // Only entries whose type ends in item are read. Minecraft also handles tag,
                    // loot_table, empty and composite entries, so here an empty entry's weight no
                    // longer lowers the odds of the item entries.
                    if (!e.has("type") || !e.get("type").getAsString().endsWith("item")) continue;
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString()));
                    int[] count = {1, 1};
                    if (e.has("functions")) {
                        for (JsonElement fe : e.getAsJsonArray("functions")) {
                            JsonObject f = fe.getAsJsonObject();
                            // Only set_count is applied, and every other item function is ignored,
                            // while Minecraft runs them all.
                            if (f.get("function").getAsString().endsWith("set_count")) count = range(f.get("count"));
                        }
                    }
                    int weight = e.has("weight") ? e.get("weight").getAsInt() : 1;
                    entries.add(new Entry(item, weight, count[0], count[1], conditions(e)));
                }
                pools.add(new Pool(rolls[0], rolls[1], entries, conditions(p)));
            }
        }
        // The JSON type field is ignored, so every parsed table reports ALL_PARAMS.
        return new LootTable(LootContextParamSets.ALL_PARAMS, pools);
    }

    private static List<LootItemCondition> conditions(JsonObject o) {
        List<LootItemCondition> out = new ArrayList<>();
        if (o.has("conditions")) for (JsonElement c : o.getAsJsonArray("conditions")) out.add(LootItemCondition.fromJson(c.getAsJsonObject()));
        return out;
    }

    // A number provider: a constant or {"type":"minecraft:uniform","min":a,"max":b}.
    private static int[] range(JsonElement e) {
        if (e == null) return new int[]{1, 1};
        if (e.isJsonPrimitive()) {
            int v = (int) e.getAsFloat();
            return new int[]{v, v};
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("min")) return new int[]{(int) o.get("min").getAsFloat(), (int) o.get("max").getAsFloat()};
        int v = o.has("value") ? (int) o.get("value").getAsFloat() : 1;
        return new int[]{v, v};
    }

    public LootContextParamSet getParamSet() { return paramSet; }

    public void setLootTableId(ResourceLocation id) {
        if (lootTableId != null && !lootTableId.equals(id)) throw new IllegalStateException("Attempted to rename loot table from '" + lootTableId + "' to '" + id + "'");
        lootTableId = id;
    }

    @Nullable
    public ResourceLocation getLootTableId() { return lootTableId; }

    // ---- rolling ----
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) { return getRandomItems(new LootContext.Builder(params).create(Optional.empty())); }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSeed(seed).create(Optional.empty()));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSource(random).create(Optional.empty()));
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) { getRandomItems(params).forEach(output); }

    private ObjectArrayList<ItemStack> getRandomItems(LootContext ctx) {
        ctx.setQueriedLootTableId(lootTableId);
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        RandomSource r = ctx.getRandom();
        for (Pool pool : pools) {
            if (!pool.conditions().stream().allMatch(c -> c.test(ctx))) continue;
            int rolls = pool.minRolls() + (pool.maxRolls() > pool.minRolls() ? r.nextInt(pool.maxRolls() - pool.minRolls() + 1) : 0);
            for (int i = 0; i < rolls; i++) {
                List<Entry> ok = pool.entries().stream().filter(e -> e.conditions().stream().allMatch(c -> c.test(ctx))).toList();
                // Weights are used as written. Minecraft adds quality times luck to each weight
                // and also reads bonus_rolls.
                int total = ok.stream().mapToInt(Entry::weight).sum();
                if (total <= 0) continue;
                int pick = r.nextInt(total);
                for (Entry e : ok) {
                    if ((pick -= e.weight()) < 0) {
                        int n = e.minCount() + (e.maxCount() > e.minCount() ? r.nextInt(e.maxCount() - e.minCount() + 1) : 0);
                        // The whole count goes into one stack, even past the item's stack limit,
                        // while Minecraft splits such stacks.
                        if (n > 0) out.add(new ItemStack(e.item(), n));
                        break;
                    }
                }
            }
        }
        for (IGlobalLootModifier mod : globalModifiers()) out = mod.apply(out, ctx);
        return out;
    }

    public void fill(Container container, LootParams params, long seed) {
        List<ItemStack> items = getRandomItems(params, seed);
        // Minecraft shuffles with the context's random after rolling, splits stacks across spare
        // slots and logs a warning on overflow. Here a fresh random is made from the seed, nothing
        // is split, and extra items are silently dropped.
        RandomSource r = RandomSource.create(seed);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) free.add(i);
        Collections.shuffle(free, new java.util.Random(r.nextLong()));
        for (ItemStack s : items) {
            if (free.isEmpty()) break;
            container.setItem(free.remove(free.size() - 1), s);
        }
    }

    // ---- NeoForge global loot modifiers, read once from data/neoforge/loot_modifiers/global_loot_modifiers.json ----
    @Nullable private static List<IGlobalLootModifier> globalModifiers;

    /**
     * NeoForge loads global loot modifiers as data on reload. This stub reads them from classpath
     * resources and caches the list only once it is non-empty.
     */
    private static synchronized List<IGlobalLootModifier> globalModifiers() {
        if (globalModifiers != null) return globalModifiers;
        List<IGlobalLootModifier> out = new ArrayList<>();
        try {
            ClassLoader cl = LootTable.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject list;
                try (InputStream in = url.openStream()) {
                    list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                if (list.has("replace") && list.get("replace").getAsBoolean()) out.clear();
                for (JsonElement idEl : list.getAsJsonArray("entries")) {
                    ResourceLocation id = ResourceLocation.parse(idEl.getAsString());
                    try (InputStream in = cl.getResourceAsStream("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json")) {
                        if (in == null) continue;
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                                .get(ResourceLocation.parse(json.get("type").getAsString()));
                        if (codec == null) continue;
                        codec.codec().parse(JsonOps.INSTANCE, json).result().ifPresent(out::add);
                    }
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            LOGGER.error("Could not load global loot modifiers: {}", e.toString());
        }
        // Only keep the result once the serializers exist (mods register them on the mod bus).
        if (!out.isEmpty()) globalModifiers = out;
        return out;
    }
}
