/*
 * Provides per-layer tint colors for tools, tool parts, the shard item and the class emblem, and
 * register hooks them into the color handler event. Each handler reads a data component from the
 * stack and maps a material or class id to an opaque ARGB color. It returns white, which leaves a
 * layer untinted, when the data is missing or the layer is not one it tints.
 */
package com.ixralia.client;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.tool.ModTools;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.ToolData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Runtime-tinted materials: tools and parts carry material ids in their data
 *  components and recolor live — one tinted model, infinite combinations. */
public final class ItemColors {

    private static final int WHITE = 0xFFFFFFFF;

    private static int of(String materialId) {
        // Unknown ids give white; for known ones, alpha is forced to 0xFF so a 24-bit color
        // becomes opaque.
        Mat m = Materials.get(materialId);
        return m == null ? WHITE : 0xFF000000 | m.color;
    }

    /** 0=handle, 1=head, 2=guard; other layers stay untinted. */
    private static int tool(ItemStack stack, int tint) {
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        // A tool with no tool data stays white on every layer.
        if (d == null) return WHITE;
        return switch (tint) {
            case 0 -> of(d.handle());
            case 1 -> of(d.head());
            case 2 -> of(d.guard());
            default -> WHITE;
        };
    }

    private static int material(ItemStack stack, int tint) {
        // Only layer 0 takes the part's material color.
        return tint == 0 ? of(PartItem.materialOf(stack)) : WHITE;
    }

    /** Class emblem tints with the color of the class it is locked to. */
    private static int emblem(ItemStack stack, int tint) {
        ResourceLocation id = stack.get(ModComponents.CLASS_LOCK.get());
        ClientLevel level = Minecraft.getInstance().level;
        // Also white with no loaded level, because class definitions are looked up in the level's
        // registries.
        if (tint != 0 || id == null || level == null) return WHITE;
        ClassDefinition c = ClassRules.classes(level.registryAccess()).get(id);
        return c == null ? WHITE : 0xFF000000 | c.color();
    }

    public static void register(RegisterColorHandlersEvent.Item event) {
        // Every registered tool and every part shares one handler per group.
        event.register(ItemColors::tool, ModTools.TOOLS.values().stream()
                .map(DeferredHolder::get).toArray(Item[]::new));
        event.register(ItemColors::material, ModTools.PARTS.values().stream()
                .map(DeferredHolder::get).toArray(Item[]::new));
        event.register(ItemColors::material, ModTools.SHARD.get());
        event.register(ItemColors::emblem, ModItems.CLASS_EMBLEM.get());
    }

    private ItemColors() {}
}
