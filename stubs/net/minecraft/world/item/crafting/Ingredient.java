// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.Ingredient (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

// A list of accepted values: single items ({"item": id}) or item tags ({"tag": id}).
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Value> values;
    @Nullable private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) { this.values = values; }

    public sealed interface Value permits ItemValue, TagValue {
        List<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public List<ItemStack> getItems() { return List.of(item); }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public List<ItemStack> getItems() {
            List<ItemStack> out = new ArrayList<>();
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> set.forEach(h -> out.add(new ItemStack(h))));
            return out;
        }
    }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new)); }

    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> v = stacks.filter(s -> !s.isEmpty()).map(s -> (Value) new ItemValue(s)).toList();
        return v.isEmpty() ? EMPTY : new Ingredient(v);
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(new TagValue(tag))); }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        List<Value> v = values.map(x -> (Value) x).toList();
        return v.isEmpty() ? EMPTY : new Ingredient(v);
    }

    public List<Value> getValues() { return values; }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            Map<Item, ItemStack> seen = new LinkedHashMap<>();
            // This stub keeps only the first stack per item, so an item that is listed twice or
            // also reached through a tag appears once. Minecraft's getItems applies distinct() to
            // ItemStack, which compares by identity, so such repeats stay.
            for (Value v : values) for (ItemStack s : v.getItems()) seen.putIfAbsent(s.getItem(), s);
            itemStacks = seen.values().toArray(new ItemStack[0]);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value v : values) {
            if (v instanceof TagValue t ? stack.is(t.tag()) : stack.is(((ItemValue) v).item().getItem())) return true;
        }
        return false;
    }

    public boolean isEmpty() { return values.isEmpty(); }

    public boolean hasNoItems() { return getItems().length == 0; }

    @Override
    public boolean equals(Object o) { return o instanceof Ingredient i && i.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    // ---- codecs ----
    private static <T> DataResult<Value> decodeValue(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).flatMap(entries -> {
            for (Pair<T, T> p : entries.toList()) {
                String key = ops.getStringValue(p.getFirst()).result().orElse("");
                DataResult<String> id = ops.getStringValue(p.getSecond());
                // An object that carries both "item" and "tag" is accepted here, using whichever
                // key comes first, whereas Minecraft's value codec rejects it. Air also passes
                // here, while Minecraft's item codec refuses it.
                if (key.equals("item")) {
                    return id.flatMap(s -> {
                        ResourceLocation rl = ResourceLocation.tryParse(s);
                        Item item = rl == null ? null : BuiltInRegistries.ITEM.getOptional(rl).orElse(null);
                        return item == null ? DataResult.error(() -> "Unknown item " + s) : DataResult.success((Value) new ItemValue(new ItemStack(item)));
                    });
                }
                if (key.equals("tag")) {
                    return id.flatMap(s -> {
                        ResourceLocation rl = ResourceLocation.tryParse(s);
                        return rl == null ? DataResult.error(() -> "Bad tag " + s) : DataResult.success((Value) new TagValue(TagKey.create(Registries.ITEM, rl)));
                    });
                }
            }
            return DataResult.error(() -> "Ingredient needs 'item' or 'tag'");
        });
    }

    private static <T> T encodeValue(DynamicOps<T> ops, Value v) {
        Map<T, T> m = new LinkedHashMap<>();
        if (v instanceof TagValue t) m.put(ops.createString("tag"), ops.createString(t.tag().location().toString()));
        else m.put(ops.createString("item"), ops.createString(BuiltInRegistries.ITEM.getKey(((ItemValue) v).item().getItem()).toString()));
        return ops.createMap(m);
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Ingredient ing, DynamicOps<T> ops, T prefix) {
                if (ing.values.size() == 1) return DataResult.success(encodeValue(ops, ing.values.get(0)));
                return DataResult.success(ops.createList(ing.values.stream().map(v -> encodeValue(ops, v))));
            }

            @Override
            public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Stream<T>> list = ops.getStream(input);
                if (list.result().isPresent()) {
                    List<Value> vals = new ArrayList<>();
                    for (T t : list.result().get().toList()) {
                        DataResult<Value> v = decodeValue(ops, t);
                        if (v.result().isEmpty()) return DataResult.error(() -> v.errorMessage().orElse("bad ingredient"));
                        vals.add(v.result().get());
                    }
                    if (vals.isEmpty() && !allowEmpty) return DataResult.error(() -> "Item array cannot be empty");
                    return DataResult.success(Pair.of(vals.isEmpty() ? EMPTY : new Ingredient(vals), ops.empty()));
                }
                return decodeValue(ops, input).map(v -> Pair.of(new Ingredient(List.of(v)), ops.empty()));
            }
        };
    }

    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    // Sent as the list of matching stacks, like vanilla.
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ing) -> ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, Arrays.asList(ing.getItems())),
            buf -> of(ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf).stream()));
}
