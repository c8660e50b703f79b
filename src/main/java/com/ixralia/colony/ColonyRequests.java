/*
 * Keeps each colony's list of open citizen requests: cycle prunes and expires them and now and
 * then opens a new one, requestOf finds a citizen's open request, and fulfill takes the goods from
 * a player and pays the rewards. A request stores its item as a registry id string, which stackOf
 * turns back into a stack. cycle never opens a request for a citizen who already has one.
 */
package com.ixralia.colony;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Citizen requests: a citizen sometimes asks for a little something
 * (bread, a torch, planks), with renown, happiness and coins for the
 * player who brings it.
 */
public final class ColonyRequests {

    /**
     * Twelve everyday items any citizen may ask for, whatever their job.
     */
    private static final Item[] COMMON = {
        Items.BREAD, Items.TORCH, Items.COAL, Items.OAK_PLANKS, Items.APPLE,
        Items.COOKED_BEEF, Items.PAPER, Items.LEATHER, Items.CARROT, Items.CANDLE,
        Items.WHEAT, Items.IRON_INGOT,
    };

    /**
     * Three job items for each listed job; other jobs get an empty array, so those citizens draw
     * only from COMMON.
     */
    private static Item[] wants(Job j) {
        return switch (j) {
            case FARMER -> new Item[]{Items.BONE_MEAL, Items.WHEAT_SEEDS, Items.WATER_BUCKET};
            case LUMBERJACK -> new Item[]{Items.STICK, Items.IRON_AXE, Items.OAK_SAPLING};
            case MINER -> new Item[]{Items.TORCH, Items.IRON_PICKAXE, Items.RAIL};
            case SMITH -> new Item[]{Items.COAL, Items.IRON_INGOT, Items.LAVA_BUCKET};
            case BAKER -> new Item[]{Items.WHEAT, Items.SUGAR, Items.EGG};
            case SCHOLAR -> new Item[]{Items.BOOK, Items.PAPER, Items.INK_SAC};
            case ALCHEMIST -> new Item[]{Items.GLASS_BOTTLE, Items.NETHER_WART, Items.SPIDER_EYE};
            case HEALER -> new Item[]{Items.GLISTERING_MELON_SLICE, Items.WHITE_WOOL, Items.HONEY_BOTTLE};
            case PRIEST -> new Item[]{Items.CANDLE, Items.AMETHYST_SHARD, Items.BOOK};
            case WEAVER -> new Item[]{Items.WHITE_WOOL, Items.STRING, Items.RED_DYE};
            case FISHER -> new Item[]{Items.STRING, Items.FISHING_ROD, Items.BARREL};
            case HUNTER -> new Item[]{Items.ARROW, Items.BOW, Items.STRING};
            default -> new Item[0];
        };
    }

    public static ItemStack stackOf(Colony.Request r) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(r.item));
        return new ItemStack(item, r.count);
    }

    /**
     * Periodic upkeep: expire old requests and let a citizen ask
     * something now and then.
     *
     * @param level the server level
     * @param c     the colony
     */
    public static void cycle(ServerLevel level, Colony c) {
        // A day is 24000 ticks, so tick 50000 gives day 2.
        long day = level.getGameTime() / 24000L;
        var it = c.requests.iterator();
        while (it.hasNext()) {
            Colony.Request r = it.next();
            // Requests from citizens no longer in the colony are dropped without the happiness
            // penalty.
            if (c.citizen(r.citizen) == null) { it.remove(); continue; }
            // The test is strict: a request with expires 5 survives day 5 and is dropped on day 6,
            // costing 3 happiness, floored at 0.
            if (r.expires < day) {
                it.remove();
                c.happiness = Math.max(0, c.happiness - 3);
            }
        }
        // For example, hall level 3 allows 5 open requests.
        int max = 2 + c.hallLevel; // bigger hamlets allow more open requests
        if (c.requests.size() >= max || c.citizens.isEmpty()) return;
        if (level.random.nextInt(4) != 0) return; // one chance in four per cycle

        var who = c.citizens.get(level.random.nextInt(c.citizens.size()));
        // If the randomly picked citizen already has a request, this cycle ends without trying
        // anyone else.
        for (Colony.Request r : c.requests) if (r.citizen.equals(who.id)) return;

        // Mostly everyday asks, sometimes something for their job.
        List<Item> pool = new ArrayList<>(List.of(COMMON));
        // Each job item goes in three times: with 12 common items and 3 job items the pool holds
        // 21 entries, so a job item is drawn 9 times in 21.
        for (Item i : wants(who.job)) { pool.add(i); pool.add(i); pool.add(i); }
        Item item = pool.get(level.random.nextInt(pool.size()));

        Colony.Request r = new Colony.Request();
        r.citizen = who.id;
        r.item = BuiltInRegistries.ITEM.getKey(item).toString();
        // Items that stack only to 1, such as tools and buckets, are asked for singly; anything
        // else asks for 4 to 16.
        r.count = item.getDefaultMaxStackSize() == 1 ? 1 : 4 + level.random.nextInt(13);
        r.expires = day + 3;
        // Renown reward is 2, 3 or 4.
        r.renown = 2 + level.random.nextInt(3);
        c.requests.add(r);
    }

    /**
     * @return the request a citizen has open, or null
     */
    public static Colony.Request requestOf(Colony c, UUID citizen) {
        for (Colony.Request r : c.requests) if (r.citizen.equals(citizen)) return r;
        return null;
    }

    /**
     * Fulfils a request from the player's inventory.
     *
     * @return true when goods changed hands
     */
    public static boolean fulfill(ServerPlayer player, Colony c, Colony.Request r) {
        ItemStack want = stackOf(r);
        // The first pass totals the item across every slot, so nothing is taken unless the full
        // count is there.
        int have = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            var s = player.getInventory().getItem(i);
            if (s.is(want.getItem())) have += s.getCount();
        }
        if (have < r.count) return false;

        int left = r.count;
        // The second pass shrinks matching stacks in slot order until the count is met.
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            var s = player.getInventory().getItem(i);
            if (s.is(want.getItem())) {
                int n = Math.min(left, s.getCount());
                s.shrink(n);
                left -= n;
            }
        }
        c.requests.remove(r);
        c.renown += r.renown;
        c.happiness = Math.min(100, c.happiness + 4);
        // Coins grow with renown: a renown of 3 pays 10 + 15 = 25 coins.
        c.coins += 10L + 5L * r.renown;
        var z = c.citizen(r.citizen);
        // The citizen may have left since asking; the other rewards still apply.
        if (z != null) z.xp += 10;
        // Marks the saved data for writing and, through setDirty, refreshes the cached colony
        // centers.
        ColonyManager.get(player.serverLevel()).setDirty();
        return true;
    }

    private ColonyRequests() {
    }
}
