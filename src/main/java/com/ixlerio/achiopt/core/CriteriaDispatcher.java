/*
 * Replaces the per-event loop over all listeners for the inventory_changed and recipe_unlocked
 * triggers. Each entry point counts the event and fetches the player's listener map. It then gets
 * or rebuilds the per-player ListenerIndex stored on PlayerAdvancements through
 * IndexedAdvancements. It asks that index for the candidates under the changed item or the
 * unlocked recipe key and feeds them to a Visitor, which tests matches and player conditions and
 * collects the matching keys. Awarding is deferred until the candidate walk has finished, in run.
 */
package com.ixlerio.achiopt.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.advancements.triggers.RecipeUnlockedTrigger;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Dispatch for the inventory_changed and recipe_unlocked triggers. Instead of testing every listener of the player,
 * only the listeners the {@link ListenerIndex} returns for the changed item or unlocked recipe are tested, with the
 * same {@code matches} call and player conditions.
 */
public final class CriteriaDispatcher {
    private CriteriaDispatcher() {
    }

    /**
     * Indexed counterpart of {@code InventoryChangeTrigger.trigger}.
     */
    public static void inventoryChanged(InventoryChangeTrigger trigger, ServerPlayer player, Inventory inventory, ItemStack stack) {
        AchiOptStats.inventoryEvents++;

        PlayerAdvancements advancements = player.getAdvancements();
        Map<PlayerAdvancements.TriggerInstanceKey,
                InventoryChangeTrigger.TriggerInstance> listeners = advancements.getTriggerMapForType(trigger);
        // With no listeners, no index is built and no slots are counted, so the event counts as a
        // skipped slot scan.
        if (listeners == null || listeners.isEmpty()) {
            AchiOptStats.slotScansSkipped++;
            return;
        }
        // A full scan would test every listener, so the whole map size is the baseline.
        AchiOptStats.inventoryVanillaChecks += listeners.size();

        ListenerIndex<PlayerAdvancements.TriggerInstanceKey, Object> index =
                index(advancements, trigger, listeners, CriteriaDispatcher::inventoryKeys);

        InventoryVisitor visitor = new InventoryVisitor(player, listeners, inventory, stack);
        // forEachCandidate's return value is added as the number of criteria actually checked. If
        // no candidate needed slot counts, the inventory was never scanned.
        AchiOptStats.inventoryChecks += index.forEachCandidate(stack.getItem(), visitor);
        if (!visitor.counted) {
            AchiOptStats.slotScansSkipped++;
        }
        // Awards only after the candidate walk has ended.
        visitor.run(advancements);
    }

    /**
     * Chooses the keys an inventory criterion is filed under. No item predicates means it can
     * match any item, so it becomes generic. A single predicate is keyed by its items, or becomes
     * generic if it names no items.
     */
    static ListenerIndex.Keys<Object> inventoryKeys(InventoryChangeTrigger.TriggerInstance instance) {
        List<ItemPredicate> predicates = instance.items();
        if (predicates.isEmpty()) {
            return ListenerIndex.Keys.generic();
        }
        if (predicates.size() == 1) {
            Set<Object> items = itemsOf(predicates.get(0));
            return items == null ? ListenerIndex.Keys.generic() : ListenerIndex.Keys.of(items);
        }
        // Several predicates: only indexed without slot counts and player conditions, keyed by the items of all of
        // them. A predicate without concrete items makes the criterion generic.
        if (slotsAny(instance.slots()) && instance.player().isEmpty()) {
            Set<Object> all = new HashSet<>();
            for (ItemPredicate predicate : predicates) {
                Set<Object> items = itemsOf(predicate);
                if (items == null) {
                    return ListenerIndex.Keys.generic();
                }
                all.addAll(items);
            }
            return ListenerIndex.Keys.ofCheckOnce(all);
        }
        return ListenerIndex.Keys.generic();
    }

    /**
     * The items a predicate names, or {@code null} when it names none.
     */
    private static Set<Object> itemsOf(ItemPredicate predicate) {
        // An empty Optional means the predicate is not limited to specific items, and callers then
        // treat the criterion as generic.
        Optional<HolderSet<Item>> items = predicate.items();
        if (items.isEmpty()) {
            return null;
        }
        Set<Object> out = new HashSet<>();
        for (Holder<Item> holder : items.get()) {
            // Stores the Item value itself, so the keys compare equal to stack.getItem() at lookup
            // time.
            out.add(holder.value());
        }
        return out;
    }

    private static boolean slotsAny(InventoryChangeTrigger.TriggerInstance.Slots slots) {
        // True only when none of the three slot ranges sets a bound.
        return slots.occupied().isAny() && slots.full().isAny() && slots.empty().isAny();
    }

    private static final class InventoryVisitor extends Visitor<InventoryChangeTrigger.TriggerInstance> {
        private final Inventory inventory;
        private final ItemStack stack;
        /**
         * Package-visible so inventoryChanged can tell whether a slot scan happened.
         */
        boolean counted;
        /**
         * These stay zero until countSlots runs; listeners that receive zeros have unbounded slot
         * ranges.
         */
        private int full;
        private int empty;
        private int occupied;

        InventoryVisitor(ServerPlayer player,
                         Map<PlayerAdvancements.TriggerInstanceKey,
                                 InventoryChangeTrigger.TriggerInstance> listeners,
                         Inventory inventory, ItemStack stack) {
            super(player, listeners);
            this.inventory = inventory;
            this.stack = stack;
        }

        @Override
        boolean matches(InventoryChangeTrigger.TriggerInstance instance) {
            // Slots are counted once, at the first listener that has slot conditions.
            if (!counted && !slotsAny(instance.slots())) {
                countSlots();
            }
            return instance.matches(inventory, stack, full, empty, occupied);
        }

        private void countSlots() {
            counted = true;
            // Full counts only non-empty stacks at their maximum, such as 64 of 64 or 16 of 16.
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack slot = inventory.getItem(i);
                if (slot.isEmpty()) {
                    empty++;
                } else {
                    occupied++;
                    if (slot.getCount() >= slot.getMaxStackSize()) {
                        full++;
                    }
                }
            }
        }
    }

    /**
     * Keys recipe criteria by ResourceKey, matching the recipe.id() used at lookup. A single
     * recipe holder without a key makes the criterion generic.
     */
    static ListenerIndex.Keys<Object> recipeKeys(RecipeUnlockedTrigger.TriggerInstance instance) {
        Set<Object> keys = new HashSet<>();
        for (Holder<Recipe<?>> holder : instance.recipes()) {
            Optional<ResourceKey<Recipe<?>>> key = holder.unwrapKey();
            if (key.isEmpty()) {
                return ListenerIndex.Keys.generic();
            }
            keys.add(key.get());
        }
        return ListenerIndex.Keys.of(keys);
    }

    /**
     * Indexed counterpart of {@code RecipeUnlockedTrigger.trigger}.
     */
    public static void recipeUnlocked(RecipeUnlockedTrigger trigger, ServerPlayer player, RecipeHolder<?> recipe) {
        AchiOptStats.recipeEvents++;

        PlayerAdvancements advancements = player.getAdvancements();
        Map<PlayerAdvancements.TriggerInstanceKey,
                RecipeUnlockedTrigger.TriggerInstance> listeners = advancements.getTriggerMapForType(trigger);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        AchiOptStats.recipeVanillaChecks += listeners.size();

        ListenerIndex<PlayerAdvancements.TriggerInstanceKey, Object> index =
                index(advancements, trigger, listeners, CriteriaDispatcher::recipeKeys);

        // The recipe test is the instance's own matches call on the unlocked recipe.
        Visitor<RecipeUnlockedTrigger.TriggerInstance> visitor =
                new Visitor<>(player, listeners) {
                    @Override
                    boolean matches(RecipeUnlockedTrigger.TriggerInstance instance) {
                        return instance.matches(recipe);
                    }
                };
        AchiOptStats.recipeChecks += index.forEachCandidate(recipe.id(), visitor);
        visitor.run(advancements);
    }

    /**
     * Lazy counterpart of {@code SimpleCriterionTrigger.trigger}: every listener is tested, and the loot context is
     * built only when a matching criterion has a player condition.
     */
    public static <T extends SimpleCriterionTrigger.SimpleInstance> void lazyTrigger(
            SimpleCriterionTrigger<T> trigger, ServerPlayer player, Predicate<T> predicate) {
        PlayerAdvancements advancements = player.getAdvancements();
        Map<PlayerAdvancements.TriggerInstanceKey, T> listeners = advancements.getTriggerMapForType(trigger);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        Visitor<T> visitor = new Visitor<>(player, listeners) {
            @Override
            boolean matches(T instance) {
                return predicate.test(instance);
            }
        };
        listeners.keySet().forEach(visitor);
        visitor.run(advancements);
    }

    private static <T extends CriterionTriggerInstance> ListenerIndex<PlayerAdvancements.TriggerInstanceKey, Object> index(
            PlayerAdvancements advancements,
            CriterionTrigger<T> trigger,
            Map<PlayerAdvancements.TriggerInstanceKey, T> listeners,
            Function<T, ListenerIndex.Keys<Object>> classifier) {
        IndexedAdvancements indexed = (IndexedAdvancements) advancements;
        @SuppressWarnings("unchecked")
        ListenerIndex<PlayerAdvancements.TriggerInstanceKey, Object> index =
                (ListenerIndex<PlayerAdvancements.TriggerInstanceKey, Object>) indexed.achiopt$index(trigger);

        // A missing index or a listener count that differs from the index size triggers a rebuild
        // from the current map.
        if (index == null || index.size() != listeners.size()) {
            // No index yet, or the listener set changed: rebuild it from the current listeners.
            index = new ListenerIndex<>(key -> {
                Map<PlayerAdvancements.TriggerInstanceKey, T> live = advancements.getTriggerMapForType(trigger);
                T instance = live == null ? null : live.get(key);
                return instance == null ? null : classifier.apply(instance);
            });
            for (PlayerAdvancements.TriggerInstanceKey key : listeners.keySet()) {
                index.add(key);
            }
            // Stored back on the player's advancements so later events reuse it until the listener
            // count changes.
            indexed.achiopt$putIndex(trigger, index);
            AchiOptStats.indexBuilds++;
        }
        return index;
    }

    /**
     * Tests candidate listeners: the loot context is built only for listeners that pass {@code matches} and have a
     * player condition, and matched criteria are awarded afterwards in {@link #run}.
     */
    private abstract static class Visitor<T extends SimpleCriterionTrigger.SimpleInstance>
            implements Consumer<PlayerAdvancements.TriggerInstanceKey> {
        private final ServerPlayer player;
        private final Map<PlayerAdvancements.TriggerInstanceKey, T> listeners;
        private LootContext context;
        private List<PlayerAdvancements.TriggerInstanceKey> matched;

        Visitor(ServerPlayer player, Map<PlayerAdvancements.TriggerInstanceKey, T> listeners) {
            this.player = player;
            this.listeners = listeners;
        }

        abstract boolean matches(T instance);

        @Override
        public final void accept(PlayerAdvancements.TriggerInstanceKey key) {
            // A key with no entry in the listener map is skipped.
            T instance = listeners.get(key);
            if (instance == null || !matches(instance)) {
                return;
            }
            // The loot context is built once, when the first listener with a player condition needs it.
            Optional<Holder<LootItemCondition>> playerPredicate = instance.player();
            if (playerPredicate.isPresent()) {
                if (context == null) {
                    context = EntityPredicate.createContext(player, player);
                }
                if (!playerPredicate.get().value().test(context)) {
                    return;
                }
            }
            // The list is created lazily, so an event with no match allocates nothing.
            if (matched == null) {
                matched = new ArrayList<>();
            }
            matched.add(key);
        }

        final void run(PlayerAdvancements advancements) {
            // A null context means no matched candidate had a player condition, and that case is
            // counted as a skipped loot context.
            if (context == null) {
                AchiOptStats.lootContextsSkipped++;
            }
            if (matched != null) {
                for (PlayerAdvancements.TriggerInstanceKey key : matched) {
                    // Each key carries the advancement and criterion name needed to award it.
                    advancements.award(key.advancement(), key.criterion());
                }
            }
        }
    }
}
