// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries (plain host stand-in for this build, not the real library).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Real id -> value registries. Vanilla constant classes register into them when they load;
// DeferredRegister fills them when RegisterEvent fires. NeoForgeRegistries adds its own to REGISTRY.
public class BuiltInRegistries {
    public static final WritableRegistry<Registry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;
    /**
     * Only the registries declared here exist. The ids of other vanilla registries are absent from
     * REGISTRY.
     */
    public static final Registry<net.minecraft.world.item.ArmorMaterial> ARMOR_MATERIAL = registerSimple(Registries.ARMOR_MATERIAL);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = registerSimple(Registries.ATTRIBUTE);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.biome.BiomeSource>> BIOME_SOURCE = registerSimple(Registries.BIOME_SOURCE);
    public static final DefaultedRegistry<net.minecraft.world.level.block.Block> BLOCK = registerDefaulted(Registries.BLOCK, "air");
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = registerSimple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.chunk.ChunkGenerator>> CHUNK_GENERATOR = registerSimple(Registries.CHUNK_GENERATOR);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = registerSimple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = registerSimple(Registries.DATA_COMPONENT_TYPE);
    public static final DefaultedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = registerDefaulted(Registries.ENTITY_TYPE, "pig");
    public static final Registry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURE = registerSimple(Registries.FEATURE);
    public static final DefaultedRegistry<net.minecraft.world.level.material.Fluid> FLUID = registerDefaulted(Registries.FLUID, "empty");
    public static final DefaultedRegistry<net.minecraft.world.item.Item> ITEM = registerDefaulted(Registries.ITEM, "air");
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = registerSimple(Registries.MENU);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = registerSimple(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
    public static final Registry<net.minecraft.world.item.alchemy.Potion> POTION = registerSimple(Registries.POTION);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = registerSimple(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = registerSimple(Registries.RECIPE_TYPE);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> STRUCTURE_PIECE = registerSimple(Registries.STRUCTURE_PIECE);
    public static final Registry<net.minecraft.world.level.levelgen.structure.StructureType<?>> STRUCTURE_TYPE = registerSimple(Registries.STRUCTURE_TYPE);

    static {
        // NeoForge's own registries (attachment types, loot modifier serializers) live in REGISTRY too.
        try {
            Class.forName("net.neoforged.neoforge.registries.NeoForgeRegistries");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes no bootstrap. The real method is given one that fills in the vanilla entries, but here
     * a registry stays empty until a constant class or DeferredRegister adds to it.
     */
    public static <T> Registry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        return internalRegister(key, new MappedRegistry<>(key));
    }

    public static <T> DefaultedRegistry<T> registerDefaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        return internalRegister(key, new DefaultedMappedRegistry<>(defaultKey, key));
    }

    @SuppressWarnings("unchecked")
    private static <T, R extends Registry<T>> R internalRegister(ResourceKey<? extends Registry<T>> key, R registry) {
        WRITABLE_REGISTRY.register((ResourceKey<Registry<?>>) (ResourceKey<?>) key, registry);
        return registry;
    }
}
