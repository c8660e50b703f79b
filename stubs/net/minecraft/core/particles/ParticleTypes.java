// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes (plain host stand-in for this build, not the real library).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

// Vanilla particle types in BuiltInRegistries.PARTICLE_TYPE; the other vanilla simple types are registered by id too,
// so data-driven particle ids resolve.
public class ParticleTypes {
    /**
     * Reads indices 0 to 2 without checking the list's size. A shorter list throws, and extra
     * elements are dropped. The real Vector3f codec returns an error unless the list has exactly
     * three floats.
     */
    private static final Codec<Vector3f> VECTOR3F = Codec.FLOAT.listOf().xmap(l -> new Vector3f(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x(), v.y(), v.z()));
    private static final StreamCodec<io.netty.buffer.ByteBuf, Vector3f> VECTOR3F_STREAM = StreamCodec.composite(
            ByteBufCodecs.FLOAT, Vector3f::x, ByteBufCodecs.FLOAT, Vector3f::y, ByteBufCodecs.FLOAT, Vector3f::z, Vector3f::new);
    private static final List<String> OTHER_SIMPLE = List.of(
            "angry_villager", "ash", "bubble", "bubble_column_up", "bubble_pop", "campfire_signal_smoke", "cherry_leaves", "composter",
            "crimson_spore", "current_down", "damage_indicator", "dolphin", "dragon_breath", "dripping_dripstone_lava", "dripping_dripstone_water", "dripping_honey",
            "dripping_lava", "dripping_obsidian_tear", "dripping_water", "dust_plume", "egg_crack", "elder_guardian", "electric_spark", "enchanted_hit",
            "falling_dripstone_lava", "falling_dripstone_water", "falling_honey", "falling_lava", "falling_nectar", "falling_obsidian_tear", "falling_spore_blossom", "falling_water",
            "firework", "fishing", "flash", "glow_squid_ink", "gust", "gust_emitter_large", "gust_emitter_small",
            "infested", "instant_effect", "item_cobweb", "item_snowball", "landing_honey", "landing_lava", "landing_obsidian_tear", "large_smoke",
            "lava", "mycelium", "nautilus", "ominous_spawning", "raid_omen", "rain", "scrape", "sculk_charge_pop",
            "sculk_soul", "small_flame", "small_gust", "sneeze", "snowflake", "sonic_boom", "soul_fire_flame", "spit",
            "spore_blossom_air", "squid_ink", "trial_omen", "trial_spawner_detection", "trial_spawner_detection_ominous", "underwater", "vault_connection", "warped_spore",
            "wax_off", "wax_on", "white_ash", "white_smoke", "effect");
    /**
     * Only simple types and the two dust types are registered. Option-carrying vanilla types, such
     * as block, item and entity_effect, have no id here.
     */
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", true);
    public static final SimpleParticleType CLOUD = register("cloud", false);
    public static final SimpleParticleType CRIT = register("crit", false);
    public static final SimpleParticleType ENCHANT = register("enchant", false);
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType EXPLOSION = register("explosion", false);
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", true);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType GLOW = register("glow", false);
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", false);
    public static final SimpleParticleType HEART = register("heart", false);
    public static final SimpleParticleType ITEM_SLIME = register("item_slime", false);
    public static final SimpleParticleType NOTE = register("note", false);
    public static final SimpleParticleType POOF = register("poof", false);
    public static final SimpleParticleType PORTAL = register("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", false);
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType SOUL = register("soul", false);
    public static final SimpleParticleType SPLASH = register("splash", false);
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", false);
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying", false);
    public static final SimpleParticleType WITCH = register("witch", false);
    public static final ParticleType<DustParticleOptions> DUST = register("dust", dustType(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VECTOR3F.fieldOf("color").forGetter(DustParticleOptions::getColor),
                    Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)).apply(i, DustParticleOptions::new)),
            StreamCodec.composite(VECTOR3F_STREAM, DustParticleOptions::getColor, ByteBufCodecs.FLOAT, DustParticleOptions::getScale, DustParticleOptions::new)));
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition", dustType(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VECTOR3F.fieldOf("from_color").forGetter(DustColorTransitionOptions::getFromColor),
                    VECTOR3F.fieldOf("to_color").forGetter(DustColorTransitionOptions::getToColor),
                    Codec.FLOAT.fieldOf("scale").forGetter(DustColorTransitionOptions::getScale)).apply(i, DustColorTransitionOptions::new)),
            StreamCodec.composite(VECTOR3F_STREAM, DustColorTransitionOptions::getFromColor, VECTOR3F_STREAM, DustColorTransitionOptions::getToColor,
                    ByteBufCodecs.FLOAT, DustColorTransitionOptions::getScale, DustColorTransitionOptions::new)));

    static {
        // Every listed id gets overrideLimiter false. In vanilla, some of these ids, such as
        // campfire_signal_smoke, are registered with true.
        for (String id : OTHER_SIMPLE) register(id, false);
    }

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), new SimpleParticleType(overrideLimiter));
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }

    private static <T extends ParticleOptions> ParticleType<T> dustType(MapCodec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> stream) {
        return new ParticleType<>(false) {
            @Override public MapCodec<T> codec() { return codec; }
            @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return stream; }
        };
    }
}
