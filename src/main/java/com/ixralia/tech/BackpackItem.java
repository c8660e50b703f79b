/*
 * Backpack whose contents live in the stack's CONTAINER data component. On the server, use opens a
 * chest menu that menu builds over a SimpleContainer loaded from that component, and each change
 * to the container writes the full slot list back onto the same stack. The menu refuses to take
 * backpacks and ignores clicks that would move the open backpack. It stays open only while that
 * exact stack is in one of the player's hands. Capacity is size rounded up to whole rows of nine,
 * from one to six rows.
 */
package com.ixralia.tech;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Mochila: inventario portátil de {@code size} casillas (filas de 9, máximo 6). Su contenido viaja
 * en el propio ítem (componente de contenedor) y se guarda cada vez que cambia.
 */
public class BackpackItem extends Item {
    private final int size;

    public BackpackItem(Properties props, int size) {
        super(props);
        this.size = size;
    }

    private int rows() {
        // Examples: size 27 gives 35/9 = 3 rows; size 10 gives 18/9 = 2 rows, which is 18 slots;
        // size 0 is raised to 1 row; size 100 gives 12, which is capped at 6.
        return Math.max(1, Math.min(6, (size + 8) / 9));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            int rows = rows();
            // The lambda captures this exact stack; the menu's saving, click guards and stillValid
            // all compare against it by identity.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> menu(id, inv, p, stack, rows), stack.getHoverName()));
            level.playSound(null, player.blockPosition(), SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.8f, 1.0f);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Menú de cofre sobre el contenido del ítem; la mochila abierta no se puede mover. */
    private static ChestMenu menu(int id, net.minecraft.world.entity.player.Inventory inv, Player player,
                                  ItemStack stack, int rows) {
        NonNullList<ItemStack> items = NonNullList.withSize(rows * 9, ItemStack.EMPTY);
        // A stack with no component copies nothing, so all slots start empty.
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        SimpleContainer box = new SimpleContainer(rows * 9) {
            @Override
            public void setChanged() {
                super.setChanged();
                // Writing the whole list on every change keeps the item itself as the storage, so
                // nothing has to be saved when the menu closes.
                stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
            }

            @Override
            public boolean canPlaceItem(int slot, ItemStack s) {
                return !(s.getItem() instanceof BackpackItem);
            }
        };
        for (int i = 0; i < items.size(); i++) box.setItem(i, items.get(i));
        return new ChestMenu(type(rows), id, inv, box, rows) {
            @Override
            public void clicked(int slot, int button, ClickType click, Player p) {
                // A click on the slot that holds the open backpack is dropped, so it can't be
                // picked up while its own menu shows.
                if (slot >= 0 && slot < slots.size() && slots.get(slot).getItem() == stack) return;
                // The same guard applies to a number-key swap whose hotbar slot, picked by button,
                // holds the open backpack.
                if (click == ClickType.SWAP && p.getInventory().getItem(button) == stack) return;
                // A backpack carried on the cursor can't be dropped into the backpack's own rows.
                if (slot >= 0 && slot < rows * 9 && getCarried().getItem() instanceof BackpackItem) return;
                super.clicked(slot, button, click, p);
            }

            @Override
            public boolean stillValid(Player p) {
                // If the stack leaves both hands, the check fails and the menu closes.
                return p.getMainHandItem() == stack || p.getOffhandItem() == stack;
            }
        };
    }

    private static MenuType<ChestMenu> type(int rows) {
        // rows() already keeps the value between 1 and 6, so the default only ever covers 6.
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        int n = 0;
        // The tooltip reads as used slots over capacity, e.g. "5 / 27".
        for (ItemStack s : stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems()) n++;
        tip.add(Component.literal(n + " / " + rows() * 9).withStyle(ChatFormatting.GRAY));
    }
}
