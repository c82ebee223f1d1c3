/* Stand-in for Minecraft's item predicate: matches the items it names, or any item when it names none. */
package net.minecraft.advancements.predicates;

import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;

public record ItemPredicate(Optional<HolderSet<Item>> items) implements Predicate<ItemStack> {
    /**
     * Only items is read here; Minecraft's ItemPredicate also tests count and further item
     * conditions.
     */
    public static ItemPredicate fromJson(JsonObject json) {
        if (!json.has("items")) {
            return new ItemPredicate(Optional.empty());
        }
        List<Holder<Item>> items = new ArrayList<>();
        for (JsonElement id : json.getAsJsonArray("items")) {
            items.add(new Holder<>(new ResourceKey<>(id.getAsString()), Item.byId(id.getAsString())));
        }
        return new ItemPredicate(Optional.of(new HolderSet<>(items)));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.map(set -> set.contents().stream()
                .anyMatch(holder -> holder.value() == stack.getItem())).orElse(true);
    }
}
