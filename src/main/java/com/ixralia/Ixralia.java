package com.ixralia;

import com.ixralia.ability.ModEntities;
import com.ixralia.item.ModArmorMaterials;
import com.ixralia.item.ModBlocks;
import com.ixralia.item.ModItems;
import com.ixralia.rpg.ModAttachments;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * IXRALIA — entry point y registros de contenido.
 *
 * Este archivo solo registra; la lógica vive en los paquetes temáticos:
 * tool, dungeon, flora, animal, fishing, husbandry, rpg, etc.
 */
@Mod("ixralia")
public class Ixralia {

    public static final String MODID = "ixralia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Every DeferredRegister must be attached to the mod bus here, during mod construction. One
     * left out never gets its entries added to the game registries.
     */
    public Ixralia(IEventBus modEventBus, ModContainer modContainer) {
        // === NeoForge DataAttachments ===
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // === Bloques e ítems ===
        ModBlocks.BLOCKS.register(modEventBus);
        com.ixralia.redux.ReduxBlocks.register(modEventBus); // Redux
        com.ixralia.trinket.Trinkets.register(modEventBus); // trinkets
        com.ixralia.loot.Gems.register(modEventBus); // gemas
        com.ixralia.world.CaveBlocks.register(modEventBus); // bloques de cueva
        com.ixralia.pet.ModPets.register(modEventBus); // mascotas
        com.ixralia.golem.ModGolems.register(modEventBus); // golems
        com.ixralia.content.Content.register(modEventBus); // contenido general
        com.ixralia.tech.Tech.register(modEventBus); // tecnología
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);
        com.ixralia.loot.ModComponents.COMPONENTS.register(modEventBus); // componentes de datos
        com.ixralia.loot.LootModifiers.SERIALIZERS.register(modEventBus); // modificadores de loot
        com.ixralia.tool.ModTools.ITEMS.register(modEventBus); // herramientas
        com.ixralia.tool.ModRecipes.SERIALIZERS.register(modEventBus); // tipos de receta
        com.ixralia.tool.ModRecipes.TYPES.register(modEventBus);
        com.ixralia.machine.ModMachines.BLOCKS.register(modEventBus); // máquinas
        com.ixralia.machine.ModMachines.ITEMS.register(modEventBus);
        com.ixralia.machine.ModMachines.BLOCK_ENTITIES.register(modEventBus);
        com.ixralia.machine.ModMachines.MENUS.register(modEventBus);
        com.ixralia.npc.ModNpcs.register(modEventBus); // NPCs de tribu
        com.ixralia.mob.ModMobs.register(modEventBus); // mobs
        com.ixralia.boss.ModBosses.register(modEventBus); // jefes
        com.ixralia.dungeon.DungeonBlocks.register(modEventBus); // bloques de dungeons
        com.ixralia.flora.FloraBlocks.register(modEventBus); // flora
        com.ixralia.animal.ModAnimals.register(modEventBus); // animales
        com.ixralia.husbandry.HusbandryItems.register(modEventBus); // ganadería
        com.ixralia.fishing.FishingItems.register(modEventBus); // pesca
        com.ixralia.dino.DinoItems.register(modEventBus); // dinosaurios
        com.ixralia.colony.block.ColonyBlocks.register(modEventBus); // bloques de colonia
        com.ixralia.world.ModWorldgen.BIOME_SOURCES.register(modEventBus); // fuentes de bioma
        com.ixralia.world.ModWorldgen.FEATURES.register(modEventBus); // features generados
        com.ixralia.world.ModWorldgen.STRUCTURE_TYPES.register(modEventBus);
        com.ixralia.world.ModWorldgen.STRUCTURE_PIECES.register(modEventBus);

        // === Mundo general ===
        com.ixralia.world.WorldBlocks.BLOCKS.register(modEventBus);
        com.ixralia.world.WorldBlocks.ITEMS.register(modEventBus);
        com.ixralia.world.WorldBlocks.setup(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModItems.TABS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        // SERVER config values belong to a running world. IxraliaConfig.SPEC can only be read
        // reliably once a world has loaded.
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, IxraliaConfig.SPEC);

        LOGGER.info("Ixralia cargado");
    }

    /**
     * Builds ids in this mod's namespace, e.g. id("rpg_hud") gives "ixralia:rpg_hud". The path
     * must be a valid resource path or the call throws.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
