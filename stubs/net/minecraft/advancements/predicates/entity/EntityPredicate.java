/* Stand-in for Minecraft's entity predicate: the player loot context, and a player condition on the name. */
package net.minecraft.advancements.predicates.entity;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class EntityPredicate {
    private EntityPredicate() {
    }

    public static LootContext createContext(ServerPlayer player, ServerPlayer entity) {
        // player is ignored here; Minecraft takes the context's level and origin from it.
        return new LootContext(entity);
    }

    public static Optional<Holder<LootItemCondition>> player(JsonObject conditions) {
        if (!conditions.has("player")) {
            return Optional.empty();
        }
        String name = conditions.getAsJsonObject("player").get("name").getAsString();
        LootItemCondition condition = context -> context.thisEntity().getScoreboardName().equals(name);
        return Optional.of(new Holder<>(null, condition));
    }
}
