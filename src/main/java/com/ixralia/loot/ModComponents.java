/*
 * Declares the mod's item data components in one deferred register: gear rolls, material and tool
 * data, class locks and several small string or integer fields. Each type gets a persistent codec,
 * used when stacks are saved, and a stream codec, used to sync them to clients. The bounded
 * integers use intRange codecs, so saved values must stay within 0..100 or 0..5000, while their
 * network codec sends any int as a varint. The holders resolve only after COMPONENTS has been
 * registered, so calls such as GEAR.get() in LootRoller must come after registration.
 */
package com.ixralia.loot;

import com.ixralia.tool.ToolData;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components used by the mod's items. */
public final class ModComponents {

    /**
     * Each component's key is its name under the ixralia namespace, and saved stacks refer to it
     * by that key, so renaming a component means stored values no longer map to it.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "ixralia");

    /**
     * Holds a whole GearData roll; LootRoller writes it in rollGear and createUnique, and the
     * generated name is derived from it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GearData>> GEAR =
            COMPONENTS.registerComponentType("gear", b -> b
                    .persistent(GearData.CODEC)
                    .networkSynchronized(GearData.STREAM_CODEC));

    /** Material id string. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MATERIAL =
            COMPONENTS.registerComponentType("material", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /**
     * Tool part data, saved and synced through ToolData's own codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolData>> TOOL_DATA =
            COMPONENTS.registerComponentType("tool", b -> b
                    .persistent(ToolData.CODEC)
                    .networkSynchronized(ToolData.STREAM_CODEC));

    /** Class emblems: which class this item is tied to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> CLASS_LOCK =
            COMPONENTS.registerComponentType("class_lock", b -> b
                    .persistent(ResourceLocation.CODEC)
                    .networkSynchronized(ResourceLocation.STREAM_CODEC));

    /** Hut type id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> HUT_TYPE =
            COMPONENTS.registerComponentType("hut_type", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** Quality 0-100. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> QUALITY =
            COMPONENTS.registerComponentType("quality", b -> b
                    .persistent(Codec.intRange(0, 100))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Size in centimetres. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SIZE_CM =
            COMPONENTS.registerComponentType("size_cm", b -> b
                    .persistent(Codec.intRange(0, 5000))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Sharpness 0-100. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SHARPNESS =
            COMPONENTS.registerComponentType("sharpness", b -> b
                    .persistent(Codec.intRange(0, 100))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Fishing line id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> LINE =
            COMPONENTS.registerComponentType("fishing_line", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** Fishing hook id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> HOOK =
            COMPONENTS.registerComponentType("fishing_hook", b -> b
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /**
     * Holder class only; the private constructor prevents instances.
     */
    private ModComponents() {}
}
