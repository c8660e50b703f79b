/*
 * Builds the content of each Guide screen section from item registries, the mod's own data tables
 * and the recipes and registries of the client's current level. GuideScreen asks for a section by
 * name through provide, which dispatches to one builder per section; each builder returns a list
 * of elements made with the Ctx helpers text, row, card and gap. group sorts items into Guide
 * tabs, and recipes uses it to pick crafting recipe cards for one tab. All members are static and
 * keep no state between calls, so every call rebuilds its list from the current data.
 */
package com.ixralia.client;

import com.ixralia.content.Content;
import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishingItems;
import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.Gems;
import com.ixralia.pet.ModPets;
import com.ixralia.pet.PetKind;
import com.ixralia.tech.Tech;
import com.ixralia.trinket.TrinketItem;
import com.ixralia.trinket.TrinketKind;
import com.ixralia.trinket.Trinkets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Lee los registros y datos del juego y monta cada sección de la Guía con
 * íconos reales y textos generados.
 */
public final class GuideData {
    /**
     * Shorthand for a translatable component. The arguments fill the translation's placeholders in
     * order.
     */
    private static net.minecraft.network.chat.MutableComponent tr(String k, Object... a) { return Component.translatable(k, a); }

    /**
     * Bare ids get the minecraft namespace, so "stone" becomes minecraft:stone, while "ixralia:x"
     * is used as is. Ids that are not registered resolve to air in the defaulted item registry, so
     * they come back as an empty stack and not as an air stack. ResourceLocation.parse throws on
     * characters that are not allowed in an id.
     */
    private static ItemStack stack(String id) {
        ResourceLocation rl = ResourceLocation.parse(id.contains(":") ? id : "minecraft:" + id);
        Item it = BuiltInRegistries.ITEM.get(rl);
        return it == Items.AIR ? ItemStack.EMPTY : new ItemStack(it);
    }
    /**
     * Item stack for an id in the ixralia namespace. An unknown path gives an empty stack.
     */
    private static ItemStack ixralia(String path) { return stack("ixralia:" + path); }
    /**
     * Copies the component and colors it white, which is the highlight used for row titles. It
     * adds no bold style. Because it copies, styling the result leaves the source component
     * unchanged.
     */
    private static net.minecraft.network.chat.MutableComponent bold(net.minecraft.network.chat.Component c) {
        return c.copy().withStyle(ChatFormatting.WHITE);
    }

    // ---- Recetas de trabajo -------------------------------------------------

    /** Recetas de trabajo del mod presentes en el servidor (las de fusión vienen aparte). */
    public static List<RecipeHolder<CraftingRecipe>> craftingRecipes() {
        // Before a world is joined there is no client level and so no recipe manager, so the
        // result is empty.
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        List<RecipeHolder<CraftingRecipe>> out = new ArrayList<>();
        for (var h : level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            // Keeps only recipes in the ixralia namespace, and only those with at least one
            // ingredient, so recipes with no ingredients never become cards.
            if (h.id().getNamespace().equals("ixralia")
                    && !h.value().getIngredients().isEmpty()) out.add(h);
        }
        // Sorting by path gives a stable order between calls, so cards and the first match in
        // recipeFor do not depend on recipe manager order.
        out.sort(Comparator.comparing(h -> h.id().getPath()));
        return out;
    }
    /** Receta de trabajo que produce este ítem, si existe. */
    public static RecipeHolder<CraftingRecipe> recipeFor(Item item) {
        // Linear scan that rebuilds the full sorted list on every call. It returns the first
        // recipe, in path order, whose result item matches. With no level the list is empty and
        // the loop never reaches the level access.
        for (var h : craftingRecipes()) {
            ItemStack res = h.value().getResultItem(Minecraft.getInstance().level.registryAccess());
            if (res.getItem() == item) return h;
        }
        return null;
    }

    // ---- Clasificación por pestaña (lee datos registrados) -------------------

    public static String group(Item item) {
        // The order of checks decides the tab. Tech ids win over every name prefix, then the
        // golem, pet and gem prefixes, then the Content item tab, then the station tab, then
        // substring guesses. For example, a "bronze_alloy" with no tech, item or station entry
        // falls through to "forge", and anything unmatched ends in "other".
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        String p = id.getPath();
        if (Tech.DEVICES.containsKey(p) || Tech.ITEM_BY_ID.containsKey(p)) return "tech";
        if (p.startsWith("golem")) return "golem";
        if (p.startsWith("pet_") || p.equals("ancient_egg")) return "pets";
        if (p.startsWith("gem_")) return "gems";
        Content.ItemDef def = Content.defOf(item);
        if (def != null) return def.tab();
        Content.StationDef st = Content.STATIONS.get(p);
        if (st != null) return st.tab();
        if (p.contains("forge") || p.contains("hammer") || p.contains("whetstone")
                || p.equals("guide_book") || p.contains("alloy") || p.contains("part_builder"))
            return "forge";
        return "other";
    }

    // ---- Proveedores de contenido generado -----------------------------------

    public static List<GuideScreen.El> provide(String name, GuideScreen.Ctx c) {
        // A "tech:" name carries the device id after its five-character prefix, so "tech:crusher"
        // shows device "crusher". Unknown names give a single placeholder line that shows the
        // requested name, so the page is never blank.
        if (name.startsWith("tech:")) return techDevice(name.substring(5), c);
        return switch (name) {
            case "tech_gear" -> techItems(c, true);
            case "tech_parts" -> techItems(c, false);
            case "golem_blocks" -> golemBlocks(c);
            case "golem_combos" -> golemCombos(c);
            case "pet_species" -> petSpecies(c);
            case "pet_abilities" -> petAbilities(c);
            case "trinkets" -> trinkets(c);
            case "gems" -> gems(c);
            case "materials" -> materials(c);
            case "alloys" -> alloys(c);
            case "dishes" -> dishes(c);
            case "kitchen_ingredients" -> kitchenIngredients(c);
            case "ranch_items" -> contentItems(c, "ranch");
            case "forge_items" -> contentItems(c, "forge");
            case "fish" -> fish(c);
            case "tackle" -> tackle(c);
            case "biomes" -> biomes(c);
            case "dungeons" -> dungeons(c);
            case "races" -> races(c);
            case "classes" -> classes(c);
            default -> List.of(c.text(Component.literal("(sin datos: " + name + ")")));
        };
    }

    /**
     * Converts game ticks at 20 per second to one decimal, e.g. 50 ticks becomes "2.5 s". The
     * format uses the default locale, so the decimal mark can be a comma.
     */
    private static String secs(int ticks) {
        return String.format("%.1f s", ticks / 20.0);
    }

    // --- Tecnología --------------------------------------------------------

    private static List<GuideScreen.El> techDevice(String id, GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        Tech.DeviceDef d = Tech.DEVICES.get(id);
        // An id with no device entry gives an empty section and no error.
        if (d == null) return out;
        out.add(c.text(Component.translatable("block.ixralia." + id + ".desc").withStyle(ChatFormatting.GRAY)));
        // The stat line depends on the device type. A generator shows its output and a capacitor
        // shows "0" against its capacity with grouping, e.g. 100000 as "100,000". Conduits, plates
        // and cargo get no stat, and every other type is shown as a consumer of d.energy().
        net.minecraft.network.chat.MutableComponent stat = switch (d.type()) {
            case "generator" -> Component.translatable("ixralia.tech.produces", d.energy());
            case "capacitor" -> Component.translatable("ixralia.tech.energy", "0", String.format("%,d", d.capacity()));
            case "conduit", "plate", "cargo" -> Component.empty();
            default -> Component.translatable("ixralia.tech.consumes", d.energy());
        };
        // Checked through the rendered string, so the empty component for conduits, plates and
        // cargo adds no blank line.
        if (!stat.getString().isEmpty()) out.add(c.text(stat.withStyle(ChatFormatting.AQUA)));

        ItemStack self = ixralia(id);
        // A build recipe card appears only when some ixralia crafting recipe yields this device's
        // item.
        RecipeHolder<CraftingRecipe> recipe = recipeFor(self.getItem());
        if (recipe != null) {
            out.add(c.text(Component.translatable("guide.build_recipe").withStyle(ChatFormatting.YELLOW)));
            out.add(c.card(recipe));
        }

        // One row per machine recipe, shaped like "2× A + B → C  3.0 s". Input icons are added
        // only for inputs with a real stack.
        for (Tech.Rec r : d.recipes()) {
            List<ItemStack> icons = new ArrayList<>();
            net.minecraft.network.chat.MutableComponent text = Component.empty();
            for (int k = 0; k < r.in().size(); k++) {
                Content.Ing ing = r.in().get(k);
                ItemStack s = ing.stack();
                if (!s.isEmpty()) icons.add(s);
                if (k > 0) text.append(Component.literal(" + ").withStyle(ChatFormatting.DARK_GRAY));
                // The count prefix is written only above 1. An input with no stack shows its key
                // with everything up to and including the first colon removed, and a key without a
                // colon stays whole because indexOf returns -1.
                text.append(Component.literal(ing.count() > 1 ? ing.count() + "× " : ""))
                    .append(s.isEmpty() ? Component.literal(ing.key().substring(ing.key().indexOf(':') + 1)) : s.getHoverName());
            }
            // Recipes with no inputs still read as a full sentence through the no-input text.
            if (r.in().isEmpty()) text.append(Component.translatable("ixralia.tech.no_input"));
            text.append(Component.literal(" → ").withStyle(ChatFormatting.GOLD));
            // Weighted recipes give one of their outputs, so the text says "one of:" and separates
            // outputs with " / " instead of " + ".
            if (r.weighted()) text.append(Component.translatable("ixralia.tech.one_of")).append(Component.literal(": "));
            for (int k = 0; k < r.out().size(); k++) {
                Content.Out o = r.out().get(k);
                ItemStack s = o.stack();
                // Output icons are added only while fewer than six icons exist. Inputs are not
                // capped, so a recipe with many inputs can still exceed six icons and then shows
                // no output icons.
                if (icons.size() < 6) icons.add(s);
                if (k > 0) text.append(Component.literal(r.weighted() ? " / " : " + ")
                            .withStyle(ChatFormatting.DARK_GRAY));
                text.append(Component.literal(o.count() > 1 ? o.count() + "× " : "")).append(s.getHoverName());
            }
            text.append(Component.literal("  " + secs(r.time())).withStyle(ChatFormatting.DARK_GRAY));
            out.add(c.row(icons, text.withStyle(ChatFormatting.WHITE)));
        }
        return out;
    }

    /**
     * The gear flag picks the definitions whose hasDesc matches it. Gear rows show the item's
     * description text, and part rows show how the part is obtained. The capacity in joules is
     * shown only when it is above zero.
     */
    private static List<GuideScreen.El> techItems(GuideScreen.Ctx c, boolean gear) {
        List<GuideScreen.El> out = new ArrayList<>();
        for (Tech.ItemDef d : Tech.ITEM_DEFS) {
            if (d.hasDesc() != gear) continue;
            ItemStack s = ixralia(d.id());
            net.minecraft.network.chat.MutableComponent text = bold(s.getHoverName());
            if (d.capacity() > 0) text.append(Component.literal("  " + String.format("%,d", d.capacity()) + " J")
                    .withStyle(ChatFormatting.AQUA));
            if (gear) {
                text.append(Component.literal("\n")).append(Component.translatable("item.ixralia." + d.id() + ".desc")
                        .withStyle(ChatFormatting.GRAY));
            } else {
                net.minecraft.network.chat.Component how = howTech(d.id());
                if (how != null) text.append(Component.literal("\n")).append(how);
            }
            out.add(c.row(List.of(s), text));
        }
        return out;
    }

    /** Cómo se obtiene un componente: a mano si tiene receta de trabajo, o la
     *  máquina cuya receta lo produce; null si no hay ninguna. */
    private static net.minecraft.network.chat.Component howTech(String id) {
        // Being craftable by hand wins over machines. Otherwise the first device, in DEVICES
        // iteration order, with any recipe output equal to "ixralia:<id>" is named.
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("ixralia", id));
        if (recipeFor(item) != null) return Component.translatable("ixralia.tech.by_hand").withStyle(ChatFormatting.DARK_GREEN);
        for (Tech.DeviceDef d : Tech.DEVICES.values()) {
            for (Tech.Rec r : d.recipes()) {
                for (Content.Out o : r.out()) {
                    if (o.id().equals("ixralia:" + id)) {
                        return Component.translatable("ixralia.tech.made_in",
                                Component.translatable("block.ixralia." + d.id())).withStyle(ChatFormatting.DARK_GREEN);
                    }
                }
            }
        }
        return null;
    }

    /** Tarjetas de las recetas de trabajo cuyo resultado cae en la pestaña indicada. */
    public static List<GuideScreen.El> recipes(String group, GuideScreen.Ctx c) {
        // This reads the level directly, so it expects a joined world. Each matching card is
        // followed by a 2-unit gap, and recipes with an empty result are skipped before they are
        // classified.
        List<GuideScreen.El> out = new ArrayList<>();
        var access = Minecraft.getInstance().level.registryAccess();
        for (var h : craftingRecipes()) {
            ItemStack res = h.value().getResultItem(access);
            if (!res.isEmpty() && group(res.getItem()).equals(group)) {
                out.add(c.card(h));
                out.add(c.gap(2));
            }
        }
        // Shows a gray note instead of an empty tab when no recipe result falls in the group.
        if (out.isEmpty()) out.add(c.text(tr("guide.no_recipes").withStyle(ChatFormatting.GRAY)));
        return out;
    }

    // --- Golems ------------------------------------------------------------

    private static List<GuideScreen.El> golemBlocks(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        // One row per golem block. Ids go through stack, so bare ids get the minecraft namespace
        // and unregistered ids show an empty icon.
        com.ixralia.golem.GolemBlocks.all().forEach((id, e) ->
                out.add(c.row(List.of(stack(id)),
                        bold(tr("golem.block." + id))
                                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                                .append(tr("golem.block." + id + ".desc").withStyle(ChatFormatting.GRAY)))));
        return out;
    }

    private static List<GuideScreen.El> golemCombos(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        // Each combo shows one icon per block in its definition, in the order given, then the
        // combo's name and description.
        for (var combo : com.ixralia.golem.GolemBlocks.combos()) {
            List<ItemStack> icons = new ArrayList<>();
            for (String b : combo.blocks()) icons.add(stack(b));
            out.add(c.row(icons, bold(tr("golem.combo." + combo.id())).withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                    .append(tr("golem.combo." + combo.id() + ".desc").withStyle(ChatFormatting.GRAY))));
        }
        return out;
    }

    // --- Mascotas ----------------------------------------------------------

    private static List<GuideScreen.El> petSpecies(GuideScreen.Ctx c) {
        // Every species uses the ancient egg as its icon. The abilities are joined with " · "
        // appended after each one, so the list also ends with a separator.
        List<GuideScreen.El> out = new ArrayList<>();
        for (PetKind k : PetKind.values()) {
            net.minecraft.network.chat.MutableComponent abil = Component.empty();
            for (String a : k.abilities.keySet()) abil.append(tr("ability.ixralia." + a))
                    .append(Component.literal(" · "));
            out.add(c.row(List.of(new ItemStack(ModPets.ANCIENT_EGG.get())),
                    bold(tr("entity.ixralia." + k.geoId())).append(Component.literal(" — ").withStyle(ChatFormatting.GRAY))
                            .append(tr("pet." + k.id + ".passive").withStyle(ChatFormatting.GOLD))
                            .append(Component.literal(": "))
                            .append(tr("pet." + k.id + ".passive.desc").withStyle(ChatFormatting.GRAY))
                            .append(Component.literal("  ")).append(tr("ixralia.pet.abilities")
                                    .withStyle(ChatFormatting.AQUA)).append(Component.literal(" "))
                            .append(abil.withStyle(ChatFormatting.DARK_AQUA))));
        }
        return out;
    }

    private static List<GuideScreen.El> petAbilities(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        // Each species gets a gold header, then one row per skill tree node that has an ability,
        // showing the node's branch. Nodes without an ability are skipped, and a 4-unit gap
        // separates species.
        for (PetKind k : PetKind.values()) {
            out.add(c.text(tr("entity.ixralia." + k.geoId()).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
            for (PetKind.Node n : k.tree) {
                if (n.ability() == null) continue;
                out.add(c.row(List.of(new ItemStack(ModPets.ANCIENT_EGG.get())),
                        bold(tr(n.name())).append(Component.literal("  (").append(tr("ixralia.pet.branch." + n.branch()))
                                        .append(")").withStyle(ChatFormatting.DARK_GRAY))
                                .append(Component.literal(": ")).append(tr(n.desc()).withStyle(ChatFormatting.GRAY))));
            }
            out.add(c.gap(4));
        }
        return out;
    }

    // --- Trinkets (stats y poderes salen del perfil real) ------------------

    private static List<GuideScreen.El> trinkets(GuideScreen.Ctx c) {
        // Trinket names take their rarity's color. The detail line collects stat affixes, special
        // affixes, named effects and, when the trinket has any triggers, one power line, all
        // joined with ", ". The separator is placed before every part but the first.
        List<GuideScreen.El> out = new ArrayList<>();
        for (TrinketKind k : TrinketKind.values()) {
            DeferredItem<TrinketItem> item = Trinkets.BY_KIND.get(k);
            net.minecraft.network.chat.MutableComponent text = Component.empty()
                    .append(Component.translatable(item.get().getDescriptionId())
                            .withStyle(s -> s.withColor(k.rarity.color)))
                    .append(Component.literal(" · ").append(k.slot.displayName()).append(" · ")
                            .append(k.rarity.displayName()).withStyle(ChatFormatting.GRAY))
                    .append(Component.literal("\n"));
            List<net.minecraft.network.chat.Component> parts = new ArrayList<>();
            k.stats.forEach((s, v) -> parts.add(TrinketItem.statAffix(s).describe(v)));
            k.specials.forEach((t, v) -> parts.add(t.describe(v)));
            for (String e : k.effects) parts.add(tr("trinket.effect." + e));
            if (!k.triggers.isEmpty()) parts.add(tr("trinket." + k.id + ".power"));
            for (int i = 0; i < parts.size(); i++) {
                text.append(i > 0 ? Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY) : Component.empty())
                    .append(parts.get(i).copy().withStyle(ChatFormatting.AQUA));
            }
            out.add(c.row(List.of(new ItemStack(item.get())), text));
        }
        return out;
    }

    // --- Gemas (valores de los tiers 1 y 5) --------------------------------

    private static List<GuideScreen.El> gems(GuideScreen.Ctx c) {
        // Five icons per gem kind, tiers 1 to 5. The name uses the tier 3 item key, and the affix
        // value is shown at tier 1 and at tier 5 as a range.
        List<GuideScreen.El> out = new ArrayList<>();
        for (Gems.Kind k : Gems.Kind.values()) {
            List<ItemStack> icons = new ArrayList<>();
            for (int t = 1; t <= 5; t++) icons.add(Gems.stack(k, t));
            out.add(c.row(icons, bold(tr("item.ixralia.gem_" + k.id + "_3"))
                    .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                    .append(k.affix.describe(k.value(1)).copy().withStyle(ChatFormatting.BLUE))
                    .append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(k.affix.describe(k.value(5)).copy().withStyle(ChatFormatting.LIGHT_PURPLE))));
        }
        return out;
    }

    // --- Materiales --------------------------------------------------------

    private static List<GuideScreen.El> materials(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        // Sorts a copy so that Materials.CUSTOM keeps its order, with the weakest material first.
        List<Mat> mats = new ArrayList<>(Materials.CUSTOM);
        mats.sort((a, b) -> Double.compare(a.power, b.power));
        for (Mat m : mats) {
            DeferredItem<Item> item = ModItems.BASE_ITEM.get(m);
            // Materials without a base item are left out of the list.
            if (item == null) continue;
            // The tier label is resolved to a plain string at build time and joined with the power
            // at one decimal. The kind name is lowercased with Locale.ROOT so the translation key
            // does not change with the player's locale.
            net.minecraft.network.chat.MutableComponent text = bold(Component.translatable(item.get().getDescriptionId()))
                    .append(Component.literal("  " + tr("guide.tier").getString() + " "
                            + String.format("%.1f", m.power) + " · ").withStyle(ChatFormatting.GRAY)
                        .append(tr("guide.mat." + m.kind.name().toLowerCase(Locale.ROOT))));
            List<net.minecraft.network.chat.Component> parts = new ArrayList<>();
            // Stat traits are rounded and raised to at least 1, so 0.4 shows as 1 and 2.6 as 3.
            // Other trait kinds keep their raw value.
            m.traits.forEach((t, v) -> parts.add(t.describe(
                    t.kind == AffixType.Kind.STAT ? Math.max(1, Math.round(v)) : v)));
            if (!parts.isEmpty()) {
                text.append(Component.literal("\n"));
                for (int i = 0; i < parts.size(); i++) {
                    text.append(i > 0 ? Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY) : Component.empty())
                        .append(parts.get(i).copy().withStyle(ChatFormatting.BLUE));
                }
            }
            out.add(c.row(List.of(new ItemStack(item.get())), text));
        }
        return out;
    }

    // --- Aleaciones (recetas con los ítems REALES de los dos lados) --------

    private static List<GuideScreen.El> alloys(GuideScreen.Ctx c) {
        // Reads alloying recipes from the level, so the section is empty before a world is joined.
        // The recipes are sorted by id path for a stable order.
        List<GuideScreen.El> out = new ArrayList<>();
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return out;
        var access = level.registryAccess();
        List<RecipeHolder<com.ixralia.machine.AlloyingRecipe>> list = new ArrayList<>(
                level.getRecipeManager().getAllRecipesFor(com.ixralia.tool.ModRecipes.ALLOYING_TYPE.get()));
        list.sort(Comparator.comparing(h -> h.id().getPath()));
        for (var h : list) {
            var r = h.value();
            // Picked stacks are copies, so setting the shown counts below does not change the
            // ingredient's own stacks.
            ItemStack a = pick(r.a().ingredient());
            ItemStack b = pick(r.b().ingredient());
            ItemStack res = r.result();
            a.setCount(r.a().count());
            b.setCount(r.b().count());
            out.add(c.row(List.of(a, b, res),
                    bold(res.getHoverName()).append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                            .append(Component.literal(r.a().count() + "× ").append(a.getHoverName())
                                    .append(" + " + r.b().count() + "× ").append(b.getHoverName())
                                    .append(" → " + res.getCount() + "×").withStyle(ChatFormatting.GRAY))));
        }
        return out;
    }

    /**
     * Returns a copy of the first stack that matches the ingredient, or an empty stack when none
     * match.
     */
    private static ItemStack pick(net.minecraft.world.item.crafting.Ingredient ing) {
        net.minecraft.world.item.ItemStack[] items = ing.getItems();
        return items.length == 0 ? ItemStack.EMPTY : items[0].copy();
    }

    // --- Cocina / rancho ---------------------------------------------------

    /** "Estación + ingredientes" de la primera receta activa que produce el ítem.
     *  Si un ingrediente no tiene stack, se muestra su clave sin el espacio de nombres. */
    private static net.minecraft.network.chat.Component howMade(String id) {
        // Finds the first recipe, in map order, whose output matches, and it skips the entries
        // that Content.disabled reports. The output id may be stored with or without the ixralia
        // namespace, so both forms are tested. The text names the station, then lists the inputs
        // with their counts.
        for (var e : Content.RECIPES.entrySet()) {
            if (Content.disabled(e.getKey())) continue;
            for (Content.Recipe r : e.getValue()) {
                if (!r.out().id().equals("ixralia:" + id) && !r.out().id().equals(id)) continue;
                net.minecraft.network.chat.MutableComponent t =
                        tr("block.ixralia." + r.station()).copy().withStyle(ChatFormatting.GOLD)
                        .append(Component.literal(": ").withStyle(ChatFormatting.GRAY));
                for (int i = 0; i < r.in().size(); i++) {
                    Content.Ing ing = r.in().get(i);
                    ItemStack s = ing.stack();
                    if (i > 0) t.append(Component.literal(" + ").withStyle(ChatFormatting.DARK_GRAY));
                    t.append(Component.literal(ing.count() > 1 ? ing.count() + "× " : "")
                                    .withStyle(ChatFormatting.GRAY))
                     .append(s.isEmpty() ? Component.literal(ing.key().substring(ing.key().indexOf(':') + 1))
                                .withStyle(ChatFormatting.GRAY)
                             : s.getHoverName().copy().withStyle(ChatFormatting.GRAY));
                }
                return t;
            }
        }
        return null;
    }

    /**
     * Lists kitchen items that are food, with nutrition shown after a heart. Effect ids without a
     * namespace get minecraft, and ids missing from the effect registry are skipped through
     * ifPresent, so no error shows.
     */
    private static List<GuideScreen.El> dishes(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        for (Content.ItemDef d : Content.ITEM_DEFS) {
            if (!d.tab().equals("kitchen") || !d.food()) continue;
            ItemStack s = ixralia(d.id());
            net.minecraft.network.chat.MutableComponent text = bold(s.getHoverName())
                    .append(Component.literal("  ♥" + d.nutrition()).withStyle(ChatFormatting.RED));
            for (Content.Eff e : d.effects()) {
                BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(
                        e.id().contains(":") ? e.id() : "minecraft:" + e.id())).ifPresent(h ->
                        text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                            .append(h.value().getDisplayName().copy().withStyle(ChatFormatting.BLUE)));
            }
            net.minecraft.network.chat.Component how = howMade(d.id());
            if (how != null) text.append(Component.literal("\n")).append(how);
            out.add(c.row(List.of(s), text));
        }
        return out;
    }

    /**
     * The same kitchen tab as dishes, but only the non-food items, so each kitchen item appears in
     * exactly one of the two lists.
     */
    private static List<GuideScreen.El> kitchenIngredients(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        for (Content.ItemDef d : Content.ITEM_DEFS) {
            if (!d.tab().equals("kitchen") || d.food()) continue;
            ItemStack s = ixralia(d.id());
            net.minecraft.network.chat.MutableComponent text = bold(s.getHoverName());
            net.minecraft.network.chat.Component how = howMade(d.id());
            if (how != null) text.append(Component.literal("\n")).append(how);
            out.add(c.row(List.of(s), text));
        }
        return out;
    }

    // --- Rancho y forjado (ítems que no son pesca) -------------------------

    private static List<GuideScreen.El> contentItems(GuideScreen.Ctx c, String tab) {
        // Leaves out items whose kind starts with rod, line, hook or bait, so fishing tackle
        // appears only in the tackle section.
        List<GuideScreen.El> out = new ArrayList<>();
        for (Content.ItemDef d : Content.ITEM_DEFS) {
            if (!d.tab().equals(tab) || d.kind().startsWith("rod") || d.kind().startsWith("line")
                    || d.kind().startsWith("hook") || d.kind().startsWith("bait")) continue;
            ItemStack s = ixralia(d.id());
            net.minecraft.network.chat.MutableComponent text = bold(s.getHoverName());
            net.minecraft.network.chat.Component how = howMade(d.id());
            if (how != null) text.append(Component.literal("\n")).append(how);
            out.add(c.row(List.of(s), text));
        }
        return out;
    }

    // --- Pesca (todo generado del registro de peces y aparejos) ------------

    private static final String[] STARS = {"", "★", "★★", "★★★", "★★★★", "★★★★★"};

    /**
     * Sorted by rarity, then id. Rarity picks a star string from STARS and is capped at 5, so
     * rarity 0 shows no stars and rarity 7 shows five. Fish kinds without a registered item are
     * skipped.
     */
    private static List<GuideScreen.El> fish(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        List<FishKind> list = new ArrayList<>(FishKind.values());
        list.sort(Comparator.comparingInt((FishKind f) -> f.rarity).thenComparing(f -> f.id));
        for (FishKind k : list) {
            DeferredItem<Item> item = FishingItems.FISH.get(k);
            if (item == null) continue;
            net.minecraft.network.chat.MutableComponent hab = Component.empty();
            int i = 0;
            for (String h : k.habitats) {
                // The post-increment makes the first habitat get no comma, and each later one is
                // preceded by ", ".
                hab.append(i++ > 0 ? Component.literal(", ") : Component.empty()).append(tr("guide.habitat." + h));
            }
            out.add(c.row(List.of(new ItemStack(item.get())),
                    bold(k.displayName()).append(Component.literal(" " + STARS[Math.min(5, k.rarity)])
                                    .withStyle(ChatFormatting.GOLD))
                            .append(Component.literal("  " + k.minCm + "–" + k.maxCm + " cm · " + k.price + "¢")
                                    .withStyle(ChatFormatting.GRAY))
                            .append(Component.literal("\n")).append(hab.withStyle(ChatFormatting.DARK_AQUA))));
        }
        return out;
    }

    /**
     * Tackle kinds are colon-separated strings. A rod passes one field, a line two, and a hook's
     * fraction is shown as a percent, e.g. "0.25" becomes 25. Only the four prefixes pass the
     * filter, so the default branch handles bait and uses its type, lowercased, in the key.
     */
    private static List<GuideScreen.El> tackle(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        for (Content.ItemDef d : Content.ITEM_DEFS) {
            if (!d.tab().equals("fishing")) continue;
            if (!(d.kind().startsWith("rod") || d.kind().startsWith("line")
                    || d.kind().startsWith("hook") || d.kind().startsWith("bait"))) continue;
            ItemStack s = ixralia(d.id());
            String[] a = d.kind().split(":");
            net.minecraft.network.chat.Component what = switch (a[0]) {
                case "rod" -> tr("guide.tackle.rod", a[1]);
                case "line" -> tr("guide.tackle.line", a[1], a[2]);
                case "hook" -> tr("guide.tackle.hook", Math.round(Float.parseFloat(a[1]) * 100));
                default -> tr("guide.tackle.bait." + a[1].toLowerCase(Locale.ROOT));
            };
            out.add(c.row(List.of(s), bold(s.getHoverName()).append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                    .append(what.copy().withStyle(ChatFormatting.GRAY))));
        }
        return out;
    }

    // --- Biomas generados --------------------------------------------------

    private static List<GuideScreen.El> biomes(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return out;
        List<ResourceLocation> ids = new ArrayList<>(
                level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.BIOME).keySet());
        ids.removeIf(id -> !id.getNamespace().equals("ixralia"));
        ids.sort(Comparator.comparing(ResourceLocation::getPath));
        for (ResourceLocation id : ids) out.add(c.row(List.of(new ItemStack(net.minecraft.world.item.Items.GRASS_BLOCK)),
                net.minecraft.network.chat.Component.translatable("biome.ixralia." + id.getPath())));
        return out;
    }

    // --- Mazmorras ---------------------------------------------------------

    private static List<GuideScreen.El> dungeons(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        // One row per dungeon kind, naming its boss with a spawner icon.
        for (com.ixralia.dungeon.DungeonKind d : com.ixralia.dungeon.DungeonKind.values()) {
            out.add(c.row(List.of(new ItemStack(net.minecraft.world.item.Items.SPAWNER)),
                    bold(tr("entity.ixralia." + d.boss.id))
                            .append(Component.literal("  ").append(tr("guide.dungeon.boss").withStyle(ChatFormatting.RED)))));
        }
        return out;
    }

    // --- Razas y clases desde los datos -----------------------------------

    private static List<GuideScreen.El> races(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return out;
        // Rows keep the order returned by ClassRules.playableRaces. The translation key is built
        // from the race id's namespace and path.
        for (ResourceLocation id : com.ixralia.rpg.ClassRules.playableRaces(level.registryAccess()))
            out.add(c.row(List.of(new ItemStack(net.minecraft.world.item.Items.PLAYER_HEAD)),
                    net.minecraft.network.chat.Component.translatable("race." + id.getNamespace() + "." + id.getPath())));
        return out;
    }

    private static List<GuideScreen.El> classes(GuideScreen.Ctx c) {
        List<GuideScreen.El> out = new ArrayList<>();
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return out;
        var reg = com.ixralia.rpg.ClassRules.classes(level.registryAccess());
        List<ResourceLocation> ids = new ArrayList<>(reg.keySet());
        // Orders classes by the natural order of their tier, then by id path, so each tier's
        // classes stay together.
        ids.sort(Comparator.comparing((ResourceLocation id) -> reg.get(id).tier()).thenComparing(ResourceLocation::getPath));
        for (ResourceLocation id : ids) {
            com.ixralia.rpg.ClassDefinition def = reg.get(id);
            net.minecraft.network.chat.MutableComponent t = bold(com.ixralia.rpg.ClassDefinition.name(id))
                    .append(Component.literal("  ").append(tr("ixralia.tier." + def.tier().name().toLowerCase(Locale.ROOT)))
                            .withStyle(ChatFormatting.GRAY));
            // Classes with a parent show " ← " and the parent's name after their tier.
            def.parent().ifPresent(p -> t.append(Component.literal(" ← ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(com.ixralia.rpg.ClassDefinition.name(p).copy().withStyle(ChatFormatting.GRAY)));
            out.add(c.row(List.of(new ItemStack(net.minecraft.world.item.Items.IRON_SWORD)), t));
        }
        return out;
    }

    /**
     * Never instantiated; every member is static.
     */
    private GuideData() {}
}
