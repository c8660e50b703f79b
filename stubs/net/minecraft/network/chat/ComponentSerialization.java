// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ComponentSerialization (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

// JSON-text-like form: "text" or "translate"/"fallback"/"with", style fields, "extra" siblings; a bare string is a literal.
public class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.recursive("Component", ComponentSerialization::createCodec);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC = ByteBufCodecs.optional(STREAM_CODEC);

    private static Codec<Component> createCodec(Codec<Component> self) {
        MapCodec<Component> full = new MapCodec<>() {
            @Override protected <T> DataResult<Component> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
                MutableComponent c;
                if (in.containsKey("text")) {
                    DataResult<String> t = ops.getStringValue(in.get("text"));
                    if (t.isError()) return DataResult.error(() -> "Bad text: " + in.get("text"));
                    c = Component.literal(t.getOrThrow());
                } else if (in.containsKey("translate")) {
                    DataResult<String> key = ops.getStringValue(in.get("translate"));
                    if (key.isError()) return DataResult.error(() -> "Bad translate key");
                    String fallback = in.containsKey("fallback") ? ops.getStringValue(in.get("fallback")).result().orElse(null) : null;
                    Object[] args = TranslatableContents.NO_ARGS;
                    if (in.containsKey("with")) {
                        DataResult<List<Component>> with = self.listOf().parse(ops, in.get("with"));
                        if (with.isError()) return DataResult.error(() -> with.errorMessage().orElse(""));
                        args = with.getOrThrow().toArray();
                    }
                    c = MutableComponent.create(new TranslatableContents(key.getOrThrow(), fallback, args));
                } else {
                    // Only text and translate contents decode here; the real codec also accepts
                    // keybind, score, selector and nbt contents.
                    return DataResult.error(() -> "Not a text component: " + in.keySet());
                }
                DataResult<Style> style = Style.Serializer.MAP_CODEC.decode(ops, in);
                if (style.isError()) return DataResult.error(() -> style.errorMessage().orElse(""));
                c.setStyle(style.getOrThrow());
                if (in.containsKey("extra")) {
                    DataResult<List<Component>> extra = self.listOf().parse(ops, in.get("extra"));
                    if (extra.isError()) return DataResult.error(() -> extra.errorMessage().orElse(""));
                    extra.getOrThrow().forEach(c::append);
                }
                return DataResult.success(c);
            }

            @Override protected <T> DataResult<Map<String, T>> encodeFields(Component c, DynamicOps<T> ops, Map<String, T> out) {
                if (c.getContents() instanceof TranslatableContents t) {
                    out.put("translate", ops.createString(t.getKey()));
                    if (t.getFallback() != null) out.put("fallback", ops.createString(t.getFallback()));
                    if (t.getArgs().length > 0) {
                        // Arguments that are not components become literal components here, so a
                        // number comes back as text; the real codec keeps primitive arguments as
                        // primitives.
                        List<Component> args = java.util.Arrays.stream(t.getArgs())
                                .map(a -> a instanceof Component ac ? ac : (Component) Component.literal(String.valueOf(a))).toList();
                        DataResult<T> with = self.listOf().encodeStart(ops, args);
                        if (with.isError()) return DataResult.error(() -> with.errorMessage().orElse(""));
                        out.put("with", with.getOrThrow());
                    }
                } else {
                    out.put("text", ops.createString(c.getContents() instanceof PlainTextContents p ? p.text() : c.getContents().resolveText()));
                }
                DataResult<Map<String, T>> styled = Style.Serializer.MAP_CODEC.encode(c.getStyle(), ops, out);
                if (styled.isError() || c.getSiblings().isEmpty()) return styled;
                return self.listOf().encodeStart(ops, c.getSiblings()).map(e -> { out.put("extra", e); return out; });
            }
        };
        // Encoding always writes the full map form here; the real codec writes a plain literal
        // with no style and no siblings as a bare string, and it also decodes a list as a
        // component whose tail becomes its siblings.
        return Codec.either(Codec.STRING, full.codec())
                .xmap(e -> e.map(s -> (Component) Component.literal(s), c -> c), Either::right);
    }
}
