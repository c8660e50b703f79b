// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponents (plain host stand-in for this build, not the real library).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;

// Vanilla item components, registered in BuiltInRegistries.DATA_COMPONENT_TYPE.
public class DataComponents {
    /**
     * Each type in this class is created and registered as soon as the class loads. Only a few
     * vanilla component types exist here; any other vanilla id is missing from the registry.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            b -> b.persistent(Codec.intRange(1, 99)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            b -> b.persistent(Codec.intRange(1, Integer.MAX_VALUE)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            b -> b.persistent(Codec.intRange(0, Integer.MAX_VALUE)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            b -> b.persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name",
            b -> b.persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    /**
     * Registers no stream codec, so this type syncs as NBT through its codec. The real component
     * registers its own stream codec, as do food, tool and potion_contents.
     */
    public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers",
            b -> b.persistent(net.minecraft.world.item.component.ItemAttributeModifiers.CODEC));
    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = register("food",
            b -> b.persistent(net.minecraft.world.food.FoodProperties.DIRECT_CODEC));
    public static final DataComponentType<net.minecraft.world.item.component.Tool> TOOL = register("tool",
            b -> b.persistent(net.minecraft.world.item.component.Tool.CODEC));
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> POTION_CONTENTS = register("potion_contents",
            b -> b.persistent(net.minecraft.world.item.alchemy.PotionContents.CODEC));
    /**
     * Saves the container as a plain list of optional stacks. The real container codec stores a
     * list of entries, each with a slot index and an item.
     */
    public static final DataComponentType<net.minecraft.world.item.component.ItemContainerContents> CONTAINER = register("container",
            b -> b.persistent(Codec.lazyInitialized(() -> net.minecraft.world.item.ItemStack.OPTIONAL_CODEC.listOf().xmap(
                    net.minecraft.world.item.component.ItemContainerContents::fromItems, net.minecraft.world.item.component.ItemContainerContents::stream))));

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, builder.apply(DataComponentType.builder()).build());
    }
}
