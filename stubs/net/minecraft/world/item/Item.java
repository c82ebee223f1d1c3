/* Stand-in for Minecraft's item: one shared instance per namespaced id. */
package net.minecraft.world.item;

import java.util.*;

public final class Item {
    private static final Map<String, Item> ITEMS = new HashMap<>();
    private final String id;

    private Item(String id) {
        this.id = id;
    }

    public static Item byId(String id) {
        return ITEMS.computeIfAbsent(id, Item::new);
    }

    @Override
    public String toString() {
        return id;
    }
}
