/*
 * Declares the deferred registrations under the ixralia namespace: two blocks with their block
 * items, the alloy furnace block entity type and two menu types. Each holder resolves only once
 * its register has been attached to the mod event bus and registration has run. Calls to get()
 * elsewhere, such as in the block entity constructor, must therefore come later.
 */
package com.ixralia.machine;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Máquinas de la forja: el horno de aleaciones (con su block entity y menú) y el fabricador de
 * partes (solo menú). {@code Ixralia} registra los cuatro registros en el bus del mod; los ítems
 * salen en la tab de forja de {@code ModItems}.
 */
public final class ModMachines {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ixralia");

    /**
     * Copies every property of the vanilla blast furnace and adds light level 13 in lit states, 0
     * in unlit ones.
     */
    public static final DeferredBlock<AlloyFurnaceBlock> ALLOY_FURNACE = BLOCKS.register("alloy_furnace",
            () -> new AlloyFurnaceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BLAST_FURNACE)
                    .lightLevel(s -> s.getValue(AlloyFurnaceBlock.LIT) ? 13 : 0)));
    public static final DeferredItem<BlockItem> ALLOY_FURNACE_ITEM = ITEMS.registerSimpleBlockItem(ALLOY_FURNACE);

    public static final DeferredBlock<PartBuilderBlock> PART_BUILDER = BLOCKS.register("part_builder",
            () -> new PartBuilderBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SMITHING_TABLE)));
    public static final DeferredItem<BlockItem> PART_BUILDER_ITEM = ITEMS.registerSimpleBlockItem(PART_BUILDER);

    /**
     * The type is valid only on ALLOY_FURNACE blocks; null means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlloyFurnaceBlockEntity>> ALLOY_FURNACE_BE =
            BLOCK_ENTITIES.register("alloy_furnace",
                    () -> BlockEntityType.Builder.of(AlloyFurnaceBlockEntity::new, ALLOY_FURNACE.get()).build(null));

    /**
     * The factory is the two-argument client constructor, used when the client builds the menu the
     * server opened.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AlloyFurnaceMenu>> ALLOY_MENU = MENUS.register("alloy_furnace",
            () -> new MenuType<>(AlloyFurnaceMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<PartBuilderMenu>> PART_BUILDER_MENU = MENUS.register("part_builder",
            () -> new MenuType<>(PartBuilderMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * Only static holders, so no instances.
     */
    private ModMachines() {}
}
