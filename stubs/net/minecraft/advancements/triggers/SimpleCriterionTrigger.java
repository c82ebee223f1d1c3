/* Stand-in for Minecraft's simple criterion trigger: the plain loop over all of a player's listeners. */
package net.minecraft.advancements.triggers;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    protected void trigger(ServerPlayer player, Predicate<T> predicate) {
        PlayerAdvancements advancements = player.getAdvancements();
        Map<PlayerAdvancements.TriggerInstanceKey, T> listeners = advancements.getTriggerMapForType(this);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        LootContext context = EntityPredicate.createContext(player, player);
        List<PlayerAdvancements.TriggerInstanceKey> matched = new ArrayList<>();
        listeners.forEach((key, instance) -> {
            if (predicate.test(instance) && instance.player().map(p -> p.value().test(context)).orElse(true)) {
                matched.add(key);
            }
        });
        matched.forEach(key -> advancements.award(key.advancement(), key.criterion()));
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<Holder<LootItemCondition>> player();
    }
}
