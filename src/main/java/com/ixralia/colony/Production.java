/*
 * Production runs one work cycle for a colony building and turns it into items in chests. work()
 * first pools the containers it can draw from: the building's own chests, plus the warehouse pool
 * when storage is reachable and the building is not storage itself. It then combines citizen
 * efficiency, building level and food research into one scale. Sawmills take a log-to-planks path
 * of their own; every other type walks its recipe list, where a gather recipe rolls each output
 * and a workshop recipe is sized into batches before its inputs are taken. deliver() fills the
 * warehouse first and then the own chests, and work() finally updates status, missing item, skills
 * and colony totals.
 */
package com.ixralia.colony;

import com.ixralia.IxraliaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What buildings make: gathering buildings produce from nothing, workshops turn
 * inputs from nearby storage into outputs. Output is scaled by happiness, the
 * worker's actual food, their job skill and the building level.
 */
public final class Production {

    /**
     * One output or input line: count per cycle or per batch, chance as a percent checked in
     * deliver, and minLevel as the building level an output needs; the two-argument form means
     * always delivered from level 1.
     */
    record Amount(Item item, int count, int chance, int minLevel) {
        Amount(Item item, int count) { this(item, count, 100, 1); }
    }

    /**
     * An empty input list marks a gathering recipe. reserve is subtracted only from the stock of
     * the first input before batches are counted: with reserve 8 and 13 iron ingots, a 5-ingot
     * sword gets (13 - 8) / 5 = 1 batch.
     */
    record Recipe(List<Amount> in, List<Amount> out, int reserve) {}

    private static Amount amount(Item item, int count) { return new Amount(item, count); }

    private static Amount amount(Item item, int count, int chance, int minLevel) {
        return new Amount(item, count, chance, minLevel);
    }

    /**
     * work() treats a recipe with no inputs as gathering and stops after it.
     */
    private static Recipe gather(Amount... out) {
        return new Recipe(List.of(), List.of(out), 0);
    }

    private static Recipe make(List<Amount> in, Amount... out) {
        return new Recipe(in, List.of(out), 0);
    }

    private static Recipe make(int reserve, List<Amount> in, Amount... out) {
        return new Recipe(in, List.of(out), reserve);
    }

    private static List<Amount> in(Amount... in) {
        return List.of(in);
    }

    /**
     * Order matters: work() runs only the first recipe in the list that can make at least one
     * batch, so earlier entries take priority. The building argument is used only to pick the
     * lumber log. Types with no case get an empty list.
     */
    static List<Recipe> recipes(BuildingType type, Colony.Building building) {
        return switch (type) {
            // At level 1 only entries with minLevel 1 can appear; pumpkin and melon start at level
            // 2 and then come with a 60% chance per cycle.
            case FARM -> List.of(gather(
                    amount(Items.WHEAT, 5), amount(Items.CARROT, 2), amount(Items.POTATO, 2),
                    amount(Items.BEETROOT, 1, 100, 1), amount(Items.WHEAT_SEEDS, 2),
                    amount(Items.PUMPKIN, 1, 60, 2), amount(Items.MELON_SLICE, 2, 60, 2),
                    amount(Items.SUGAR_CANE, 3, 100, 2),
                    amount(Items.SWEET_BERRIES, 2, 100, 3), amount(Items.APPLE, 1, 40, 4)));
            case FISHERY -> List.of(gather(
                    amount(Items.COD, 3), amount(Items.SALMON, 2), amount(Items.KELP, 2, 100, 2),
                    amount(Items.INK_SAC, 1, 40, 2), amount(Items.TROPICAL_FISH, 1, 60, 3),
                    amount(Items.PRISMARINE_SHARD, 1, 30, 4), amount(Items.NAUTILUS_SHELL, 1, 6, 5)));
            case HUNTER -> List.of(gather(
                    amount(Items.BEEF, 1), amount(Items.PORKCHOP, 1), amount(Items.CHICKEN, 1),
                    amount(Items.MUTTON, 1), amount(Items.LEATHER, 2), amount(Items.FEATHER, 2),
                    amount(Items.BONE, 1, 70, 1), amount(Items.STRING, 1, 70, 1),
                    amount(Items.ARROW, 3, 100, 2), amount(Items.RABBIT_HIDE, 1, 60, 3)));
            case SHEPHERD -> List.of(gather(
                    amount(Items.WHITE_WOOL, 4), amount(Items.MUTTON, 1, 100, 1)));
            case COWHAND -> List.of(gather(
                    amount(Items.BEEF, 2), amount(Items.LEATHER, 2), amount(Items.BONE, 1, 50, 2)));
            case POULTRY -> List.of(gather(
                    amount(Items.EGG, 4), amount(Items.CHICKEN, 1), amount(Items.FEATHER, 3)));
            case LUMBER -> {
                // floorMod keeps the index non-negative even for a negative hashCode, and the same
                // id value always maps to the same log.
                var log = LOGS[Math.floorMod(building.id.hashCode(), LOGS.length)];
                yield List.of(gather(amount(log, 6), amount(Items.STICK, 2),
                        amount(saplingOf(log), 1, 70, 1), amount(Items.APPLE, 1, 40, 3)));
            }
            case MINE -> List.of(gather(
                    amount(Items.COBBLESTONE, 8), amount(Items.COAL, 3), amount(Items.RAW_IRON, 2),
                    amount(Items.SAND, 3, 70, 1), amount(Items.GRAVEL, 2, 50, 1),
                    amount(Items.RAW_COPPER, 2, 100, 2), amount(Items.REDSTONE, 2, 100, 3),
                    amount(Items.LAPIS_LAZULI, 1, 70, 3), amount(Items.RAW_GOLD, 1, 100, 4),
                    amount(Items.DIAMOND, 1, 40, 5), amount(Items.EMERALD, 1, 30, 5)));
            // An empty list would make produces() false, so that method names SAWMILL explicitly.
            case SAWMILL -> List.of(); // logs -> planks is special-cased in work()
            case MASONRY -> List.of(
                    make(in(amount(Items.COBBLESTONE, 4)), amount(Items.STONE_BRICKS, 4)),
                    make(in(amount(Items.COBBLESTONE, 4)), amount(Items.STONE, 4)),
                    make(in(amount(Items.SAND, 4)), amount(Items.SANDSTONE, 4)));
            case SMITHY -> List.of(
                    make(in(amount(Items.RAW_IRON, 2), amount(Items.COAL, 1)), amount(Items.IRON_INGOT, 2)),
                    make(in(amount(Items.RAW_COPPER, 2), amount(Items.COAL, 1)), amount(Items.COPPER_INGOT, 2)),
                    make(in(amount(Items.RAW_GOLD, 2), amount(Items.COAL, 1)), amount(Items.GOLD_INGOT, 2)),
                    make(8, in(amount(Items.IRON_INGOT, 5), amount(Items.LEATHER, 1)), amount(Items.IRON_SWORD, 1)),
                    make(8, in(amount(Items.IRON_INGOT, 8)), amount(Items.IRON_CHESTPLATE, 1)),
                    make(8, in(amount(Items.IRON_INGOT, 5)), amount(Items.IRON_HELMET, 1)),
                    make(8, in(amount(Items.IRON_INGOT, 7)), amount(Items.IRON_LEGGINGS, 1)),
                    make(8, in(amount(Items.IRON_INGOT, 4)), amount(Items.IRON_BOOTS, 1)),
                    make(8, in(amount(Items.IRON_INGOT, 3), amount(Items.STICK, 2)), amount(Items.IRON_PICKAXE, 1)));
            case GLASSWORKS -> List.of(
                    make(in(amount(Items.SAND, 4), amount(Items.COAL, 1)), amount(Items.GLASS, 6)),
                    make(in(amount(Items.GLASS, 3)), amount(Items.GLASS_BOTTLE, 3)));
            case WEAVER -> List.of(
                    make(in(amount(Items.STRING, 4)), amount(Items.WHITE_WOOL, 1)),
                    make(in(amount(Items.WHITE_WOOL, 3), amount(Items.OAK_PLANKS, 3)), amount(Items.WHITE_BED, 1)),
                    make(in(amount(Items.WHITE_WOOL, 2)), amount(Items.WHITE_CARPET, 3)));
            case BAKERY -> List.of(
                    make(in(amount(Items.WHEAT, 3)), amount(Items.BREAD, 3)),
                    make(in(amount(Items.SUGAR_CANE, 2)), amount(Items.SUGAR, 2)),
                    make(in(amount(Items.PUMPKIN, 1), amount(Items.SUGAR, 1), amount(Items.EGG, 1)),
                            amount(Items.PUMPKIN_PIE, 2)),
                    make(in(amount(Items.WHEAT, 3), amount(Items.SUGAR, 2), amount(Items.EGG, 1)),
                            amount(Items.CAKE, 1)));
            case COOKERY -> List.of(
                    make(in(amount(Items.BEEF, 4), amount(Items.COAL, 1)), amount(Items.COOKED_BEEF, 4)),
                    make(in(amount(Items.PORKCHOP, 4), amount(Items.COAL, 1)), amount(Items.COOKED_PORKCHOP, 4)),
                    make(in(amount(Items.CHICKEN, 4), amount(Items.COAL, 1)), amount(Items.COOKED_CHICKEN, 4)),
                    make(in(amount(Items.MUTTON, 4), amount(Items.COAL, 1)), amount(Items.COOKED_MUTTON, 4)),
                    make(in(amount(Items.SALMON, 4), amount(Items.COAL, 1)), amount(Items.COOKED_SALMON, 4)),
                    make(in(amount(Items.COD, 4), amount(Items.COAL, 1)), amount(Items.COOKED_COD, 4)),
                    make(in(amount(Items.POTATO, 4), amount(Items.COAL, 1)), amount(Items.BAKED_POTATO, 4)));
            case ALCHEMY -> List.of(
                    make(in(amount(Items.MELON_SLICE, 1), amount(Items.GOLD_INGOT, 1)),
                            amount(Items.GLISTERING_MELON_SLICE, 2)),
                    make(in(amount(Items.GLASS_BOTTLE, 1), amount(Items.SWEET_BERRIES, 2)), amount(Items.HONEY_BOTTLE, 1)));
            case LIBRARY -> List.of(
                    make(in(amount(Items.SUGAR_CANE, 3)), amount(Items.PAPER, 3)),
                    make(in(amount(Items.PAPER, 3), amount(Items.LEATHER, 1)), amount(Items.BOOK, 1)));
            default -> List.of();
        };
    }

    /**
     * True for the sawmill and for every type that has at least one recipe.
     */
    public static boolean produces(Colony.Building building) {
        return building.type == BuildingType.SAWMILL || !recipes(building.type, building).isEmpty();
    }

    /** Log types; each lumber building picks one by its id. */
    private static final Item[] LOGS = {
            Items.OAK_LOG, Items.SPRUCE_LOG, Items.BIRCH_LOG, Items.DARK_OAK_LOG,
            Items.ACACIA_LOG, Items.JUNGLE_LOG
    };

    /**
     * Derives the sapling by renaming the registry path, for example dark_oak_log to
     * dark_oak_sapling. If the lookup yields air, oak sapling is used instead.
     */
    private static Item saplingOf(Item log) {
        var key = BuiltInRegistries.ITEM.getKey(log);
        var path = key.getPath().replace("_log", "_sapling");
        var item = BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.withDefaultNamespace(path));
        return item == Items.AIR ? Items.OAK_SAPLING : item;
    }

    /** Output can reach storage if the building is storage itself, any upgraded
     *  warehouse has a living worker, or an upgraded storage building is within 24 blocks. */
    public static boolean reachesStorage(ServerLevel level, Colony colony, Colony.Building building) {
        if (building.type.isStorage()) {
            return true;
        }
        for (Colony.Building warehouse : colony.buildings) {
            // Only warehouses of level 1 or more count, and only when at least one listed worker
            // id still resolves to a citizen.
            if (warehouse.type != BuildingType.WAREHOUSE || warehouse.level < 1) {
                continue;
            }
            for (UUID id : warehouse.workers) {
                if (colony.citizen(id) != null) {
                    return true;
                }
            }
        }
        for (Colony.Building storage : colony.buildings) {
            if (storage.type.isStorage() && storage.level >= 1
                    && storage.pos.distSqr(building.pos) <= 24 * 24) {
                return true;
            }
        }
        return false;
    }

    /** mood × food × skill × research × configured work speed. */
    public static double efficiency(Colony colony, Colony.Citizen citizen, Colony.Building building) {
        // Happiness 50 gives 1.0, and each further point adds 0.01.
        double happinessFactor = 0.5 + colony.happiness / 100.0;
        // Saturation of 8 or more gives full speed, 3 up to 8 gives 0.7, and anything lower gives
        // 0.4.
        double foodFactor = citizen.saturation >= 8.0 ? 1.0 : citizen.saturation >= 3.0 ? 0.7 : 0.4;
        var job = Skill.of(citizen.job);
        int skill = citizen.skillLevel(job[0]);
        // The first skill of the job sets this factor: level 0 gives 0.7 and level 20 gives 1.0.
        // For example, happiness 70, saturation 5 and skill 20 give 1.2 × 0.7 × 1.0 = 0.84 before
        // research and config.
        double skillFactor = 0.7 + 0.015 * skill;
        return happinessFactor * foodFactor * skillFactor * (1.0 + Research.workBonus(colony))
                * IxraliaConfig.COLONY_WORK_SPEED.get();
    }

    /** Round a scaled amount probabilistically so low skill still ticks over. */
    private static int roll(RandomSource random, double value) {
        // For 2.3 this returns 2, or 3 with 30% chance, so the expected result equals the value.
        int whole = (int) Math.floor(value);
        if (random.nextDouble() < value - whole) {
            whole++;
        }
        return whole;
    }

    /** One production cycle: fetch inputs from reachable storage, output what
     *  fits. Returns the count produced. */
    public static int work(ServerLevel level, Colony colony, Colony.Building building, Colony.Citizen citizen) {
        // Returns early and leaves missingItem as it was.
        if (building.paused) {
            building.status = "paused";
            return 0;
        }
        var own = Storage.of(level, building);
        boolean reach = reachesStorage(level, colony, building);
        // Storage buildings don't pull from the warehouse pool, and without reach only the own
        // chests are used.
        var wh = reach && !building.type.isStorage() ? Storage.warehouse(level, colony) : List.<Container>of();
        // Fetch from the local chests and the colony's shared warehouse pool.
        var sources = new ArrayList<Container>(own);
        for (var c : wh) {
            // Skips containers already in the list, so a chest that is both own and warehouse is
            // not counted twice when stock is tallied.
            if (!sources.contains(c)) {
                sources.add(c);
            }
        }
        double eff = efficiency(colony, citizen, building);
        // Building level scales throughput: 1× at level 1, +0.3× per further level.
        double scale = eff * (0.7 + 0.3 * building.level)
                * (building.type.category == BuildingType.Category.FOOD ? 1.0 + Research.foodBonus(colony) : 1.0);
        var random = level.random;
        int produced = 0;

        if (building.type == BuildingType.SAWMILL) {
            produced = sawmill(sources, own, wh, scale, random, building);
        } else {
            var recipes = recipes(building.type, building);
            String missing = "";
            for (var recipe : recipes) {
                // Gathering multiplies each entry count by scale inside deliver, so no batches are
                // counted here.
                if (recipe.in.isEmpty()) {
                    // Gather: rolled per entry.
                    produced += deliver(own, wh, recipe.out, scale, building.level, random);
                    break;
                }
                // At least one batch is attempted; with scale 1.6 that is 1, or 2 with 60% chance,
                // before inputs limit it.
                int batches = Math.max(1, roll(random, scale));
                for (var input : recipe.in) {
                    // After the reserve is subtracted, have can go negative, which makes batches
                    // zero or less and skips the recipe.
                    int have = Storage.count(sources, input.item)
                            - (input == recipe.in.get(0) ? recipe.reserve : 0);
                    batches = Math.min(batches, have / input.count);
                }
                // Lowers batches until every output, multiplied, fits in the pooled chests, so
                // inputs are never taken for output with no room.
                while (batches > 0 && !fits(sources, recipe.out, batches)) {
                    batches--;
                }
                if (batches <= 0) {
                    if (missing.isEmpty()) {
                        // Only the first recipe that fails is recorded, and it is named by its
                        // first input's registry id.
                        missing = BuiltInRegistries.ITEM.getKey(recipe.in.get(0).item).toString();
                    }
                    continue; // fall through to the next recipe
                }
                // Inputs are taken only after both the stock and the space checks have passed.
                for (var input : recipe.in) {
                    Storage.take(sources, input.item, input.count * batches);
                }
                var outs = new ArrayList<Amount>();
                for (var o : recipe.out) {
                    // Counts are multiplied here and deliver runs with scale 1.0. Every workshop
                    // output uses chance 100 and level 1, so deliver hands out exactly these
                    // counts.
                    outs.add(new Amount(o.item, o.count * batches, o.chance, o.minLevel));
                }
                // produced counts what was actually inserted, not what was planned.
                produced += deliver(own, wh, outs, 1.0, building.level, random);
                break;
            }
            // A gather cycle that yields nothing leaves missing empty, so its status becomes idle
            // rather than missing.
            building.missingItem = produced == 0 ? missing : "";
        }

        building.status = produced > 0 ? "working" : building.missingItem.isEmpty() ? "idle" : "missing";
        if (produced > 0) {
            var job = Skill.of(citizen.job);
            // Skill XP is granted only for a productive cycle: 8 to the job's first skill, 4 to
            // its second, plus 2 general XP.
            citizen.addSkillXp(job[0], 8);
            citizen.addSkillXp(job[1], 4);
            citizen.xp += 2;
            colony.itemsProduced += produced;
        }
        return produced;
    }

    private static int sawmill(List<Container> sources, List<Container> own, List<Container> warehouse,
                               double scale, RandomSource random, Colony.Building building) {
        // Sawmills process logs at twice the scale, with a minimum of one log per cycle.
        int batches = Math.max(1, roll(random, scale * 2));
        int logsAvailable = Storage.count(sources, (ItemStack s) -> s.is(net.minecraft.tags.ItemTags.LOGS));
        int logs = Math.min(batches, logsAvailable);
        if (logs <= 0) {
            // Reports oak log as missing no matter which wood is wanted.
            building.missingItem = "minecraft:oak_log";
            return 0;
        }
        building.missingItem = "";
        int made = 0;
        for (var chest : sources) {
            for (int s = 0; s < chest.getContainerSize() && logs > 0; s++) {
                var stack = chest.getItem(s);
                if (!stack.isEmpty() && stack.is(net.minecraft.tags.ItemTags.LOGS)) {
                    int n = Math.min(logs, stack.getCount());
                    var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                    // Maps a log id to its planks by renaming, for example stripped_spruce_log to
                    // spruce_planks or crimson_stem to crimson_planks, and falls back to oak
                    // planks if the lookup yields air.
                    var planksPath = id.getPath().replace("stripped_", "")
                            .replace("_log", "_planks").replace("_stem", "_planks")
                            .replace("_wood", "_planks");
                    var planks = BuiltInRegistries.ITEM.get(
                            net.minecraft.resources.ResourceLocation.withDefaultNamespace(planksPath));
                    if (planks == net.minecraft.world.item.Items.AIR) {
                        planks = net.minecraft.world.item.Items.OAK_PLANKS;
                    }
                    // Each log gives 4 planks and 1 stick, so n drops until 4n planks and n sticks
                    // fit.
                    while (n > 0 && !fits(sources, List.of(
                            new Amount(planks, 4 * n), new Amount(Items.STICK, n)), 1)) {
                        n--;
                    }
                    if (n <= 0) {
                        continue;
                    }
                    // Shrinks the stack in place and marks the chest changed, so the container
                    // knows its contents moved.
                    stack.shrink(n);
                    chest.setChanged();
                    logs -= n;
                    // Level 1 and scale 1.0 make deliver hand over the exact counts; made counts 5
                    // items per log.
                    made += deliver(own, warehouse, List.of(
                            new Amount(planks, 4 * n), new Amount(Items.STICK, n)), 1.0, 1, random);
                }
            }
        }
        return made;
    }

    /** Whether the chests have room for the outputs, each multiplied by times. */
    private static boolean fits(List<Container> chests, List<Amount> out, int times) {
        // Starts from the empty slots across all chests, which are shared by every output checked
        // below.
        int free = Storage.slots(chests) - Storage.usedSlots(chests);
        for (var o : out) {
            var probe = new ItemStack(o.item);
            int max = probe.getMaxStackSize();
            int left = o.count * times;
            for (var chest : chests) {
                for (int s = 0; s < chest.getContainerSize(); s++) {
                    var stack = chest.getItem(s);
                    // Room left in existing stacks of the same item and components is used before
                    // any new slot.
                    if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, probe)) {
                        left -= Math.max(0, max - stack.getCount());
                    }
                }
            }
            if (left > 0) {
                // Rounds up the slots still needed: 70 items with a stack size of 64 need 2 new
                // slots.
                free -= (left + max - 1) / max;
            }
        }
        return free >= 0;
    }

    private static int deliver(List<Container> own, List<Container> warehouse, List<Amount> out, double scale,
                               int level, RandomSource random) {
        int total = 0;
        for (var o : out) {
            // Skips outputs above the building's level and outputs with nothing to give.
            if (level < o.minLevel || o.count <= 0) {
                continue;
            }
            // A chance of 60 passes when nextInt(100) returns 0 to 59.
            if (o.chance < 100 && random.nextInt(100) >= o.chance) {
                continue;
            }
            // For example, 5 wheat at scale 1.3 gives 6.5, which rolls to 6 or 7.
            int n = roll(random, o.count * scale);
            if (n <= 0) {
                continue;
            }
            // Warehouse first; what doesn't fit goes back into the building's own chests.
            var dest = warehouse.isEmpty() ? own : warehouse;
            var rest = Storage.insert(dest, o.item, n);
            int left = rest.isEmpty() ? 0 : rest.getCount();
            // Overflow goes to the own chests only when the first target was the warehouse.
            if (left > 0 && dest != own) {
                rest = Storage.insert(own, o.item, left);
                left = rest.isEmpty() ? 0 : rest.getCount();
            }
            // Items that fit nowhere are not counted in the total.
            total += n - left;
        }
        return total;
    }

    /**
     * Static helpers only; this class is never instantiated.
     */
    private Production() {}
}
