/* Stand-in for Minecraft's player inventory: 36 slots. */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Holds only the 36 main slots, while Minecraft's inventory also counts armour and offhand slots
 * in getContainerSize.
 */
public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void add(ItemStack stack) {
        int left = stack.getCount();
        for (int i = 0; i < 2 * items.length && left > 0; i++) {
            int slot = i % items.length;
            if (i >= items.length && items[slot].isEmpty()) {
                items[slot] = new ItemStack(stack.getItem(), 0);
            }
            if (items[slot].getItem() == stack.getItem()) {
                int moved = Math.min(left, items[slot].getMaxStackSize() - items[slot].getCount());
                items[slot].grow(moved);
                left -= moved;
            }
        }
    }
}
