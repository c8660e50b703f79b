/*
 * Queues block registrations for each custom material: a storage block whose base properties are
 * copied from an iron, diamond or netherite block depending on power, and, when the material has
 * an ore zone, the ore blocks for that zone with hardness scaled by power. The holders go into
 * STORAGE and ORES keyed by Mat, which item registration reads to create block items.
 */
package com.ixralia.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bloques del mod: bloque del material (todos) + minerales por zona
 *  (solo materiales con {@code ore} definido en la tabla). */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");

    /** Bloque custom del material (todos los custom). */
    public static final Map<Mat, DeferredBlock<Block>> STORAGE = new HashMap<>();
    /** Minerales por zona: overworld {mineral, deepslate}, nether {nether}, resto {end}. */
    public static final Map<Mat, List<DeferredBlock<Block>>> ORES = new HashMap<>();

    static {
        for (Mat m : Materials.CUSTOM) {
            // Bloque del material: propiedades base según el poder.
            Block base = m.power >= 7 ? Blocks.NETHERITE_BLOCK : m.power >= 4.5 ? Blocks.DIAMOND_BLOCK : Blocks.IRON_BLOCK;
            STORAGE.put(m, BLOCKS.registerSimpleBlock(m.id + "_block",
                    BlockBehaviour.Properties.ofFullCopy(base)));

            // Materials with no ore zone get only the storage block.
            if (m.ore == null) continue;
            // E.g. power 5 gives 5.0: overworld ore 5.0/5.0, deepslate 6.5 destroy and 5.0 blast,
            // nether 7.0/7.0, end 8.0/8.0.
            float hardness = 3.0f + m.power * 0.4f;
            List<DeferredBlock<Block>> list = new ArrayList<>();
            // Only "overworld" and "nether" are matched exactly; every other value takes the end
            // branch.
            switch (m.ore) {
                case "overworld" -> {
                    list.add(BLOCKS.registerSimpleBlock(m.id + "_ore", BlockBehaviour.Properties
                            .ofFullCopy(Blocks.IRON_ORE).strength(hardness, hardness)));
                    list.add(BLOCKS.registerSimpleBlock("deepslate_" + m.id + "_ore", BlockBehaviour.Properties
                            .ofFullCopy(Blocks.DEEPSLATE_IRON_ORE).strength(hardness + 1.5f, hardness)));
                }
                case "nether" -> list.add(BLOCKS.registerSimpleBlock("nether_" + m.id + "_ore", BlockBehaviour.Properties
                        .ofFullCopy(Blocks.NETHER_GOLD_ORE).strength(hardness + 2, hardness + 2)));
                // Only the end variant sets requiresCorrectToolForDrops here; the others keep
                // whatever their copied vanilla block has.
                default -> list.add(BLOCKS.registerSimpleBlock("end_" + m.id + "_ore", BlockBehaviour.Properties
                        .ofFullCopy(Blocks.END_STONE).strength(hardness + 3, hardness + 3)
                        .requiresCorrectToolForDrops()));
            }
            ORES.put(m, list);
        }
    }

    private ModBlocks() {}
}
