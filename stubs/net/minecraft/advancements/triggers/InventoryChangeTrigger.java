/* Stand-in for Minecraft's inventory_changed trigger: items, slot counts and a player condition. */
package net.minecraft.advancements.triggers;

import com.google.gson.*;

import java.util.*;
import java.util.stream.IntStream;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * With one item predicate, an empty stack is tested as well, while Minecraft returns false for an
 * empty stack before testing; with several, every slot is tested, empty ones included, while
 * Minecraft skips empty slots.
 */
public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public TriggerInstance createInstance(JsonObject conditions) {
        List<ItemPredicate> items = new ArrayList<>();
        if (conditions.has("items")) {
            for (JsonElement item : conditions.getAsJsonArray("items")) {
                items.add(ItemPredicate.fromJson(item.getAsJsonObject()));
            }
        }
        JsonObject slots = conditions.has("slots") ? conditions.getAsJsonObject("slots") : new JsonObject();
        return new TriggerInstance(EntityPredicate.player(conditions), new TriggerInstance.Slots(
                TriggerInstance.Range.fromJson(slots, "occupied"), TriggerInstance.Range.fromJson(slots, "full"),
                TriggerInstance.Range.fromJson(slots, "empty")), items);
    }

    public void trigger(ServerPlayer player, Inventory inventory, ItemStack stack) {
        int full = 0;
        int empty = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack slot = inventory.getItem(i);
            empty += slot.isEmpty() ? 1 : 0;
            full += !slot.isEmpty() && slot.getCount() >= slot.getMaxStackSize() ? 1 : 0;
        }
        int fullSlots = full;
        int emptySlots = empty;
        int occupied = inventory.getContainerSize() - empty;
        trigger(player, instance -> instance.matches(inventory, stack, fullSlots, emptySlots, occupied));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Slots slots, List<ItemPredicate> items)
            implements SimpleCriterionTrigger.SimpleInstance {
        public boolean matches(Inventory inventory, ItemStack stack, int full, int empty, int occupied) {
            if (!slots.occupied.matches(occupied) || !slots.full.matches(full) || !slots.empty.matches(empty)) {
                return false;
            }
            if (items.size() <= 1) {
                return items.isEmpty() || items.get(0).test(stack);
            }
            return items.stream().allMatch(predicate -> IntStream.range(0, inventory.getContainerSize())
                    .anyMatch(i -> predicate.test(inventory.getItem(i))));
        }

        public record Slots(Range occupied, Range full, Range empty) {
        }

        public record Range(Integer min, Integer max) {
            static Range fromJson(JsonObject slots, String name) {
                JsonObject range = slots.has(name) ? slots.getAsJsonObject(name) : new JsonObject();
                return new Range(range.has("min") ? range.get("min").getAsInt() : null,
                        range.has("max") ? range.get("max").getAsInt() : null);
            }

            public boolean isAny() {
                return min == null && max == null;
            }

            boolean matches(int value) {
                return (min == null || value >= min) && (max == null || value <= max);
            }
        }
    }
}
