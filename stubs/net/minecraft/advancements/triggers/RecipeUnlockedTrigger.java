/* Stand-in for Minecraft's recipe_unlocked trigger. */
package net.minecraft.advancements.triggers;

import com.google.gson.JsonObject;

import java.util.*;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class RecipeUnlockedTrigger extends SimpleCriterionTrigger<RecipeUnlockedTrigger.TriggerInstance> {
    @Override
    public TriggerInstance createInstance(JsonObject conditions) {
        ResourceKey<Recipe<?>> recipe = new ResourceKey<>(conditions.get("recipe").getAsString());
        return new TriggerInstance(EntityPredicate.player(conditions), List.of(new Holder<>(recipe, null)));
    }

    public void trigger(ServerPlayer player, RecipeHolder<?> recipe) {
        trigger(player, instance -> instance.matches(recipe));
    }

    /**
     * Matches any recipe in a list, where Minecraft's instance names a single recipe;
     * createInstance here always fills exactly one.
     */
    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, List<Holder<Recipe<?>>> recipes)
            implements SimpleCriterionTrigger.SimpleInstance {
        public boolean matches(RecipeHolder<?> recipe) {
            return recipes.stream().anyMatch(holder -> recipe.id().equals(holder.key()));
        }
    }
}
