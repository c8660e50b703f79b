package com.ixralia.tool;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The modular tool items, one per tool type, plus one part item per part type and the shard.
 *  Material is data on the stack, not item identity. */
public final class ModTools {
    private ModTools() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    /** One modular tool item per {@link ToolType}. */
    public static final Map<ToolType, DeferredItem<Item>> TOOLS = new EnumMap<>(ToolType.class);

    /** One part item per {@link PartType}. */
    public static final Map<PartType, DeferredItem<PartItem>> PARTS = new EnumMap<>(PartType.class);

    public static final DeferredItem<ShardItem> SHARD =
            ITEMS.register("shard", () -> new ShardItem(new Item.Properties()));

    static {
        // Runs when ModTools is first loaded, so every entry is queued on ITEMS before that
        // register is attached. Ids come from the type and part ids and must not collide with each
        // other or with "shard".
        for (ToolType t : ToolType.values()) {
            TOOLS.put(t, ITEMS.register(t.id, () -> create(t)));
        }
        for (PartType p : PartType.values()) {
            PARTS.put(p, ITEMS.register("part_" + p.id, () -> new PartItem(p, new Item.Properties())));
        }
    }

    private static Item create(ToolType t) {
        Item.Properties p = new Item.Properties();
        return switch (t) {
            case AXE -> new ModularAxeItem(t, p);
            case SHOVEL -> new ModularShovelItem(t, p);
            case HOE -> new ModularHoeItem(t, p);
            // Every tool type other than axe, shovel and hoe becomes a sword item.
            default -> new ModularSwordItem(t, p);
        };
    }
}
