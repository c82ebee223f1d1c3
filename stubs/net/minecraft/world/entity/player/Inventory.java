/* Stand-in for Minecraft's player inventory: 36 slots. */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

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

    /**
     * Tops up stacks of the same item first, then fills empty slots; what does not fit is dropped.
     */
    public void add(ItemStack stack) {
        int left = stack.getCount();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < items.length && left > 0; i++) {
                if (pass == 0 ? items[i].getItem() == stack.getItem() : items[i].isEmpty()) {
                    if (pass == 1) {
                        items[i] = new ItemStack(stack.getItem(), 0);
                    }
                    int moved = Math.min(left, items[i].getMaxStackSize() - items[i].getCount());
                    items[i].grow(moved);
                    left -= moved;
                }
            }
        }
    }
}
