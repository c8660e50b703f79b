/*
 * Declares the mod's deferred registers for dungeon content, plus the altar block, its item and
 * its block-entity type. Nothing is created until register attaches the three registers to the mod
 * event bus. The block-entity type looks up the altar block lazily inside its supplier, so it
 * needs the block register to have run first.
 */
package com.ixralia.dungeon;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Los bloques propios de las mazmorras: el altar del jefe y la BlockEntity que
 * lleva su estado.
 */
public final class DungeonBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");

    /**
     * A destroy time of -1 makes the altar unbreakable, the huge resistance stops explosions from
     * removing it, and noLootTable means it never drops anything.
     */
    public static final DeferredBlock<BossAltarBlock> BOSS_ALTAR = BLOCKS.register("boss_altar",
            () -> new BossAltarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OBSIDIAN)
                    .strength(-1.0F, 3_600_000.0F).lightLevel(s -> 12).noLootTable()));

    public static final DeferredItem<BlockItem> BOSS_ALTAR_ITEM = ITEMS.registerSimpleBlockItem(BOSS_ALTAR);

    public static final Supplier<BlockEntityType<BossAltarBlock.Entity>> ALTAR_BE = BLOCK_ENTITIES.register(
            "boss_altar", () -> BlockEntityType.Builder.of(BossAltarBlock.Entity::new, BOSS_ALTAR.get()).build(null));

    /**
     * Every altar entity constructor calls ALTAR_BE.get(), so this must run before any altar is
     * placed or loaded.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    private DungeonBlocks() {
    }
}
