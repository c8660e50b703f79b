/*
 * Runs the colony simulation from the server tick loop, once per second, for each colony whose
 * center is loaded in the overworld. Each pass advances construction, colony AI and raids, and
 * every CYCLE_TICKS ticks a full cycle runs in a fixed order: feeding, then production and market
 * sales by day, then taverns, hospital, mood, requests, job and home assignment, chunk sync and
 * saving. The cycle steps share one warehouse container list and take items straight out of its
 * stacks. Assignment keeps a citizen's job, workplace and the buildings' worker lists consistent,
 * and copies the job onto the loaded NPC.
 */
package com.ixralia.colony;

import com.ixralia.npc.TribeNpc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Static handler class: the annotation registers onServerTick on the mod's event bus, and the
 * private constructor blocks instances.
 */
@EventBusSubscriber(modid = "ixralia")
public final class ColonyTicker {

    /** Production / bookkeeping cycle (ticks). */
    public static final int CYCLE_TICKS = 1200;

    private ColonyTicker() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int t = server.getTickCount();
        if (t % 20 != 0) return; // one colony pass per second
        ServerLevel overworld = server.overworld();
        ColonyManager mgr = ColonyManager.get(server);
        // Only colonies whose center chunk is loaded simulate.
        long dayTime = overworld.getDayTime() % 24000L;
        // Night is day time strictly between 13200 and 23000 of the 24000-tick day; for example
        // 18000 is night, while 23000 counts as day.
        boolean night = dayTime > 13200L && dayTime < 23000L;
        for (Colony c : mgr.all()) {
            if (!overworld.isLoaded(c.center)) continue;
            // Construction happens around the clock — citizens build at night too.
            if (ConstructionService.tick(overworld, c)) mgr.setDirty();
            // This check only runs on ticks already divisible by 20, and 1200 is a multiple of 20,
            // so the cycle fires once every 1200 server ticks; at night it still runs with work
            // off, so citizens keep eating.
            if (t % CYCLE_TICKS == 0) {
                cycle(overworld, c, !night);
            }
            ColonyAi.tick(overworld, c, t);
            Raids.tick(overworld, c, t);
        }
    }

    /** Full production cycle: food, production, trade, social, self-work. */
    public static void cycle(ServerLevel level, Colony c) {
        // Runs as if it were daytime, so production and the market always take part.
        cycle(level, c, true);
    }

    /** @param work false at night — citizens eat and rest, production waits. */
    public static void cycle(ServerLevel level, Colony c, boolean work) {
        // Every step below shares this one container list, so food eaten in feed is no longer
        // there for the tavern or the market later in the same cycle.
        List<Container> warehouse = Storage.warehouse(level, c);

        // ---- food: every citizen eats (variety improves mood) ----
        int hungry = feed(level, c, warehouse);

        if (work) {
            // ---- production: workers tend their workplace ----
            for (Colony.Building b : c.buildings) {
                if (!b.underConstruction() && b.type.job != null && Production.produces(b)) {
                    // Iterates over a copy of the worker list, so Production.work can change
                    // b.workers without breaking the loop; ids with no matching citizen are
                    // skipped.
                    for (UUID w : new ArrayList<>(b.workers)) {
                        Colony.Citizen z = c.citizen(w);
                        if (z != null) Production.work(level, c, b, z);
                    }
                }
            }
            market(level, c, warehouse);
        }
        tavern(level, c, warehouse);       // people eat out, every cycle
        hospital(level, c, warehouse);

        // Mood has to follow feeding because it reads saturation and the starving count from feed,
        // which counts citizens below 3 saturation, not merely hungry ones.
        mood(level, c, hungry, warehouse);
        ColonyRequests.cycle(level, c);
        autoAssign(level, c);
        assignHomes(c);
        ColonyChunks.sync(level, c);
        ColonyManager.get(level).setDirty();

        if (hungry > 0) {
            // remind the owner now and then
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(c.owner);
            // The reminder only goes out when the owner is online and this cycle lands on an
            // overworld game time divisible by 6000; other cycles stay silent.
            if (owner != null && level.getGameTime() % 6000L == 0)
                owner.sendSystemMessage(Component.translatable("ixralia.colony.hungry", c.name)
                        .withStyle(ChatFormatting.RED));
        }
    }

    /** Every citizen eats the best food in storage; variety raises mood. Returns the starving count. */
    private static int feed(ServerLevel level, Colony c, List<Container> warehouse) {
        int starving = 0;
        for (Colony.Citizen z : c.citizens) {
            // Saturation drops by one each cycle, floored at zero, and a citizen eats at most one
            // item per cycle, only once it is below 10.
            z.saturation = Math.max(0, z.saturation - 1.0);
            if (z.saturation < 10) {
                ItemStack meal = bestFood(warehouse);
                if (meal != null) {
                    FoodProperties food = meal.get(DataComponents.FOOD);
                    // Example: at 8.0 after the drop, a food with nutrition 5 and saturation 6
                    // gives 8 + 5 + 3 = 16, and the result is capped at 20.
                    z.saturation = Math.min(20, z.saturation + food.nutrition() + food.saturation() * 0.5);
                    String id = BuiltInRegistries.ITEM.getKey(meal.getItem()).toString();
                    // Removing and then re-adding moves the id to the end, so foods holds at most
                    // the last five distinct items eaten, oldest first; mood counts these as
                    // variety.
                    z.foods.remove(id);
                    z.foods.add(id);
                    while (z.foods.size() > 5) z.foods.remove(0);
                    // meal is the live stack inside a warehouse container, so shrinking it takes
                    // the item out of storage.
                    meal.shrink(1);
                    c.mealsEaten++;
                }
            }
            if (z.saturation < 3) starving++;
            // Below 3 is starving, 3 up to below 8 is hungry, and 8 or more clears the status.
            z.status = z.saturation < 3 ? "starving" : z.saturation < 8 ? "hungry" : "";
        }
        return starving;
    }

    /** Highest-value food in storage. */
    private static ItemStack bestFood(List<Container> list) {
        ItemStack best = null;
        double bestV = -1;
        for (var k : list) {
            for (int i = 0; i < k.getContainerSize(); i++) {
                ItemStack s = k.getItem(i);
                if (!s.isEmpty() && Resource.isFood(s)) {
                    double v = Resource.foodValue(s);
                    // The strict comparison keeps the first stack found among equal values; the
                    // method returns null when no food is stored.
                    if (v > bestV) {
                        bestV = v;
                        best = s;
                    }
                }
            }
        }
        return best;
    }

    /** Sell surplus goods for coins; open pacts pay a small stipend. */
    private static void market(ServerLevel level, Colony c, List<Container> warehouse) {
        for (Colony.Building b : c.buildings) {
            if (b.type != BuildingType.MARKET || b.underConstruction() || b.paused) continue;
            int sellers = 0;
            for (UUID w : b.workers) if (c.citizen(w) != null) sellers++;
            if (sellers == 0) continue; // a market without merchants trades nothing
            // Base pay is 14 per seller per building level, scaled by the research trade bonus;
            // for example 2 sellers at level 1 with no bonus earn 28 before any sales.
            long earned = Math.round(14L * sellers * b.level * (1.0 + Research.tradeBonus(c)));
            int cap = 24 * sellers * b.level; // merchant throughput
            for (Resource r : new Resource[]{Resource.WOOD, Resource.STONE, Resource.COAL, Resource.FOOD,
                    Resource.LEATHER, Resource.CLOTH, Resource.IRON, Resource.GOLD, Resource.GEMS}) {
                long have = Storage.total(warehouse, r);
                long keep = switch (r) {
                    case FOOD -> 120 + 6L * c.citizens.size();
                    case WOOD, STONE -> 400;
                    default -> 80;
                };
                // Each resource keeps a reserve and sells at most cap items; with 10 citizens food
                // keeps 180, so 250 food and a cap of 48 sells min(48, 70) = 48 items for 96
                // coins.
                long surplus = Math.min(cap, have - keep);
                if (surplus <= 0) continue;
                // Pay uses the count actually taken, which can be lower than surplus.
                int sold = Storage.take(warehouse, s -> Resource.ofItem(s) == r, (int) surplus);
                earned += sold * switch (r) {
                    case WOOD, STONE -> 1;
                    case COAL, FOOD -> 2;
                    case LEATHER, CLOTH -> 3;
                    case IRON -> 6;
                    case GOLD -> 12;
                    default -> 25; // gems
                };
            }
            c.coins += earned;
            b.status = "working";
        }
        for (Colony.Relation r : c.relations.values()) {
            // Each pact relation pays 8 coins plus 6 per level of the highest embassy, whether or
            // not any market exists.
            if (r.pact) c.coins += 8 + c.maxLevelOf(BuildingType.EMBASSY) * 6L;
        }
    }

    /** Staffed taverns serve meals from the warehouse. */
    private static void tavern(ServerLevel level, Colony c, List<Container> warehouse) {
        for (Colony.Building b : c.buildings) {
            if (b.type != BuildingType.TAVERN || b.underConstruction() || b.paused) continue;
            boolean staffed = false;
            for (UUID w : b.workers) if (c.citizen(w) != null) staffed = true;
            if (!staffed) { b.status = "idle"; continue; }
            // Each staffed tavern removes up to 2 + 2 × level food items, never more than the
            // citizen count; for example level 2 with 10 citizens serves 6. It only uses up food
            // and counts meals, and saturation stays unchanged.
            int serves = Math.min(c.citizens.size(), 2 + 2 * b.level);
            int done = 0;
            for (int i = 0; i < serves; i++) {
                ItemStack meal = bestFood(warehouse);
                if (meal == null) break;
                meal.shrink(1);
                done++;
            }
            // "missing" marks a staffed tavern that found no food in storage.
            b.status = done > 0 ? "working" : "missing";
            if (done > 0) c.mealsEaten += done;
        }
    }

    /** With a hospital worker, hurt citizens heal; a glistering melon slice heals fully. */
    private static void hospital(ServerLevel level, Colony c, List<Container> warehouse) {
        boolean healer = false;
        for (Colony.Building b : c.buildings) {
            // A hospital counts as staffed when its worker list is non-empty; the ids are not
            // checked against living citizens.
            if (b.type == BuildingType.HOSPITAL && !b.underConstruction() && !b.workers.isEmpty()) healer = true;
        }
        if (!healer) return;
        for (Colony.Citizen z : c.citizens) {
            // Only citizens whose entity is loaded as a LivingEntity are treated, and those at
            // full health use nothing.
            if (!(level.getEntity(z.id) instanceof LivingEntity e)) continue;
            if (e.getHealth() >= e.getMaxHealth()) continue;
            // Each hurt citizen uses one glistering melon slice if any is stored, otherwise it
            // heals 4 health at no cost.
            if (Storage.take(warehouse, Items.GLISTERING_MELON_SLICE, 1) > 0) {
                e.setHealth(e.getMaxHealth());
            } else {
                e.heal(4);
            }
        }
    }

    /** Housing, food, jobs, danger, temples — all weigh on happiness. */
    private static void mood(ServerLevel level, Colony c, int starving, List<Container> warehouse) {
        double target = 55;
        int beds = c.housing();
        // Overcrowding costs 8 per citizen beyond the bed count; a colony with enough beds gains
        // 4, and an empty colony gains nothing.
        if (c.citizens.size() > beds) target -= 8L * (c.citizens.size() - beds);
        else if (!c.citizens.isEmpty()) target += 4;
        double avgSat = 0;
        var variety = 0;
        int idle = 0;
        for (Colony.Citizen z : c.citizens) {
            avgSat += z.saturation;
            variety += new HashSet<>(z.foods).size();
            if (z.job == Job.UNEMPLOYED) idle++;
        }
        if (!c.citizens.isEmpty()) {
            avgSat /= c.citizens.size();
            // Average saturation above 10 raises the target by 1.2 per point, and below 10 lowers
            // it. Variety adds twice the average number of distinct foods, at most 8, and
            // unemployment subtracts up to 10 by the idle share.
            target += (avgSat - 10) * 1.2;
            target += Math.min(8, variety / (double) c.citizens.size() * 2);
            target -= 10 * idle / (double) c.citizens.size();
        }
        // Each starving citizen costs 12, so a few of them can outweigh most bonuses.
        target -= 12 * starving;
        target += 6L * c.maxLevelOf(BuildingType.TAVERN) + 7L * c.maxLevelOf(BuildingType.TEMPLE)
                + 5L * c.maxLevelOf(BuildingType.HOSPITAL);
        target += 3L * Math.min(3, c.count(BuildingType.WATCHTOWER)) + (c.soldiers() >= 2 ? 3 : 0);
        if (Raids.isActive(c)) target -= 15;
        target += Research.moodBonus(c);
        target = Math.max(5, Math.min(100, target));
        // Happiness moves a fifth of the way toward the clamped target, at most 4 per cycle; for
        // example from 40 toward 70 the raw step of 6 is cut to 4, giving 44.
        c.happiness += Math.max(-4, Math.min(4, (target - c.happiness) * 0.2));
    }

    /** Idle citizens work where the colony needs them, in order of building priority. */
    public static void autoAssign(ServerLevel level, Colony c) {
        List<Colony.Citizen> idle = new ArrayList<>();
        for (Colony.Citizen z : c.citizens) if (z.job == Job.UNEMPLOYED) idle.add(z);
        if (idle.isEmpty()) return;
        List<Colony.Building> order = new ArrayList<>(c.buildings);
        // List.sort is stable, so buildings of equal priority keep their order in c.buildings, and
        // lower numbers are filled first.
        order.sort((x, y) -> Integer.compare(priority(x.type), priority(y.type)));
        for (Colony.Building b : order) {
            if (b.underConstruction() || b.type.job == null) continue;
            while (b.workers.size() < b.type.workers(b.level) && !idle.isEmpty()
                    && b.type != BuildingType.BARRACKS /* barracks are not auto-filled */) {
                // Idle citizens are taken in citizen-list order, and assign first removes each one
                // from every building's worker list.
                assign(level, c, b, idle.remove(0));
            }
        }
    }

    /** Give every citizen a home. */
    public static void assignHomes(Colony c) {
        Map<UUID, Integer> free = new LinkedHashMap<>();
        for (Colony.Building b : c.buildings) {
            if (b.type == BuildingType.RESIDENCE && !b.underConstruction())
                free.put(b.id, BuildingType.bedsOf(b.level));
        }
        for (Colony.Citizen z : c.citizens) {
            // The first pass lets citizens keep their home while beds remain there, in citizen
            // order; a home that is gone, unfinished or already full is cleared.
            if (z.home != null && free.containsKey(z.home) && free.get(z.home) > 0) {
                free.merge(z.home, -1, Integer::sum);
            } else {
                z.home = null;
            }
        }
        for (Colony.Citizen z : c.citizens) {
            if (z.home != null) continue;
            // LinkedHashMap keeps residence order, so a homeless citizen takes the first residence
            // with a free bed; once all beds are used, the rest stay without a home.
            for (var e : free.entrySet()) {
                if (e.getValue() > 0) {
                    z.home = e.getKey();
                    e.setValue(e.getValue() - 1);
                    break;
                }
            }
        }
    }

    /**
     * Lower values are staffed first: builders, then warehouses, farms and lumber, then fishery,
     * mine and hunter, then every other type.
     */
    private static int priority(BuildingType t) {
        return switch (t) {
            case FARM -> 2;
            case LUMBER -> 2;
            case FISHERY -> 3;
            case MINE -> 3;
            case HUNTER -> 3;
            case BUILDER -> 0;
            case WAREHOUSE -> 1;
            default -> 5;
        };
    }

    // ---- assignment -------------------------------------------------------

    /** Assign a citizen to a building as that building's worker. */
    public static void assign(ServerLevel level, Colony c, Colony.Building b, Colony.Citizen z) {
        // Removes the citizen from every building's worker list before adding it to b, and resets
        // its job, which the next line then overwrites.
        unassign(level, c, z);
        z.job = b.type.job;
        z.workplace = b.id;
        b.workers.add(z.id);
        Skill.seed(z);
        applyToEntity(level, z);
    }

    public static void unassign(ServerLevel level, Colony c, Colony.Citizen z) {
        for (Colony.Building b : c.buildings) b.workers.remove(z.id);
        z.workplace = null;
        // Soldiers and mayors keep their job when they lose a workplace, and everyone else becomes
        // unemployed.
        if (z.job != Job.SOLDIER && z.job != Job.MAYOR) z.job = Job.UNEMPLOYED;
        applyToEntity(level, z);
    }

    /** Push a citizen's job, class and level onto its live NPC, if loaded. */
    public static void applyToEntity(ServerLevel level, Colony.Citizen z) {
        if (level.getEntity(z.id) instanceof TribeNpc npc) {
            // Keeps the NPC's current colony id and replaces its job, class and level; citizens
            // whose entity is not loaded are skipped.
            npc.setCitizen(npc.getColonyId(), z.job, z.classId, z.level);
        }
    }
}
