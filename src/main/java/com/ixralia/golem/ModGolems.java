/*
 * Registers the golem content through deferred registers: the entity type, the forge block and its
 * item, the core items, the forge menu, and a creative tab listing the forge item and every core.
 * Fields and the static block run in source order, so all cores are queued before the tab's item
 * list can read them. The register method attaches the entity, block, item and menu registers and
 * the attribute listener to the mod bus; the tab is queued on ModItems.TABS, which this class does
 * not attach.
 */
package com.ixralia.golem;

import com.ixralia.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Các đăng ký cho bộ golem: entity, khối forge và vật phẩm của nó, các lõi lớp, menu forge
 * và tab sáng tạo. {@link #register} gắn các registry vào event bus của mod.
 */
public final class ModGolems {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixralia");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ixralia");

    /**
     * Holds the plain core and every class core so the tab can list them; filled once, by the
     * static block.
     */
    private static final List<DeferredItem<Item>> CORES = new ArrayList<>();

    /**
     * The golem's hitbox is 1.4 blocks wide and 2.7 tall; GolemService.spawn creates its instances
     * from this type.
     */
    public static final Supplier<EntityType<GolemEntity>> GOLEM = ENTITY_TYPES.register("golem",
            () -> EntityType.Builder.of(GolemEntity::new, MobCategory.CREATURE)
                    .sized(1.4f, 2.7f).clientTrackingRange(10).build("golem"));

    /**
     * Copies the smithing table's properties, then sets hardness to 4 and blast resistance to
     * 1200.
     */
    public static final DeferredBlock<GolemForgeBlock> FORGE = BLOCKS.register("golem_forge",
            () -> new GolemForgeBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SMITHING_TABLE)
                    .strength(4.0f, 1200.0f)));
    public static final DeferredItem<BlockItem> FORGE_ITEM = ITEMS.registerSimpleBlockItem(FORGE);

    static {
        CORES.add(ITEMS.registerSimpleItem("golem_core", new Item.Properties().rarity(Rarity.UNCOMMON)));
        // Each class name from GolemBlocks.classes() yields one rare, unstackable item named
        // golem_core_ plus that name.
        for (String c : GolemBlocks.classes()) {
            CORES.add(ITEMS.registerSimpleItem("golem_core_" + c, new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
        }
    }

    public static final DeferredHolder<MenuType<?>, MenuType<GolemMenu>> MENU = MENUS.register("golem_forge",
            () -> new MenuType<>(GolemMenu::new, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    /** Tab display cho golem parts. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = ModItems.TABS.register("golems",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.golems"))
                    .icon(() -> new ItemStack(FORGE_ITEM.get()))
                    .displayItems((params, out) -> {
                        // The forge item is listed first, then the cores in registration order,
                        // starting with the plain core.
                        out.accept(FORGE_ITEM.get());
                        CORES.forEach(c -> out.accept(c.get()));
                    })
                    .build());

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        // The golem type needs its attributes supplied through this event before any golem can be
        // created.
        bus.addListener(ModGolems::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Links the golem entity type to the attribute set built by GolemEntity.attributes().
        event.put(GOLEM.get(), GolemEntity.attributes().build());
    }

    private ModGolems() {
    }
}
