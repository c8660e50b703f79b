/*
 * Builds random loot. It picks a rarity and picks a base item from a level-weighted ladder of
 * vanilla items and material-based modular tools and armour. It then rolls affixes, sockets and a
 * power onto the item and names it. It also makes registry-defined uniques and consumable or
 * material drops, and it derives an item level from a killed mob and its killer. A typical path is
 * an item level from mobItemLevel, a rarity from rollRarity, then randomGear, which goes either to
 * createUnique or to randomBaseStack followed by rollGear. The only shared state is the pool
 * ladder, built on first use and cached in a static field.
 */
package com.ixralia.loot;

import com.ixralia.item.ClassGear;
import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.mob.MobData;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.tool.ModularTool;
import com.ixralia.tool.ShardItem;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

public final class LootRoller {

    // ============================================================ gear

    public static boolean canHaveGear(ItemStack stack) {
        // Only single-stack items qualify, and among those only the listed weapon, tool, armour
        // and shield classes; an empty stack is rejected before its item is read.
        if (stack.isEmpty() || stack.getMaxStackSize() != 1) return false;
        var i = stack.getItem();
        return i instanceof TieredItem || i instanceof ArmorItem || i instanceof BowItem
                || i instanceof CrossbowItem || i instanceof TridentItem
                || i instanceof ShieldItem || i instanceof MaceItem;
    }

    /**
     * Shields count as armour here, so rollGear gives them affixes from the armour side of the
     * pool.
     */
    public static boolean isArmor(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem || stack.getItem() instanceof ShieldItem;
    }

    /**
     * Weighted draw over the rarities at or above floor whose minItemLevel the item level meets,
     * with UNIQUE allowed only when uniques is set. Example: level 40, COMMON floor, luck 0 and no
     * uniques give weights 50, 25, 13, 7 and 3.5, a total of 98.5, so LEGENDARY comes up about
     * 3.6% of the time.
     */
    public static Rarity rollRarity(RandomSource random, int itemLevel, float luck, Rarity floor, boolean uniques) {
        float total = 0;
        float[] w = new float[Rarity.values().length];
        for (Rarity r : Rarity.values()) {
            if (r.ordinal() < floor.ordinal() || itemLevel < r.minItemLevel) continue;
            if (r == Rarity.UNIQUE && !uniques) continue;
            float weight = r.weight;
            // Luck boosts RARE and every rarity after it by 15% per point, and negative luck
            // counts as zero; with luck 2 the factor is 1.3, so RARE weighs 16.9 instead of 13.
            if (r.ordinal() >= Rarity.RARE.ordinal()) weight *= 1 + 0.15f * Math.max(0, luck);
            w[r.ordinal()] = weight;
            total += weight;
        }
        // Walking the rarities in ordinal order and subtracting each weight lands on the one whose
        // band contains x; rarities left at weight 0 are never returned.
        float x = random.nextFloat() * total;
        for (Rarity r : Rarity.values()) {
            x -= w[r.ordinal()];
            if (w[r.ordinal()] > 0 && x <= 0) return r;
        }
        // Reached when no rarity was eligible and total stayed 0; the floor is then returned even
        // if its own level gate was not met.
        return floor;
    }

    public static void rollGear(ItemStack stack, Rarity rarity, int itemLevel, RandomSource random) {
        // UNIQUE has an affix count of 0, so a rolled non-registry item is handled as MYTHIC,
        // which also gives it a mythic power.
        if (rarity == Rarity.UNIQUE) rarity = Rarity.MYTHIC;
        boolean armor = isArmor(stack);
        // Affix types are drawn without replacement from a mutable copy, so an item never repeats
        // a type, and a small pool caps the count below rarity.affixes.
        List<AffixType> pool = new ArrayList<>(Arrays.stream(AffixType.values()).filter(a -> a.fits(armor)).toList());
        List<GearData.Affix> affixes = new ArrayList<>();
        // Example: level 40 gives levelScale 2, and EPIC power 1.5 makes scale 3, so an affix
        // ranging 2 to 4 rolls 6 to 12 before rounding.
        float scale = levelScale(itemLevel) * rarity.power;
        for (int i = 0; i < rarity.affixes && !pool.isEmpty(); i++) {
            AffixType type = pool.remove(random.nextInt(pool.size()));
            float t = random.nextFloat();
            float value = Mth.lerp(t, type.min, type.max) * scale;
            // This 8% chance adds up to 25%, so a value can exceed the scaled maximum.
            if (random.nextFloat() < 0.08f) value *= 1 + 0.25f * random.nextFloat(); // rare over-roll
            value = round(value, type);
            affixes.add(new GearData.Affix(type, type.normalize(value)));
        }
        Optional<String> power = switch (rarity) {
            case MYTHIC -> Optional.of(GearPowers.random(GearPowers.MYTHIC, random));
            case COSMIC -> Optional.of(GearPowers.random(GearPowers.COSMIC, random));
            default -> Optional.empty();
        };
        // The socket cap follows the ordinal: UNCOMMON 1, RARE and EPIC 2, LEGENDARY and above 3.
        // The count is uniform from 0 to the cap, while COMMON gets one socket 15% of the time.
        int maxSockets = rarity == Rarity.COMMON ? 0 : Math.min(3, 1 + rarity.ordinal() / 2);
        int sockets = rarity == Rarity.COMMON ? (random.nextFloat() < 0.15f ? 1 : 0) : random.nextInt(maxSockets + 1);
        GearData data = new GearData(rarity, itemLevel, affixes, power, Optional.empty(), sockets, List.of());
        // GEAR must be stored before the name is built, because generatedName reads rarity and
        // affixes from this same data.
        stack.set(ModComponents.GEAR.get(), data);
        stack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, generatedName(stack, data));
    }

    /** Affix-value growth with item level; slower growth above level 100. */
    public static float levelScale(int itemLevel) {
        // Both branches give 3.5 at level 100, so the curve has no jump; level 40 gives 2.0 and
        // level 180 gives 4.5.
        return itemLevel <= 100 ? 1 + itemLevel / 40f : 3.5f + (itemLevel - 100) / 80f;
    }

    private static float round(float v, AffixType t) {
        // Percent affixes keep three decimals and flat ones keep one: 0.12345 becomes 0.123, and
        // 7.46 becomes 7.5.
        return t.percent ? Math.round(v * 1000) / 1000f : Math.round(v * 10) / 10f;
    }

    /**
     * With two or more affixes the name uses the first affix's adjective and the second affix's
     * suffix, and later affixes don't show. With one affix only the adjective appears, and with
     * none the base name is copied. The whole name takes the rarity colour.
     */
    public static MutableComponent generatedName(ItemStack stack, GearData data) {
        Component base = stack.getItem() instanceof ModularTool tool
                ? ModularTool.baseName(tool, stack)
                : Component.translatable(stack.getItem().getDescriptionId());
        MutableComponent name;
        if (data.affixes().size() >= 2) {
            name = Component.translatable("ixralia.gear.name2", base,
                    data.affixes().get(0).type().adjective(), data.affixes().get(1).type().suffix());
        } else if (data.affixes().size() == 1) {
            name = Component.translatable("ixralia.gear.name1", base,
                    data.affixes().get(0).type().adjective());
        } else {
            name = base.copy();
        }
        return name.withColor(data.rarity().color);
    }

    // -------------------------------------------------------- uniques

    public static Optional<ItemStack> createUnique(RegistryAccess access, RandomSource random, int itemLevel) {
        var registry = access.registryOrThrow(UniqueDefinition.REGISTRY);
        // Only uniques whose minLevel the item level reaches are candidates. Sorting the ids fixes
        // their order, so a given random draw picks the same id whatever order the key set yields.
        List<ResourceLocation> candidates = registry.keySet().stream()
                .filter(key -> registry.get(key).minLevel() <= itemLevel)
                .sorted().toList();
        if (candidates.isEmpty()) return Optional.empty();
        return Optional.of(createUnique(registry, candidates.get(random.nextInt(candidates.size())), itemLevel));
    }

    /**
     * Modular tools are built from the definition's part list, and missing entries default to an
     * iron head, wood handle and iron binding; other items become a plain stack. The stored item
     * level is raised to the unique's minLevel when lower.
     */
    public static ItemStack createUnique(Registry<UniqueDefinition> registry, ResourceLocation id, int itemLevel) {
        UniqueDefinition def = registry.get(id);
        ItemStack stack;
        if (def.item().value() instanceof ModularTool tool) {
            List<String> p = def.parts();
            stack = ToolStats.create(tool.toolType(),
                    p.size() > 0 ? p.get(0) : "iron",
                    p.size() > 1 ? p.get(1) : "wood",
                    p.size() > 2 ? p.get(2) : "iron");
        } else {
            stack = new ItemStack(def.item());
        }
        stack.set(ModComponents.GEAR.get(),
                new GearData(Rarity.UNIQUE, Math.max(itemLevel, def.minLevel()), def.affixes(), Optional.empty(), Optional.of(id)));
        // Uniques take their name from their id instead of the affix-based generated name.
        stack.set(net.minecraft.core.component.DataComponents.ITEM_NAME,
                UniqueDefinition.name(id).withColor(Rarity.UNIQUE.color));
        return stack;
    }

    // ---------------------------------------------------------- base stacks

    private record Pool(int level, Function<RandomSource, ItemStack> make) {}

    private static List<ItemStack> stacks(net.minecraft.world.item.Item... items) {
        return Arrays.stream(items).map(ItemStack::new).toList();
    }

    /**
     * Each vanilla pool picks uniformly among its items; BOW and CROSSBOW appear in two pools
     * each, so both pools can yield them.
     */
    private static Pool vanilla(int level, net.minecraft.world.item.Item... items) {
        return new Pool(level, random -> new ItemStack(items[random.nextInt(items.length)]));
    }

    /**
     * Cache for the ladder; it stays null until the first pools() call.
     */
    private static List<Pool> pools;

    /**
     * Synchronized, so concurrent first calls build the ladder only once. The list is filled in a
     * local and stored in the field only when complete, and later calls return that same list.
     */
    private static synchronized List<Pool> pools() {
        if (pools != null) return pools;
        List<Pool> p = new ArrayList<>();
        // Vanilla tier ladder
        p.add(vanilla(0, Items.WOODEN_SWORD, Items.STONE_SWORD, Items.STONE_AXE,
                Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS, Items.BOW));
        p.add(vanilla(8, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS,
                Items.CHAINMAIL_BOOTS, Items.GOLDEN_SWORD, Items.SHIELD, Items.CROSSBOW));
        p.add(vanilla(15, Items.IRON_SWORD, Items.IRON_AXE, Items.IRON_PICKAXE,
                Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS, Items.BOW, Items.CROSSBOW));
        p.add(vanilla(35, Items.DIAMOND_SWORD, Items.DIAMOND_AXE, Items.DIAMOND_PICKAXE, Items.DIAMOND_HELMET,
                Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS, Items.TRIDENT));
        p.add(vanilla(60, Items.NETHERITE_SWORD, Items.NETHERITE_AXE, Items.NETHERITE_HELMET,
                Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS, Items.MACE));

        // Modular tools & armor from the material registry
        for (Mat m : Materials.ALL) {
            // One pool per material at its lootLevel. Materials with armour give a random armour
            // piece 45% of the time and otherwise a modular tool.
            p.add(new Pool(m.lootLevel(), random -> {
                boolean wantArmor = m.hasArmor && random.nextFloat() < 0.45f;
                if (wantArmor) {
                    var armor = ModItems.armorOf(m);
                    return new ItemStack(armor.get(random.nextInt(armor.size())));
                }
                return randomTool(random, m);
            }));
        }
        pools = p;
        return p;
    }

    /**
     * The tool type is uniform over ToolType. Handle and binding come from materials near the
     * head's lootLevel, and the handle range reaches further below.
     */
    public static ItemStack randomTool(RandomSource random, Mat head) {
        ToolType type = ToolType.values()[random.nextInt(ToolType.values().length)];
        int level = head.lootLevel();
        Mat handle = randomPartMaterial(random, level, true);
        Mat binding = randomPartMaterial(random, level, false);
        return ToolStats.create(type, head.id, handle.id, binding.id);
    }

    /** Parts are drawn from materials near the given level: at most 6 levels above, and at most
     *  40 (handles) or 25 (other parts) levels below. Falls back to iron. */
    public static Mat randomPartMaterial(RandomSource random, int level, boolean handle) {
        // Example: level 30 allows handles with lootLevel -10 to 36 and other parts with lootLevel
        // 5 to 36.
        List<Mat> pool = Materials.ALL.stream()
                .filter(m -> m.lootLevel() <= level + 6 && m.lootLevel() >= level - (handle ? 40 : 25))
                .toList();
        return pool.isEmpty() ? Materials.get("iron") : pool.get(random.nextInt(pool.size()));
    }

    /** Weighted pool selection: weight peaks for pools 5 levels below the item level and falls off
     *  exponentially; pools more than 5 levels above the item level are excluded. */
    public static ItemStack randomBaseStack(RandomSource random, int itemLevel) {
        List<Pool> ladder = pools();
        float total = 0;
        float[] w = new float[ladder.size()];
        for (int i = 0; i < ladder.size(); i++) {
            int diff = itemLevel - ladder.get(i).level();
            // Example at item level 40: a level-35 pool has diff 5 and weight 1, level 15 gives
            // exp(-20/12), about 0.19, level 0 about 0.05, and level 60 has diff -20 and weight 0.
            float mean = diff < -5 ? 0 : (float) Math.exp(-Math.abs(diff - 5) / 12.0);
            w[i] = mean;
            total += w[i];
        }
        // Same cumulative walk as in rollRarity; the winning pool builds its stack from the same
        // random source.
        float x = random.nextFloat() * total;
        for (int i = 0; i < ladder.size(); i++) {
            x -= w[i];
            if (w[i] > 0 && x <= 0) return ladder.get(i).make().apply(random);
        }
        // Reached when no pool got any weight, for instance when every pool lies more than 5
        // levels above the item level.
        return new ItemStack(Items.IRON_SWORD);
    }

    public static ItemStack randomGear(RegistryAccess access, RandomSource random, int itemLevel, Rarity rarity) {
        // A unique request falls back to a rolled MYTHIC item when no unique definition is open at
        // this item level.
        if (rarity == Rarity.UNIQUE) {
            Optional<ItemStack> unique = createUnique(access, random, itemLevel);
            if (unique.isPresent()) return unique.get();
            rarity = Rarity.MYTHIC;
        }
        ItemStack stack = randomBaseStack(random, itemLevel);
        rollGear(stack, rarity, itemLevel, random);
        return stack;
    }

    // ---------------------------------------------------------- non-gear loot

    public static ItemStack randomExtra(RandomSource random, int itemLevel) {
        // One roll r is checked against rising thresholds, so each branch owns the band between
        // the previous threshold and its own. A level-gated branch that fails passes its band on
        // to the next branch that accepts r. Example: at level 30, r = 0.05 skips essence, shard
        // and stardust and gives an ascension orb; at level 80 the same r gives a mythic shard.
        float r = random.nextFloat();
        if (itemLevel >= 75 && r < 0.03f) return new ItemStack(ModItems.COSMIC_ESSENCE.get());
        if (itemLevel >= 50 && r < 0.07f) return new ItemStack(ModItems.MYTHIC_SHARD.get());
        if (itemLevel >= 70 && r < 0.15f) return new ItemStack(ModItems.STARDUST.get(), 1 + random.nextInt(3));
        if (r < 0.22f) return new ItemStack(ModItems.ASCENSION_ORB.get());
        if (r < 0.30f) return new ItemStack(ModItems.REFORGE_STONE.get(), 1 + random.nextInt(2));
        if (r < 0.42f) return new ItemStack(itemLevel >= 40 ? ModItems.GREATER_MANA_POTION.get() : ModItems.MANA_POTION.get(),
                1 + random.nextInt(3));
        if (r < 0.52f) return new ItemStack(itemLevel >= 50 ? ModItems.GREATER_XP_TOME.get() : ModItems.XP_TOME.get());
        if (r < 0.62f) return randomShard(random, itemLevel);
        // Below level 20 this band from 0.62 to 0.65 falls through to gems.
        if (r < 0.65f && itemLevel >= 20) return randomEmblem(random);
        if (r < 0.72f) return Gems.random(random, itemLevel);

        // Ore materials at or up to 35 levels below the item level; tin if none fit.
        List<Mat> ores = Materials.CUSTOM.stream()
                .filter(m -> m.ore != null && m.lootLevel() <= itemLevel && m.lootLevel() >= itemLevel - 35)
                .toList();
        // Rolls of 0.72 and above land here. Example at level 60: ores with lootLevel 25 to 60
        // qualify, and the stack holds 1 to 3 base items.
        Mat m = ores.isEmpty() ? Materials.get("tin") : ores.get(random.nextInt(ores.size()));
        return new ItemStack(ModItems.BASE_ITEM.get(m).get(), 1 + random.nextInt(3));
    }

    public static ItemStack randomShard(RandomSource random, int itemLevel) {
        // Only materials with traits yield shards, from 5 levels above to 30 below; at level 40
        // that is lootLevel 10 to 45, with iron as the fallback when none qualify.
        List<Mat> mats = Materials.ALL.stream()
                .filter(m -> !m.traits.isEmpty() && m.lootLevel() <= itemLevel + 5 && m.lootLevel() >= itemLevel - 30)
                .toList();
        Mat m = mats.isEmpty() ? Materials.get("iron") : mats.get(random.nextInt(mats.size()));
        return ShardItem.of(m.id);
    }

    public static ItemStack randomEmblem(RandomSource random) {
        // The class is uniform over ClassGear.ALL, and its id is stored as CLASS_LOCK on the
        // emblem.
        var entry = ClassGear.ALL.get(random.nextInt(ClassGear.ALL.size()));
        ItemStack stack = new ItemStack(ModItems.CLASS_EMBLEM.get());
        stack.set(ModComponents.CLASS_LOCK.get(), entry.id());
        return stack;
    }

    // ============================================================ mob context

    public static int dimensionBonus(Level level) {
        // Used only on the fallback path of mobItemLevel; mobs with MOB_DATA don't get this bonus.
        if (level.dimension() == Level.NETHER) return 25;
        if (level.dimension() == Level.END) return 45;
        return 0;
    }

    /**
     * Mobs carrying MOB_DATA use their stored level plus a quarter of the killer's RPG level, 0 to
     * 3 at random, and 15 for bosses. Other mobs use half their max health plus armour, the
     * dimension bonus, half the killer's level, 0 to 4 at random, and 30 for the bosses tag. Both
     * results are clamped to 1..350, and the killer's data is read directly, so killer must not be
     * null.
     */
    public static int mobItemLevel(LivingEntity mob, net.minecraft.world.entity.player.Player killer) {
        if (mob.hasData(ModAttachments.MOB_DATA)) {
            var mobData = mob.getData(ModAttachments.MOB_DATA);
            return Mth.clamp(mobData.level()
                    + killer.getData(ModAttachments.RPG_DATA).getLevel() / 4
                    + killer.getRandom().nextInt(4) + (mobData.boss() ? 15 : 0), 1, 350);
        }
        // Example: 20 max health and 2 armour in the overworld with a level-10 killer give 10 + 2
        // + 0 + 5 + 0..4, which is 17 to 21; the divisions of the killer's level are integer.
        int lvl = Math.round(mob.getMaxHealth() / 2f + mob.getArmorValue())
                + dimensionBonus(mob.level())
                + killer.getData(ModAttachments.RPG_DATA).getLevel() / 2
                + killer.getRandom().nextInt(5);
        if (mob.getType().is(net.neoforged.neoforge.common.Tags.EntityTypes.BOSSES)) lvl += 30;
        return Mth.clamp(lvl, 1, 350);
    }

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private LootRoller() {}
}
