/*
 * Reads the flora roster JSON once, when the class loads, and queues a deferred block and item
 * registration for every fruit, crop, bush and flower entry, collecting the items in roster order
 * for one creative tab. The fruit, crop and bush loops derive food from the entry through the
 * multiplier-aware food helper, and the tab shows the collected list with the first fruit's leaves
 * as its icon. Entries are only queued here; nothing reaches the game registries until register
 * attaches both deferred registers to the mod event bus.
 */
package com.ixralia.flora;

import com.ixralia.item.ModItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Flora Ixralia: frutales, cultivos, arbustos y flores data-driven desde
 * {@code data/ixralia/roster/flora.json}. El comportamiento lo dan bloques genéricos reutilizados
 * (hojas con fruto, cultivo, arbusto con espinas); qué fruto y qué stats salen del roster.
 */
public final class FloraBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    /**
     * Insertion order is the tab's display order: for each fruit its fruit, leaves and sapling;
     * for each crop its seeds, product and wild plant; then berries; then flowers.
     */
    private static final List<DeferredItem<? extends Item>> TAB_ITEMS = new ArrayList<>();
    /**
     * One leaves block per fruit entry, in roster order; the tab icon reads element 0.
     */
    public static final List<DeferredBlock<net.minecraft.world.level.block.Block>> LEAVES = new ArrayList<>();

    static {
        JsonObject root;
        // The roster is a classpath resource, so a missing file fails class loading with an
        // IllegalStateException instead of registering an empty set.
        try (InputStream in = FloraBlocks.class.getResourceAsStream("/data/ixralia/roster/flora.json")) {
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/flora.json (ejecuta node tools/gen-flora.js)");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // FRUTALES: hoja con fruto, fruto comestible y brote placeable.
        for (JsonElement e : root.getAsJsonArray("fruits")) {
            JsonObject j = e.getAsJsonObject();
            String id = j.get("id").getAsString();
            int nutrition = j.get("nutrition").getAsInt();
            double sat = j.get("saturation").getAsDouble();
            // El fruto rinde 0.6 de la nutrición y 0.7 de la saturación del roster.
            var fruitFood = food(j, 0.6, 0.7);
            DeferredItem<Item> fruit = ITEMS.register(id, () -> new Item(new Item.Properties().food(fruitFood)));
            DeferredBlock<net.minecraft.world.level.block.Block> leaves = BLOCKS.register(id + "_leaves",
                    () -> new FruitLeavesBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES), fruit));
            // The grower only sets the regular-tree feature key "tree_fruit_" plus the id; the
            // mega tree and flowering variants stay empty, so the feature must exist under that
            // key in data.
            DeferredBlock<net.minecraft.world.level.block.Block> sapling = BLOCKS.register(id + "_sapling",
                    () -> new net.minecraft.world.level.block.SaplingBlock(
                            new net.minecraft.world.level.block.grower.TreeGrower(id, java.util.Optional.empty(),
                                    java.util.Optional.of(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.CONFIGURED_FEATURE,
                                            com.ixralia.Ixralia.id("tree_fruit_" + id))), java.util.Optional.empty()),
                            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING)));
            LEAVES.add(leaves);
            TAB_ITEMS.add(fruit);
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(leaves));
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(sapling));
        }

        // CULTIVOS: semillas (bloque de cultivo propio) + producto, y una planta silvestre placeable.
        for (JsonElement e : root.getAsJsonArray("crops")) {
            JsonObject j = e.getAsJsonObject();
            String id = j.get("id").getAsString();
            int nutrition = j.get("nutrition").getAsInt();
            double sat = j.get("saturation").getAsDouble();
            // Products with nutrition 0 or less are plain non-edible items; food(j) runs lazily
            // when the registry invokes the supplier.
            DeferredItem<Item> product = ITEMS.register(id, () -> {
                Item.Properties p = new Item.Properties();
                if (nutrition > 0) p.food(food(j));
                return new Item(p);
            });
            // El bloque de cultivo necesita su ítem-semilla y el ítem necesita el bloque: holder mutable.
            @SuppressWarnings({"unchecked", "rawtypes"})
            DeferredBlock<net.minecraft.world.level.block.Block>[] cropHolder = new DeferredBlock[1];
            // The supplier dereferences cropHolder[0] only when invoked during registration, after
            // the next statement has filled it; reading it inside this loop body would find null.
            DeferredItem<Item> seeds = ITEMS.register(id + "_seeds", () -> new net.minecraft.world.item.ItemNameBlockItem(cropHolder[0].get(), new Item.Properties()));
            cropHolder[0] = BLOCKS.register(id + "_crop",
                    () -> new IxraliaCropBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BEETROOTS), seeds, product));
            DeferredBlock<net.minecraft.world.level.block.Block> wild = BLOCKS.register(id + "_wild",
                    () -> new WildPlantBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SHORT_GRASS)));
            TAB_ITEMS.add(seeds);
            TAB_ITEMS.add(product);
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(wild));
        }

        // ARBUSTOS: bloque cosechable que da su baya; la baya es a la vez el ítem que lo planta.
        for (JsonElement e : root.getAsJsonArray("bushes")) {
            JsonObject j = e.getAsJsonObject();
            String id = j.get("id").getAsString();
            boolean thorny = j.get("thorny").getAsBoolean();
            var foodProps = food(j);
            @SuppressWarnings({"unchecked", "rawtypes"})
            DeferredBlock<net.minecraft.world.level.block.Block>[] busHolder = new DeferredBlock[1];
            // The berry item both feeds and places the bush, so no separate block item is
            // registered for it.
            DeferredItem<Item> berry = ITEMS.register(id, () -> new net.minecraft.world.item.ItemNameBlockItem(busHolder[0].get(), new Item.Properties().food(foodProps)));
            busHolder[0] = BLOCKS.register(id + "_bush",
                    () -> new IxraliaBushBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SWEET_BERRY_BUSH), berry, thorny));
            TAB_ITEMS.add(berry);
        }

        // FLORES: flor con efecto, repartido en ciclo entre cinco efectos.
        int i = 0;
        for (JsonElement e : root.getAsJsonArray("flowers")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            // The counter advances per flower, so the roster order picks the effect; the seventh
            // flower (i = 6) gets 6 % 5 = 1, night vision.
            Holder<MobEffect> effect = switch (i++ % 5) {
                case 0 -> MobEffects.SATURATION;
                case 1 -> MobEffects.NIGHT_VISION;
                case 2 -> MobEffects.REGENERATION;
                case 3 -> MobEffects.FIRE_RESISTANCE;
                default -> MobEffects.JUMP;
            };
            DeferredBlock<net.minecraft.world.level.block.Block> flower = BLOCKS.register(id,
                    () -> new net.minecraft.world.level.block.FlowerBlock(effect, 6, BlockBehaviour.Properties.ofFullCopy(Blocks.DANDELION)));
            TAB_ITEMS.add(ITEMS.registerSimpleBlockItem(flower));
        }
    }

    private static FoodProperties food(int nutrition, double sat) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier((float) sat).build();
    }

    private static FoodProperties food(JsonObject j) {
        return food(j, 1.0, 1.0);
    }

    /** Comida con multiplicadores: el resto usa 1.0; el fruto, 0.6/0.7. */
    private static FoodProperties food(JsonObject j, double nutritionMult, double satMult) {
        // Nutrition is rounded after scaling and floored at 1, so a roster value of 0 still
        // produces 1; saturation is only scaled, not clamped.
        FoodProperties.Builder b = new FoodProperties.Builder()
                .nutrition(Math.max(1, (int) Math.round(j.get("nutrition").getAsInt() * nutritionMult)))
                .saturationModifier((float) (j.get("saturation").getAsDouble() * satMult));
        if (j.has("effects")) {
            for (JsonElement e : j.getAsJsonArray("effects")) {
                // Each effect entry is an array of effect name, duration and amplifier, in that
                // order.
                JsonArray a = e.getAsJsonArray();
                Optional<net.minecraft.core.Holder.Reference<MobEffect>> eff =
                        BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.withDefaultNamespace(a.get(0).getAsString()));
                // The supplier builds a fresh MobEffectInstance each time, applied with
                // probability 1.0.
                if (eff.isPresent()) b.effect(() -> new MobEffectInstance(eff.get(), a.get(1).getAsInt(), a.get(2).getAsInt()), 1.0f);
            }
        }
        return b.build();
    }

    /**
     * Registered through the shared tab register; displayItems resolves each deferred item only
     * when the tab is filled, after registration has run.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = ModItems.TABS.register("flora",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.flora"))
                    .icon(() -> LEAVES.get(0).get().asItem().getDefaultInstance())
                    .displayItems((params, output) -> TAB_ITEMS.forEach(it -> output.accept(it.get())))
                    .build());

    /**
     * Loading this class already ran the static block, so all roster entries are queued before
     * either register is attached to the bus.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private FloraBlocks() {}
}
