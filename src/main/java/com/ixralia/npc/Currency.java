/*
 * Handles coin payments against the player's inventory, where a gold coin is worth GOLD_VALUE
 * plain coins. balance totals both kinds across every slot; pay checks that total first, takes
 * plain coins, breaks as many gold coins as the rest needs and returns the change through give.
 * give adds gold and plain coins in stacks, dropping what does not fit.
 */
package com.ixralia.npc;

import com.ixralia.item.ModItems;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The Gold-Coin economy. 100 Coins = 1 Gold Coin. */
public final class Currency {

    public static final int GOLD_VALUE = 100;

    /** Total worth of the player's coins, in Coins. */
    public static long balance(Player player) {
        long total = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(ModItems.COIN.get())) {
                total += s.getCount();
            } else if (s.is(ModItems.GOLD_COIN.get())) {
                total += (long) s.getCount() * GOLD_VALUE;
            }
        }
        return total;
    }

    /** Deduct {@code amount} Coins, breaking a Gold Coin when needed. False if short (nothing taken). */
    public static boolean pay(Player player, long amount) {
        // Negative amounts or a short balance fail before any item is touched.
        if (amount < 0 || balance(player) < amount) {
            return false;
        }
        long need = amount;
        need -= take(player, ModItems.COIN.get(), need);
        if (need > 0) {
            // Rounds up to whole gold coins: paying 250 with 30 coins and 5 gold takes all 30
            // coins, leaves 220, breaks 3 gold and gives back 80 coins.
            long golds = (need + GOLD_VALUE - 1) / GOLD_VALUE;
            take(player, ModItems.GOLD_COIN.get(), golds);
            give(player, golds * GOLD_VALUE - need); // change from the broken coin
        }
        return true;
    }

    /** Pay {@code amount} Coins in the most compact denominations. */
    public static void give(Player player, long amount) {
        long golds = amount / GOLD_VALUE;
        long coins = amount % GOLD_VALUE;
        giveStacks(player, ModItems.GOLD_COIN.get(), golds);
        giveStacks(player, ModItems.COIN.get(), coins);
    }

    private static void giveStacks(Player player, Item item, long count) {
        while (count > 0) {
            // Items go out in stacks of at most 64; a stack the inventory cannot fully take is
            // dropped at the player.
            int n = (int) Math.min(count, 64);
            ItemStack stack = new ItemStack(item, n);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            count -= n;
        }
    }

    private static long take(Player player, Item item, long wanted) {
        long taken = 0;
        Inventory inv = player.getInventory();
        // Stops once wanted is reached and returns what it actually took, which is less than
        // wanted when the inventory holds too few.
        for (int i = 0; taken < wanted && i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) {
                int n = (int) Math.min(s.getCount(), wanted - taken);
                s.shrink(n);
                taken += n;
            }
        }
        return taken;
    }

    private Currency() {
    }
}
