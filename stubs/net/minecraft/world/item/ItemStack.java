/* Stand-in for Minecraft's item stack: an item and a count, stacking to 64. */
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public void grow(int amount) {
        count += amount;
    }

    /**
     * Always 64 here, while in Minecraft it depends on the item.
     */
    public int getMaxStackSize() {
        return 64;
    }
}
