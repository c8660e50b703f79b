package com.ixralia.world;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Bloques de las siete cuevas temáticas del subsuelo (selva antigua, profundidad fúngica,
 * cavernas de cristal, volcánicas, heladas, de terracota y en ruinas): una piedra propia
 * por tema y una fuente de luz para las que la tienen. Cada bloque lleva su ítem.
 */
public final class CaveBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    static {
        // selva antigua: roca cubierta de musgo
        simple("overgrown_stone", BlockBehaviour.Properties.ofFullCopy(Blocks.MOSSY_COBBLESTONE));
        // profundidad fúngica: roca micelial y bloque de hongo luminoso
        simple("fungal_stone", BlockBehaviour.Properties.ofFullCopy(Blocks.TUFF));
        simple("glowshroom_block", BlockBehaviour.Properties.ofFullCopy(Blocks.SHROOMLIGHT).lightLevel(s -> 12));
        // cavernas de cristal: cristal luminoso con el sonido de la amatista
        simple("cave_crystal", BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_BLOCK).lightLevel(s -> 10));
        // volcánicas: roca de ceniza y piedra de brasas
        simple("cinder_rock", BlockBehaviour.Properties.ofFullCopy(Blocks.BLACKSTONE));
        simple("ember_stone", BlockBehaviour.Properties.ofFullCopy(Blocks.BLACKSTONE).lightLevel(s -> 7));
        // heladas: piedra escarchada
        simple("rime_stone", BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_ICE).friction(0.6f));
        // terracota: estratos de arcilla cocida
        simple("banded_terracotta", BlockBehaviour.Properties.ofFullCopy(Blocks.TERRACOTTA));
        // en ruinas: ladrillos antiguos de las civilizaciones enterradas
        simple("ancient_bricks", BlockBehaviour.Properties.ofFullCopy(Blocks.CRACKED_STONE_BRICKS));
    }

    private static void simple(String id, BlockBehaviour.Properties props) {
        ITEMS.registerSimpleBlockItem(BLOCKS.register(id, () -> new Block(props)));
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private CaveBlocks() {}
}
