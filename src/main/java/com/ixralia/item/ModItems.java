/*
 * Registers the mod's items and its four creative tabs. Each registration goes through main,
 * material or classTab, which append the holder to a tab list and return it, so field initializers
 * and the static block fill those lists in declaration order and each tab's displayItems callback
 * later lists them in that order. The tab lists are declared above the first main() call because
 * static fields initialize top to bottom. The static block reads Materials, ModBlocks,
 * ModArmorMaterials and ClassGear, building per-material items and armor plus a set of armor per
 * class. The tabs are chained main, materials, forge, class_gear through withTabsBefore.
 */
package com.ixralia.item;

import com.ixralia.Ixralia;
import com.ixralia.colony.block.ColonyCharterItem;
import com.ixralia.loot.ModComponents;
import com.ixralia.machine.ModMachines;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.PartType;
import com.ixralia.tool.ShardItem;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items del mod y sus tabs creativos. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ixralia");

    /** Items de la tab principal. */
    private static final List<DeferredItem<? extends Item>> MAIN_TAB = new ArrayList<>();
    /** Items de la tab de materiales: items base, crudos, bloques y armadura por material. */
    private static final List<DeferredItem<? extends Item>> MATERIAL_TAB = new ArrayList<>();
    /** Armadura de clase: tab propio. */
    private static final List<DeferredItem<? extends Item>> CLASS_TAB = new ArrayList<>();

    // Progresión.
    public static final DeferredItem<RebirthScrollItem> REBIRTH_SCROLL = main(ITEMS.register("rebirth_scroll",
            () -> new RebirthScrollItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC))));

    // Sigilos de clase.
    public static final DeferredItem<ClassSigilItem> COMMANDER_SIGIL = sigil("commander");
    /**
     * Each sigil is registered as <classId>_sigil and added to the main tab by sigil().
     */
    public static final DeferredItem<ClassSigilItem> ARTIFICER_SIGIL = sigil("artificer");
    public static final DeferredItem<ClassSigilItem> BERSERK_SIGIL = sigil("berserk");
    public static final DeferredItem<ClassSigilItem> THIEF_SIGIL = sigil("thief");

    // Consumibles.
    public static final DeferredItem<ConsumableItem> MANA_POTION = main(ITEMS.register("mana_potion",
            () -> new ConsumableItem(ConsumableItem.Kind.MANA, 50, new Item.Properties().stacksTo(16))));
    /**
     * Same consumable class as the basic potion, differing only in the amount passed and the id.
     */
    public static final DeferredItem<ConsumableItem> GREATER_MANA_POTION = main(ITEMS.register("greater_mana_potion",
            () -> new ConsumableItem(ConsumableItem.Kind.MANA, 150, new Item.Properties().stacksTo(16))));
    public static final DeferredItem<ConsumableItem> XP_TOME = main(ITEMS.register("xp_tome",
            () -> new ConsumableItem(ConsumableItem.Kind.XP, 300, new Item.Properties().stacksTo(16))));
    public static final DeferredItem<ConsumableItem> GREATER_XP_TOME = main(ITEMS.register("greater_xp_tome",
            () -> new ConsumableItem(ConsumableItem.Kind.XP, 3000, new Item.Properties().stacksTo(16).rarity(Rarity.RARE))));
    /**
     * FORGET is given an amount of 0 and a stack size of 1.
     */
    public static final DeferredItem<ConsumableItem> FORGET_SCROLL = main(ITEMS.register("forget_scroll",
            () -> new ConsumableItem(ConsumableItem.Kind.FORGET, 0, new Item.Properties().stacksTo(1).rarity(Rarity.RARE))));

    // Piedras de mejora.
    public static final DeferredItem<UpgradeItem> REFORGE_STONE = main(ITEMS.register("reforge_stone",
            () -> new UpgradeItem(UpgradeItem.Kind.REFORGE, new Item.Properties())));
    public static final DeferredItem<UpgradeItem> ASCENSION_ORB = main(ITEMS.register("ascension_orb",
            () -> new UpgradeItem(UpgradeItem.Kind.ASCEND, new Item.Properties().rarity(Rarity.RARE))));
    public static final DeferredItem<UpgradeItem> MYTHIC_SHARD = main(ITEMS.register("mythic_shard",
            () -> new UpgradeItem(UpgradeItem.Kind.MYTHIC, new Item.Properties().rarity(Rarity.EPIC))));
    public static final DeferredItem<UpgradeItem> COSMIC_ESSENCE = main(ITEMS.register("cosmic_essence",
            () -> new UpgradeItem(UpgradeItem.Kind.COSMIC, new Item.Properties().rarity(Rarity.EPIC))));

    // Componentes raros.
    public static final DeferredItem<Item> STARDUST = main(ITEMS.registerSimpleItem("stardust",
            new Item.Properties().rarity(Rarity.EPIC)));

    // Emblema de clase: fuera de la tab principal; se muestra en la de clases
    // con el bloqueo de cada clase.
    public static final DeferredItem<Item> CLASS_EMBLEM = ITEMS.registerSimpleItem("class_emblem",
            new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    // Moneda.
    public static final DeferredItem<Item> COIN = main(ITEMS.registerSimpleItem("coin", new Item.Properties()));
    public static final DeferredItem<Item> GOLD_COIN = main(ITEMS.registerSimpleItem("gold_coin",
            new Item.Properties().rarity(Rarity.UNCOMMON)));

    // Carta de colonia.
    public static final DeferredItem<Item> COLONY_CHARTER = main(ITEMS.register("colony_charter",
            () -> new ColonyCharterItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC))));

    // Loot boxes por rareza.
    public static final java.util.Map<com.ixralia.loot.Rarity, DeferredItem<LootBoxItem>> LOOT_BOXES =
            new java.util.EnumMap<>(com.ixralia.loot.Rarity.class);

    // Item base y crudo por material custom.
    public static final Map<Mat, DeferredItem<Item>> BASE_ITEM = new LinkedHashMap<>();
    /**
     * RAW holds only non-gem materials with an ore zone, while BASE_ITEM holds every custom
     * material; both keep CUSTOM order.
     */
    public static final Map<Mat, DeferredItem<Item>> RAW = new LinkedHashMap<>();

    /** Armadura por material custom, pieza → holder. */
    public static final Map<Mat, Map<ArmorItem.Type, DeferredItem<ArmorItem>>> ARMOR = new LinkedHashMap<>();
    /**
     * This fixed order sets both the registration order and the order in the materials tab.
     */
    public static final List<ArmorItem.Type> ARMOR_TYPES = List.of(
            ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS);

    /**
     * Armadura de cada clase.
     * clase -> (pieza -> item)
     */
    public static final Map<String, Map<ArmorItem.Type, DeferredItem<ArmorItem>>> CLASS_ARMOR = new LinkedHashMap<>();

    /** Propiedades de una pieza: durabilidad según el material, resistente al fuego desde poder 7. */
    private static Item.Properties armorProps(Mat m, ArmorItem.Type t) {
        // Durability is the vanilla per-piece base scaled by the material's factor.
        Item.Properties p = new Item.Properties().durability(t.getDurability(m.armorDurabilityFactor()));
        // fireResistant() changes p in place, so its return value is not needed; the power-7
        // threshold matches the netherite-based storage block.
        if (m.power >= 7) p.fireResistant();
        return p;
    }

    static {
        // One box per loot rarity, named loot_box_ plus the rarity's serialized name, all in the
        // main tab.
        for (com.ixralia.loot.Rarity r : com.ixralia.loot.Rarity.values()) {
            LOOT_BOXES.put(r, main(ITEMS.register("loot_box_" + r.getSerializedName(),
                    () -> new LootBoxItem(r, new Item.Properties().stacksTo(16)))));
        }
        for (Mat m : Materials.CUSTOM) {
            // The same Properties object is passed to both the raw and the base registration, so
            // the rarity set next applies to both.
            Item.Properties base = m.power >= 7 ? new Item.Properties().fireResistant() : new Item.Properties();
            // Power 10 or more adds EPIC rarity on top of fire resistance.
            if (m.power >= 10) base.rarity(Rarity.EPIC);
            // Gems and materials without an ore zone get no raw item.
            if (m.kind != Mat.Kind.GEM && m.ore != null)
                RAW.put(m, material(ITEMS.registerSimpleItem("raw_" + m.id, base)));
            BASE_ITEM.put(m, material(ITEMS.registerSimpleItem(m.itemName(), base)));
            // ModBlocks.STORAGE has an entry for every custom material, so this lookup finds one
            // for each m.
            material(ITEMS.registerSimpleBlockItem(ModBlocks.STORAGE.get(m)));
            // Block items are made for the ore blocks only when ModBlocks registered some for this
            // material.
            if (ModBlocks.ORES.containsKey(m))
                ModBlocks.ORES.get(m).forEach(b -> material(ITEMS.registerSimpleBlockItem(b)));
            Map<ArmorItem.Type, DeferredItem<ArmorItem>> armor = new EnumMap<>(ArmorItem.Type.class);
            // Ids are <material>_<piece>, e.g. "mithril_helmet" for HELMET.
            for (ArmorItem.Type t : ARMOR_TYPES)
                armor.put(t, material(ITEMS.register(m.id + "_" + t.getName(),
                        () -> new MaterialArmorItem(m, null, ModArmorMaterials.BY_NAME.get(m.id),
                                t, armorProps(m, t)))));
            ARMOR.put(m, armor);
        }
        // Armadura por clase, con su tab propio.
        for (ClassGear.Entry e : ClassGear.ALL) {
            // e.ref() is given to Materials.get, which returns null for an id missing from the
            // table.
            Mat ref = Materials.get(e.ref());
            // Called during class init, so the class armor material is queued on the deferred
            // register before registration runs.
            Holder<ArmorMaterial> clsMat = ModArmorMaterials.classArmor(e.classId(), ref);
            Map<ArmorItem.Type, DeferredItem<ArmorItem>> armor = new EnumMap<>(ArmorItem.Type.class);
            for (ArmorItem.Type t : ARMOR_TYPES)
                armor.put(t, classTab(ITEMS.register("class_" + e.classId() + "_" + t.getName(),
                        () -> new MaterialArmorItem(ref, e.id(), clsMat, t,
                                armorProps(ref, t).rarity(Rarity.EPIC)))));
            // Keyed by classId; a later entry with the same classId replaces the earlier one here.
            CLASS_ARMOR.put(e.classId(), armor);
        }
    }

    /**
     * main, material and classTab only record the holder for a tab and return it unchanged, so
     * they can wrap a register call inline.
     */
    private static <T extends Item> DeferredItem<T> main(DeferredItem<T> i) {
        MAIN_TAB.add(i);
        return i;
    }

    private static <T extends Item> DeferredItem<T> material(DeferredItem<T> i) {
        MATERIAL_TAB.add(i);
        return i;
    }

    private static <T extends Item> DeferredItem<T> classTab(DeferredItem<T> i) {
        CLASS_TAB.add(i);
        return i;
    }

    /**
     * The class key passed to the item is the classId in the mod namespace.
     */
    private static DeferredItem<ClassSigilItem> sigil(String classId) {
        return main(ITEMS.register(classId + "_sigil",
                () -> new ClassSigilItem(Ixralia.id(classId), new Item.Properties().stacksTo(1).rarity(Rarity.RARE))));
    }

    /** Las piezas de armadura de un material custom. */
    public static List<Item> armorOf(Mat m) {
        // m must be a custom material; for any other, ARMOR.get(m) is null. Pieces come back in
        // ArmorItem.Type declaration order, because ARMOR's inner maps are EnumMaps.
        List<Item> out = new ArrayList<>();
        // h.get() needs the items to be registered already.
        ARMOR.get(m).values().forEach(h -> out.add(h.get()));
        return out;
    }

    /**
     * Lists MAIN_TAB in registration order with the rebirth scroll as its icon; the builder lambda
     * runs only when the register fires, after the static block has filled the lists.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia"))
                    .icon(() -> REBIRTH_SCROLL.get().getDefaultInstance())
                    .displayItems((params, output) -> MAIN_TAB.forEach(i -> output.accept(i.get())))
                    .build());

    /** Tab de materiales. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MATERIALS_TAB = TABS.register("materials", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.materials"))
                    .icon(() -> BASE_ITEM.get(Materials.get("mithril")).get().getDefaultInstance())
                    .withTabsBefore(Ixralia.id("main"))
                    .displayItems((params, output) -> MATERIAL_TAB.forEach(i -> output.accept(i.get())))
                    .build());

    /** Materiales del muestrario de partes. */
    private static final String[] SHOWCASE = {"wood", "iron", "steel", "mithril", "adamantite", "orichalcum", "astralite", "eternium"};
    /** Tab de forja: máquinas, herramientas y partes de muestra y shards. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FORGE_TAB = TABS.register("forge", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.forge"))
                    .icon(() -> ModMachines.PART_BUILDER_ITEM.get().getDefaultInstance())
                    .withTabsBefore(Ixralia.id("materials"))
                    .displayItems((params, output) -> {
                        // The two machine items come first, then the sample tools, parts and
                        // shards built freshly on each display.
                        output.accept(ModMachines.PART_BUILDER_ITEM.get());
                        output.accept(ModMachines.ALLOY_FURNACE_ITEM.get());
                        // Una herramienta por tipo y material de muestra, con mango de madera.
                        for (ToolType toolType : ToolType.values())
                            for (String mat : new String[]{"iron", "mithril", "adamantite", "astralite", "eternium"})
                                output.accept(ToolStats.create(toolType, mat, "wood",
                                        mat.equals("iron") ? "iron" : mat));
                        // One sample part per PartType for each SHOWCASE material, with the
                        // PartType values as the outer loop.
                        for (PartType p : PartType.values())
                            for (String mat : SHOWCASE)
                                output.accept(PartItem.of(p, mat));
                        // Shards de los materiales con rasgos.
                        for (Mat mat : Materials.ALL)
                            if (!mat.traits.isEmpty()) output.accept(ShardItem.of(mat.id));
                    })
                    .build());

    /** Tab de armadura de clase, tras el de forja. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CLASS_TAB_HOLDER = TABS.register("class_gear", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.class_gear"))
                    .icon(() -> CLASS_ARMOR.get("samurai").get(ArmorItem.Type.HELMET).get().getDefaultInstance())
                    .withTabsBefore(Ixralia.id("forge"))
                    .displayItems((params, output) -> {
                        // Class armor in registration order: class by class, each with its four
                        // pieces.
                        CLASS_TAB.forEach(i -> output.accept(i.get()));
                        // Un emblema por clase, con su bloqueo.
                        for (ClassGear.Entry e : ClassGear.ALL) {
                            // Every emblem is the same item; only the CLASS_LOCK component tells
                            // them apart.
                            ItemStack emblem = new ItemStack(CLASS_EMBLEM.get());
                            // The lock value is the entry id, one emblem per ClassGear entry.
                            emblem.set(ModComponents.CLASS_LOCK.get(), e.id());
                            output.accept(emblem);
                        }
                    })
                    .build());

    /**
     * Only static members; never instantiated.
     */
    private ModItems() {}
}
