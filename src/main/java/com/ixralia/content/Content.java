/*
 * Loads the roster JSON resource once, in the static initializer, into item definitions, station
 * definitions and recipes grouped by station. It then queues one item per definition, one block
 * plus block item per station, a single block entity type shared by every station block, and one
 * creative tab for each of five fixed tab names. The deferred suppliers run later, when the
 * registries fire after register has attached the four registers to the mod bus, and read the maps
 * filled here. Lookups such as recipes, item, gear and defOf search these shared collections.
 * DISABLED_TABS switches whole tabs off, so their stations report disabled and yield no recipes.
 */
package com.ixralia.content;

import com.ixralia.fishing.BaitItem;
import com.ixralia.fishing.RodItem;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Contenido declarativo del roster: data/ixralia/roster/content.json generado por
 * tools/gen-content.js. Aquí solo el PARSER + registro genérico.
 */
public final class Content {
    // --- modelo ---
    public record Eff(String id, int duration, int amplifier) {}
    /**
     * Built by parseItem with its defaults; food() is true only for positive nutrition, and make
     * uses it to decide on food properties and on DishItem.
     */
    public record ItemDef(String id, String tab, int stack, int durability, boolean drink,
            int nutrition, float saturation, String container, List<Eff> effects, String kind) {
        public boolean food() { return nutrition > 0; }
    }
    /**
     * The key is either a full item id or a tag id prefixed with "#"; count comes from an "id*n"
     * suffix and defaults to 1. test ignores count.
     */
    public record Ing(String key, int count) {
        public boolean test(ItemStack s) {
            if (s.isEmpty()) return false;
            // Drops the "#" and checks tag membership, e.g. "#minecraft:logs" tests the
            // minecraft:logs item tag.
            if (key.startsWith("#")) return s.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(key.substring(1))));
            // Compares against the full "namespace:path" key, so a key written without its
            // namespace never matches.
            return BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(key);
        }
        /** El ItemStack del ingrediente; vacío si es un tag. */
        public ItemStack stack() {
            // A tag has no single item, so there is no stack to build.
            if (key.startsWith("#")) return ItemStack.EMPTY;
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(key)), count);
        }
    }
    public record Out(String id, int count, float chance) {
        /** El stack de salida. */
        public ItemStack stack() {
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
        }
    }
    /**
     * Absent JSON fields become gain null, var 0, cap 100 and tool null in the static initializer.
     */
    public record Recipe(String station, List<Ing> in, Out out, List<Out> extra,
            int steps, Integer gain, int var, int cap, String tool) {}
    /**
     * Absent JSON fields default to heat false, base "stone" and tab "forge".
     */
    public record StationDef(String id, String action, boolean heat, String base, String tab) {}

    /**
     * Filled only in the static initializer; the linked maps keep JSON order, and each station's
     * recipe list keeps it too.
     */
    public static final List<ItemDef> ITEM_DEFS = new ArrayList<>();
    public static final Map<String, StationDef> STATIONS = new LinkedHashMap<>();
    public static final Map<String, List<Recipe>> RECIPES = new LinkedHashMap<>();

    /** Pestañas desactivadas (conjunto concurrente, se modifica en tiempo de ejecución). */
    public static final Set<String> DISABLED_TABS = ConcurrentHashMap.newKeySet();

    /** ¿Está desactivada la ESTACIÓN por su pestaña? */
    public static boolean disabled(String station) {
        // An unknown station id counts as enabled.
        StationDef d = STATIONS.get(station);
        return d != null && DISABLED_TABS.contains(d.tab());
    }

    /** ¿Sale de una pestaña desactivada? Acepta el id de una ESTACIÓN o de un ÍTEM del roster
     *  (con o sin prefijo "ixralia:"); cada uno según su pestaña. */
    public static boolean disabledItem(String id) {
        // Strips the 8-character "ixralia:" prefix, e.g. "ixralia:anvil" becomes "anvil".
        String path = id.startsWith("ixralia:") ? id.substring(8) : id;
        // When no tab is disabled the answer is false without scanning ITEM_DEFS.
        if (DISABLED_TABS.isEmpty()) return false;
        // Stations are checked first, so an id shared by a station and an item follows the
        // station's tab.
        if (STATIONS.containsKey(path)) return disabled(path);
        // Linear scan; the first definition with that id decides.
        for (ItemDef d : ITEM_DEFS) if (d.id().equals(path)) return DISABLED_TABS.contains(d.tab());
        return false;
    }

    /** Recetas de la estación; vacío si su pestaña está desactivada. */
    public static List<Recipe> recipes(String station) {
        // Unknown and disabled stations both yield an immutable empty list.
        return disabled(station) ? List.of() : RECIPES.getOrDefault(station, List.of());
    }

    // --- registro ---
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ixralia");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixralia");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ixralia");

    /**
     * Keyed by bare roster item id; station block items are registered to ITEMS but not entered
     * here.
     */
    public static final Map<String, DeferredItem<Item>> BY_ID = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<StationBlock>> BLOCK_BY_ID = new LinkedHashMap<>();
    /** Ítems por pestaña. */
    public static final Map<String, List<Item>> TAB_ITEMS = new LinkedHashMap<>();
    /**
     * Assigned once in the static initializer, after every station block has been queued.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StationBE>> STATION_BE;

    static {
        // ---- cargar y registrar DESDE el JSON ----
        try (InputStream in = Content.class.getResourceAsStream("/data/ixralia/roster/content.json")) {
            // A missing resource aborts class initialization; the "items", "stations" and
            // "recipes" arrays must also be present for the loops below.
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/content.json (ejecuta node tools/gen-content.js)");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("items")) ITEM_DEFS.add(parseItem(e.getAsJsonObject()));
            for (JsonElement e : root.getAsJsonArray("stations")) {
                JsonObject o = e.getAsJsonObject();
                // A repeated station id replaces the earlier definition but keeps its first
                // position in the linked map.
                STATIONS.put(o.get("id").getAsString(), new StationDef(o.get("id").getAsString(),
                    o.get("action").getAsString(), o.has("heat") && o.get("heat").getAsBoolean(),
                    o.has("base") ? o.get("base").getAsString() : "stone",
                    o.has("tab") ? o.get("tab").getAsString() : "forge"));
            }
            for (JsonElement e : root.getAsJsonArray("recipes")) {
                JsonObject o = e.getAsJsonObject();
                List<Ing> ins = new ArrayList<>();
                for (JsonElement i : o.getAsJsonArray("in")) {
                    String s = i.getAsString();
                    int x = s.indexOf('*');
                    // Splits at the first '*', e.g. "minecraft:coal*3" gives Ing("minecraft:coal",
                    // 3) and "minecraft:coal" gives count 1.
                    ins.add(x < 0 ? new Ing(s, 1) : new Ing(s.substring(0, x), Integer.parseInt(s.substring(x + 1))));
                }
                List<Out> extra = new ArrayList<>();
                // Extra outputs are optional and use the same format as "out".
                if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) extra.add(parseOut(x.getAsString()));
                Recipe r = new Recipe(o.get("station").getAsString(), ins, parseOut(o.get("out").getAsString()), extra,
                    o.get("steps").getAsInt(), o.has("gain") ? o.get("gain").getAsInt() : null,
                    o.has("var") ? o.get("var").getAsInt() : 0, o.has("cap") ? o.get("cap").getAsInt() : 100,
                    o.has("tool") ? o.get("tool").getAsString() : null);
                // Groups recipes by station, creating the list on that station's first recipe.
                RECIPES.computeIfAbsent(r.station(), k -> new ArrayList<>()).add(r);
            }
        } catch (IOException e) { throw new IllegalStateException(e); }

        // ---- ítems ----
        for (ItemDef d : ITEM_DEFS) {
            // make runs only when the registry fires, with this definition captured in the
            // supplier.
            DeferredItem<Item> item = ITEMS.register(d.id(), () -> make(d));
            BY_ID.put(d.id(), item);
        }
        // ---- bloques de estación (una clase genérica) + su ítem ----
        for (StationDef s : STATIONS.values()) {
            // Copies the base block's properties, then removes occlusion and forces light level 0;
            // the station id is passed so one block class serves every station.
            DeferredBlock<StationBlock> b = BLOCKS.register(s.id(), () -> new StationBlock(
                BlockBehaviour.Properties.ofFullCopy(baseBlock(s.base())).noOcclusion().lightLevel(st -> 0), s.id()));
            BLOCK_BY_ID.put(s.id(), b);
            // b.get() is called inside the supplier, so the block already exists by the time its
            // item is built.
            ITEMS.register(s.id(), () -> new BlockItem(b.get(), new Item.Properties()));
        }
        // BlockEntityType con TODOS los bloques de estación
        STATION_BE = BLOCK_ENTITIES.register("station", () -> BlockEntityType.Builder.of(StationBE::new,
            BLOCK_BY_ID.values().stream().map(DeferredHolder::get).toArray(Block[]::new)).build(null));

        // ---- pestañas (c_<pestaña>) con su ícono y su lista de ítems ----
        for (String tab : List.of("forge", "kitchen", "ranch", "fishing", "metallurgy")) {
            // Registered as "c_" plus the tab name, with a matching translation key.
            TABS.register("c_" + tab, () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.ixralia.c_" + tab))
                .icon(() -> {
                    // The icon is the first roster item of this tab in definition order; a tab
                    // with no items shows a coin.
                    for (ItemDef d : ITEM_DEFS) if (d.tab().equals(tab)) return new ItemStack(BY_ID.get(d.id()).get());
                    return new ItemStack(ModItems.COIN.get());
                })
                .displayItems((params, out) -> {
                    // Stations are listed first, then items, each in definition order.
                    for (StationDef s : STATIONS.values()) if (s.tab().equals(tab)) out.accept(BLOCK_BY_ID.get(s.id()).get());
                    for (ItemDef d : ITEM_DEFS) if (d.tab().equals(tab)) out.accept(BY_ID.get(d.id()).get());
                })
                .build());
        }
    }

    /**
     * Unknown base names fall back to stone.
     */
    private static Block baseBlock(String base) {
        // material base -> bloque del que copia sus propiedades
        return switch (base) {
            case "wood" -> Blocks.OAK_PLANKS;
            case "metal" -> Blocks.ANVIL;
            case "furnace" -> Blocks.BLAST_FURNACE;
            case "barrel" -> Blocks.BARREL;
            default -> Blocks.STONE; // stone
        };
    }

    /** Lee un ItemDef del JSON con sus valores por defecto. */
    private static ItemDef parseItem(JsonObject o) {
        // Each effect is a three-element array: id, duration, amplifier.
        List<Eff> effects = new ArrayList<>();
        if (o.has("effects")) for (JsonElement e : o.getAsJsonArray("effects")) {
            JsonArray a = e.getAsJsonArray();
            effects.add(new Eff(a.get(0).getAsString(), a.get(1).getAsInt(), a.get(2).getAsInt()));
        }
        // Defaults are tab "kitchen", stack 64, durability 0, nutrition 0 (so not food),
        // saturation 0.3, no container and an empty kind.
        return new ItemDef(o.get("id").getAsString(),
            o.has("tab") ? o.get("tab").getAsString() : "kitchen",
            o.has("stack") ? o.get("stack").getAsInt() : 64,
            o.has("durability") ? o.get("durability").getAsInt() : 0,
            o.has("drink") && o.get("drink").getAsBoolean(),
            o.has("nutrition") ? o.get("nutrition").getAsInt() : 0,
            o.has("saturation") ? o.get("saturation").getAsFloat() : 0.3f,
            o.has("container") ? o.get("container").getAsString() : null,
            effects,
            o.has("kind") ? o.get("kind").getAsString() : "");
    }

    /** Formato "id*cantidad@probabilidad" (cantidad y probabilidad opcionales). */
    private static Out parseOut(String s) {
        float chance = 1f;
        int at = s.indexOf('@');
        if (at >= 0) { chance = Float.parseFloat(s.substring(at + 1)); s = s.substring(0, at); }
        int x = s.indexOf('*');
        return x < 0 ? new Out(s, 1, chance) : new Out(s.substring(0, x), Integer.parseInt(s.substring(x + 1)), chance);
    }

    /** Fábrica de Item según el kind del JSON. */
    private static Item make(ItemDef d) {
        // Damageable items are forced to a stack of 1, e.g. durability 120 with stack 64 stacks to
        // 1.
        Item.Properties p = new Item.Properties().stacksTo(d.durability() > 0 ? 1 : d.stack());
        if (d.durability() > 0) p.durability(d.durability());
        if (d.food()) {
            FoodProperties.Builder f = new FoodProperties.Builder().nutrition(d.nutrition()).saturationModifier(d.saturation());
            // The container item is returned after eating, e.g. an emptied bowl or bottle.
            if (d.container() != null) f.usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.parse(d.container())));
            p.food(f.build());
        }
        String k = d.kind();
        // "rod:A:B" passes A as an int and B as a float, e.g. "rod:2:1.5" gives 2 and 1.5.
        if (k.startsWith("rod:")) { String[] a = k.split(":"); return new RodItem(p, Integer.parseInt(a[1]), Float.parseFloat(a[2])); }
        if (k.equals("guide")) return new GuideItem(p);
        // The text after "bait:" must exactly match a BaitItem.Kind constant name, or valueOf
        // throws.
        if (k.startsWith("bait:")) return new BaitItem(p, BaitItem.Kind.valueOf(k.substring(5)));
        // Kind is checked before food, so a rod or bait with nutrition still gets its special
        // class.
        return d.food() ? new DishItem(d, p) : new Item(p);
    }

    public static Item item(String id) {
        String id2 = id.startsWith("ixralia:") ? id.substring(8) : id;
        DeferredItem<Item> d = BY_ID.get(id2);
        // Roster items resolve through BY_ID; other ids, such as station block items, are looked
        // up in the item registry under the ixralia namespace.
        return d != null ? d.get() : BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ixralia", id2));
    }

    /** Línea o gancho: parte del kind "line:A:B" / "hook:A:B". */
    public record FishGear(String type, float a, float b) {}
    /**
     * Returns the first roster item with that id whose kind starts with "line:" or "hook:", e.g.
     * "line:0.8:1.2" gives FishGear("line", 0.8, 1.2); otherwise null.
     */
    public static FishGear gear(String itemId) {
        String id = itemId.startsWith("ixralia:") ? itemId.substring(8) : itemId;
        for (ItemDef d : ITEM_DEFS) if (d.id().equals(id) && (d.kind().startsWith("line:") || d.kind().startsWith("hook:"))) {
            String[] x = d.kind().split(":");
            return new FishGear(x[0], Float.parseFloat(x[1]), Float.parseFloat(x[2]));
        }
        return null;
    }
    public static FishGear gear(ItemStack s) {
        // Passes the full key; gear(String) strips only the ixralia prefix, so items from other
        // namespaces never match.
        return s.isEmpty() ? null : gear(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
    }

    /** La ItemDef del ítem del roster, o null si no es del roster. */
    public static ItemDef defOf(Item item) {
        String id = BuiltInRegistries.ITEM.getKey(item).getPath();
        // Items outside the ixralia namespace are never roster items, whatever their path.
        if (!BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("ixralia")) return null;
        for (ItemDef d : ITEM_DEFS) if (d.id().equals(id)) return d;
        return null;
    }

    /** ¿Es el martillo de herrero? */
    public static boolean isHammer(ItemStack s) { return s.getItem() == BY_ID.get("smith_hammer").get(); }

    /**
     * All four registers must be attached to the mod event bus before registration runs, or none
     * of the queued entries is created.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus); BLOCKS.register(bus); BLOCK_ENTITIES.register(bus); TABS.register(bus);
    }

    private Content() {}
}
