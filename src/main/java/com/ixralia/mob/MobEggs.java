/*
 * Registers one spawn egg item per MobKind, BossKind and AnimalKind, named after the kind id plus
 * "_spawn_egg", and a creative tab that lists them. At class load the static block looks up each
 * kind's entity type supplier in the TYPES maps of ModMobs, ModBosses and ModAnimals and puts the
 * eggs into three lists. The tab reads those lists in the order bosses, mobs, animals, and none of
 * the items exist until register hands ITEMS to the mod event bus.
 */
package com.ixralia.mob;

import com.ixralia.animal.AnimalKind;
import com.ixralia.animal.ModAnimals;
import com.ixralia.boss.BossKind;
import com.ixralia.boss.ModBosses;
import com.ixralia.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** One tinted spawn egg per mob, plus the mobs creative tab. */
public final class MobEggs {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    /**
     * Filled in enum order by the static block and read back in that order by the tab.
     */
    private static final List<DeferredItem<Item>> MOB_EGGS = new ArrayList<>();
    private static final List<DeferredItem<Item>> BOSS_EGGS = new ArrayList<>();
    private static final List<DeferredItem<Item>> ANIMAL_EGGS = new ArrayList<>();

    static {
        for (MobKind kind : MobKind.values()) {
            MOB_EGGS.add(egg(kind.id, ModMobs.TYPES.get(kind)));
        }
        for (BossKind kind : BossKind.values()) {
            BOSS_EGGS.add(egg(kind.id, ModBosses.TYPES.get(kind)));
        }
        for (AnimalKind kind : AnimalKind.values()) {
            ANIMAL_EGGS.add(egg(kind.id, ModAnimals.TYPES.get(kind)));
        }
    }

    /** Deterministic two-tone colors from the mob id. */
    private static int color(String id, int salt) {
        int h = id.hashCode() * 31 + salt * 7919;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        // Masking with 0xBFBFBF caps each channel at 0xBF, and adding 0x404040 shifts it into
        // 0x40..0xFF with no carry between channels, so an egg color is never near black.
        return 0x404040 + ((h >>> 3) & 0xBFBFBF);
    }

    @SuppressWarnings("unchecked")
    private static DeferredItem<Item> egg(String id, Supplier<EntityType<? extends Entity>> type) {
        // The double cast through Supplier<?> retypes the supplier for DeferredSpawnEggItem; it is
        // unchecked because generics are erased at runtime.
        return ITEMS.register(id + "_spawn_egg", () -> new DeferredSpawnEggItem(
                (Supplier<? extends EntityType<? extends Mob>>) (Supplier<?>) type,
                color(id, 1), color(id, 2), new Item.Properties()));
    }

    /**
     * The icon takes the first boss egg, so BossKind needs at least one constant or building the
     * tab icon throws.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = ModItems.TABS.register("mobs",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ixralia.mobs"))
                    .icon(() -> BOSS_EGGS.get(0).get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        for (DeferredItem<Item> egg : BOSS_EGGS) output.accept(egg.get());
                        for (DeferredItem<Item> egg : MOB_EGGS) output.accept(egg.get());
                        for (DeferredItem<Item> egg : ANIMAL_EGGS) output.accept(egg.get());
                    })
                    .build());

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private MobEggs() {
    }
}
