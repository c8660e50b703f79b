/*
 * Loads the bundled tech.json once, when the class is first initialized, into item and machine
 * definitions. It then turns each definition into deferred registrations for items, blocks, block
 * items, block entity types, a menu, a creative tab and two item data components. The static
 * blocks rely on source order: the JSON block fills ITEM_DEFS and DEVICES before the registration
 * block reads them, and the registers exist before anything is registered into them. The factories
 * run later, when the registers fire, and pick a block or item class from the device type or the
 * gear string. register attaches everything to the mod event bus, and the lookup helpers serve
 * other code at run time.
 */
package com.ixralia.tech;

import com.ixralia.content.Content;
import com.ixralia.item.ModArmorMaterials;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Tecnología de Ixralia. Las máquinas y los ítems los dicta
 * {@code data/ixralia/roster/tech.json} (lo genera tools/gen-tech.js); este
 * archivo registra las fábricas/tipos y expone la información base.
 */
public final class Tech {
    /** Prototipo de ítem (un objeto + su función). */
    public record ItemDef(String id, String gear, int capacity, int cost, int use,
            float flySpeed, String armor, int stack, boolean radioactive) {
        /**
         * An empty gear string means a plain TechItem with no gear function, and any non-empty
         * gear counts as having a description.
         */
        public boolean hasDesc() { return !gear.isEmpty(); }
    }

    /** Una receta. ins: "ítem" o "ítem*n"; out: "ítem" / "ítem*n" / "ítem@peso". */
    public record Rec(List<Content.Ing> in, List<Content.Out> out, int time, boolean weighted) {}

    /** Una máquina del roster, parseada del JSON canónico. */
    public record DeviceDef(String id, String type, String behavior, int tier, int energy, int capacity,
            int ins, int outs, int speed, float night, boolean fuel, List<Rec> recipes) {
        /**
         * Input slots come first, then output slots; for example, ins 2 and outs 1 give 3 slots.
         */
        public int slots() { return ins + outs; }
        /**
         * Capacitors store exactly their declared capacity, while other machines hold a hundred
         * times their energy value with a floor of 2000. So energy 30 gives 3000, and energy 10
         * gives 2000.
         */
        public int buffer() { return type.equals("capacitor") ? capacity : Math.max(2000, energy * 100); }
        public boolean hasMenu() {
            // Conduits, elevator plates and cargo blocks have no screen; isTechEntity excludes the
            // same three types from TechBE.
            return !type.equals("conduit") && !type.equals("plate") && !type.equals("cargo");
        }
    }

    /**
     * Filled in JSON order by the first static block, then read by the item registration loop, the
     * creative tab and itemDef.
     */
    public static final List<ItemDef> ITEM_DEFS = new ArrayList<>();
    /**
     * Keyed by device id and kept in JSON order, so blocks and the creative tab follow the roster
     * order; a repeated id replaces the earlier definition.
     */
    public static final Map<String, DeviceDef> DEVICES = new LinkedHashMap<>();
    /**
     * Holds full ids, which are "ixralia:" followed by the item id, not bare ids.
     */
    public static final Set<String> RADIOACTIVE = new HashSet<>();

    static {
        // A missing or unreadable resource throws here during class initialization, so no part of
        // Tech can be used without the generated roster.
        try (InputStream in = Tech.class.getResourceAsStream("/data/ixralia/roster/tech.json")) {
            if (in == null) throw new IllegalStateException(
                    "Falta data/ixralia/roster/tech.json (ejecuta node tools/gen-tech.js)");
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                // Every field is read with get and a typed getter, so each key must be present in
                // every item entry.
                ItemDef d = new ItemDef(o.get("id").getAsString(), o.get("gear").getAsString(),
                        o.get("capacity").getAsInt(), o.get("cost").getAsInt(), o.get("use").getAsInt(),
                        o.get("flySpeed").getAsFloat(), o.get("armor").getAsString(), o.get("stack").getAsInt(),
                        o.get("radioactive").getAsBoolean());
                ITEM_DEFS.add(d);
                if (d.radioactive()) RADIOACTIVE.add("ixralia:" + d.id());
            }
            for (JsonElement e : root.getAsJsonArray("devices")) {
                JsonObject o = e.getAsJsonObject();
                List<Rec> recipes = new ArrayList<>();
                // Recipes are parsed before the device record is built, because the record takes
                // the finished list.
                for (JsonElement r : o.getAsJsonArray("recipes")) recipes.add(parseRec(r.getAsJsonObject()));
                DeviceDef d = new DeviceDef(o.get("id").getAsString(), o.get("type").getAsString(),
                        o.get("behavior").getAsString(), o.get("tier").getAsInt(), o.get("energy").getAsInt(),
                        o.get("capacity").getAsInt(), o.get("ins").getAsInt(), o.get("outs").getAsInt(),
                        o.get("speed").getAsInt(), o.get("night").getAsFloat(), o.get("fuel").getAsBoolean(), recipes);
                DEVICES.put(d.id(), d);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Rec parseRec(JsonObject o) {
        List<Content.Ing> in = new ArrayList<>();
        for (JsonElement i : o.getAsJsonArray("in")) {
            String s = i.getAsString();
            int x = s.indexOf('*');
            in.add(x < 0 ? new Content.Ing(s, 1) : new Content.Ing(s.substring(0, x), Integer.parseInt(s.substring(x + 1))));
        }
        List<Content.Out> out = new ArrayList<>();
        for (JsonElement i : o.getAsJsonArray("out")) {
            String s = i.getAsString();
            float weight = 1f;
            int at = s.indexOf('@');
            // Cutting at '@' before looking for '*' keeps the weight text out of the count parse.
            if (at >= 0) { weight = Float.parseFloat(s.substring(at + 1)); s = s.substring(0, at); }
            int x = s.indexOf('*');
            out.add(new Content.Out(x < 0 ? s : s.substring(0, x), x < 0 ? 1 : Integer.parseInt(s.substring(x + 1)), weight));
        }
        return new Rec(in, out, o.get("time").getAsInt(), o.get("weighted").getAsBoolean());
    }

    // ── registros ──────────────────────────────────────────────────────────
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ixralia");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ixralia");
    /**
     * Source of the ENERGY and SOULBOUND components below; both persist in saves and sync to
     * clients.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "ixralia");

    /**
     * Maps roster ids to deferred holders, so code can look items up by id before registration
     * completes.
     */
    public static final Map<String, DeferredItem<Item>> ITEM_BY_ID = new LinkedHashMap<>();
    /**
     * Holds only device ids, one entry per block.
     */
    public static final Map<String, DeferredBlock<Block>> BLOCK_BY_ID = new LinkedHashMap<>();

    // Energía FE guardada en el ítem.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.registerComponentType("energy",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    // Marca soulbound guardada en el ítem.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> SOULBOUND =
            COMPONENTS.registerComponentType("soulbound",
                    b -> b.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    static {
        // Each item def gets one item. Each device gets a block plus a block item under the same
        // id, and the block item reads the deferred block only when its supplier runs.
        for (ItemDef d : ITEM_DEFS) ITEM_BY_ID.put(d.id(), ITEMS.register(d.id(), () -> makeItem(d)));
        for (DeviceDef d : DEVICES.values()) {
            DeferredBlock<Block> b = BLOCKS.register(d.id(), () -> makeBlock(d));
            BLOCK_BY_ID.put(d.id(), b);
            ITEMS.register(d.id(), () -> new BlockItem(b.get(), new Item.Properties()));
        }
    }

    /**
     * Excluded types get no TechBE: cargo gets CargoBE instead, and conduits and plates get no
     * block entity from this class.
     */
    public static boolean isTechEntity(DeviceDef d) {
        return !d.type().equals("conduit") && !d.type().equals("plate") && !d.type().equals("cargo");
    }

    /**
     * The valid-block list is built inside the supplier, when block entity types register, so the
     * device blocks already exist by then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TechBE>> TECH_BE =
            BLOCK_ENTITIES.register("tech", () -> BlockEntityType.Builder.of(TechBE::new,
                    DEVICES.values().stream().filter(Tech::isTechEntity)
                            .map(d -> BLOCK_BY_ID.get(d.id()).get()).toArray(Block[]::new)).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CargoBE>> CARGO_BE =
            BLOCK_ENTITIES.register("cargo", () -> BlockEntityType.Builder.of(CargoBE::new,
                    DEVICES.values().stream().filter(d -> d.type().equals("cargo"))
                            .map(d -> BLOCK_BY_ID.get(d.id()).get()).toArray(Block[]::new)).build(null));

    /**
     * The client builds each menu from data sent over the network through TechMenu.fromNetwork.
     */
    public static final Supplier<MenuType<TechMenu>> MENU = MENUS.register("tech",
            () -> IMenuTypeExtension.create(TechMenu::fromNetwork));

    // ── creative ───────────────────────────────────────────────────────────
    static {
        TABS.register("c_tech",
                () -> CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.ixralia.c_tech"))
                        .icon(() -> new ItemStack(ITEM_BY_ID.get("circuit_board").get()))
                        .displayItems((params, out) -> {
                            // Device blocks are listed first, then items in roster order.
                            for (DeviceDef d : DEVICES.values()) out.accept(BLOCK_BY_ID.get(d.id()).get());
                            for (ItemDef d : ITEM_DEFS) {
                                ItemStack s = new ItemStack(ITEM_BY_ID.get(d.id()).get());
                                out.accept(s);
                                // Items with energy capacity appear twice, once empty and once
                                // with ENERGY set to the full capacity. For example, a capacity of
                                // 5000 adds a second stack holding 5000.
                                if (d.capacity() > 0) {
                                    ItemStack full = s.copy();
                                    full.set(ENERGY.get(), d.capacity());
                                    out.accept(full);
                                }
                            }
                        }).build());
    }

    // ── fábricas ───────────────────────────────────────────────────────────
    private static Block makeBlock(DeviceDef d) {
        // Conduits copy iron block properties and all other devices copy the blast furnace. Every
        // device shares strength 3.5 and needs the right tool to drop, and light stays at zero
        // unless a case overrides it.
        BlockBehaviour.Properties props = BlockBehaviour
                .Properties.ofFullCopy(d.type().equals("conduit") ? Blocks.IRON_BLOCK : Blocks.BLAST_FURNACE)
                .strength(3.5f).requiresCorrectToolForDrops().lightLevel(s -> 0);
        return switch (d.type()) {
            // The flag tells the conduit whether it carries items; it is true only for behavior
            // "items".
            case "conduit" -> new ConduitBlock(props.noOcclusion(), d.behavior().equals("items"));
            case "plate" -> new ElevatorBlock(props.noOcclusion());
            case "cargo" -> new CargoBlock(props, d);
            // Only default machines glow, at level 9 while their ACTIVE state is true.
            default -> new TechBlock(props.lightLevel(s -> s.getValue(TechBlock.ACTIVE) ? 9 : 0), d);
        };
    }

    /**
     * The gear string is split on ':' into kind, sub-kind and behavior, so "armor:legs:name"
     * builds leggings with behavior name. An empty gear string gives a single empty part and falls
     * through to the default TechItem.
     */
    private static Item makeItem(ItemDef d) {
        Item.Properties p = new Item.Properties().stacksTo(d.stack());
        String[] g = d.gear().split(":");
        return switch (g.length > 0 ? g[0] : "") {
            case "armor" -> {
                ArmorItem.Type type = switch (g[1]) {
                    case "head" -> ArmorItem.Type.HELMET;
                    case "chest" -> ArmorItem.Type.CHESTPLATE;
                    case "legs" -> ArmorItem.Type.LEGGINGS;
                    // Any slot name other than head, chest or legs becomes boots.
                    default -> ArmorItem.Type.BOOTS;
                };
                // The material comes from ModArmorMaterials.BY_NAME, keyed by the item's armor
                // name.
                Holder<ArmorMaterial> mat = ModArmorMaterials.BY_NAME.get(d.armor());
                // Durability is the armor type's durability computed with the factor 30.
                yield new TechArmor(mat, type, p.durability(type.getDurability(30)), d, g[2]);
            }
            case "tool" -> {
                Tiers tier = Tiers.NETHERITE;
                TagKey<Block> tag = switch (g[1]) {
                    case "axe" -> BlockTags.MINEABLE_WITH_AXE;
                    case "shovel" -> BlockTags.MINEABLE_WITH_SHOVEL;
                    // Any tool kind other than axe or shovel mines as a pickaxe.
                    default -> BlockTags.MINEABLE_WITH_PICKAXE;
                };
                // Axes get attack damage 6 and speed -3.0, while shovels and pickaxes get 3 and
                // -2.8, all on the netherite tier.
                yield new TechTool(tier, tag, p.attributes(DiggerItem.createAttributes(
                        tier, g[1].equals("axe") ? 6.0f : 3.0f, g[1].equals("axe") ? -3.0f : -2.8f)), d, g[2]);
            }
            case "weapon" -> new TechWeapon(Tiers.NETHERITE,
                    p.attributes(SwordItem.createAttributes(Tiers.NETHERITE, 4, -2.4f)), d, g[1]);
            // The second part is parsed as an integer and passed to the backpack.
            case "backpack" -> new BackpackItem(p, Integer.parseInt(g[1]));
            // Misc items ignore the roster stack size and become single-stack with 96 durability,
            // because stacksTo(1) is applied after the earlier stacksTo.
            case "misc" -> new TechItem(p.stacksTo(1).durability(96), d);
            default -> new TechItem(p, d);
        };
    }

    // ── acceso ─────────────────────────────────────────────────────────────
    public static DeviceDef device(String id) { return DEVICES.get(id); }

    /**
     * Returns null for items outside the ixralia namespace or with no item def of the same path,
     * found by a linear scan over ITEM_DEFS.
     */
    public static ItemDef itemDef(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        if (!key.getNamespace().equals("ixralia")) return null;
        for (ItemDef d : ITEM_DEFS) if (d.id().equals(key.getPath())) return d;
        return null;
    }

    public static EquipmentSlot slotOf(String name) {
        return switch (name) {
            case "head" -> EquipmentSlot.HEAD;
            case "chest" -> EquipmentSlot.CHEST;
            case "legs" -> EquipmentSlot.LEGS;
            // Any name other than head, chest or legs maps to feet, matching the armor type switch
            // in makeItem.
            default -> EquipmentSlot.FEET;
        };
    }

    /**
     * The registers only take effect if this runs on the mod bus before the registry events fire.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        COMPONENTS.register(bus);
        bus.addListener(Tech::registerCaps);
    }

    // Expone la energía FE y el inventario de cada máquina; sin lado se usa
    // la cara de arriba.
    private static void registerCaps(RegisterCapabilitiesEvent event) {
        // Capabilities are registered only for TECH_BE, so cargo blocks expose no energy or
        // inventory here.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, TECH_BE.get(),
                (be, side) -> be.energyStorage());
        // A null side is treated as the top face, so the wrapper always gets a direction.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, TECH_BE.get(),
                (be, side) -> new SidedInvWrapper(
                        be, side == null ? Direction.UP : side));
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private Tech() {}
}
