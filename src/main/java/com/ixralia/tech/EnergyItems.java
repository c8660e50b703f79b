/*
 * Reads and writes a stack's stored energy in the ENERGY data component. The capacity comes from
 * the ItemDef of items that implement Carrier.
 */
package com.ixralia.tech;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/**
 * Items that carry energy charge in a data component.
 */

public final class EnergyItems {
    public interface Carrier {
        Tech.ItemDef def();
    }

    public static boolean isCarrier(ItemStack s) {
        return s.getItem() instanceof Carrier c && c.def().capacity() > 0;
    }

    public static int capacity(ItemStack s) {
        return s.getItem() instanceof Carrier c ? c.def().capacity() : 0;
    }

    public static int get(ItemStack s) {
        // A stack without the component reads as 0.
        return s.getOrDefault(Tech.ENERGY.get(), 0);
    }

    public static void set(ItemStack s, int energy) {
        // Clamps into 0 to capacity; a non-Carrier item has capacity 0, so any value stores 0.
        s.set(Tech.ENERGY.get(), Math.max(0, Math.min(capacity(s), energy)));
    }

    /**
     * Adds up to {@code amount}, returns how much was accepted.
     */

    public static int add(ItemStack s, int amount) {
        int cap = capacity(s);
        if (cap <= 0 || amount <= 0) return 0;
        int cur = get(s);
        // Example: capacity 1000, charge 900 and amount 250 put 100 and return 100.
        int put = Math.min(amount, cap - cur);
        s.set(Tech.ENERGY.get(), cur + put);
        return put;
    }

    /**
     * Consumes exactly {@code amount} if available.
     */

    public static boolean use(ItemStack s, int amount) {
        int cur = get(s);
        // All or nothing: a charge of 40 cannot pay 50, so it returns false and leaves the stack
        // unchanged.
        if (cur < amount) return false;
        s.set(Tech.ENERGY.get(), cur - amount);
        return true;
    }

    private EnergyItems() {
    }
}
