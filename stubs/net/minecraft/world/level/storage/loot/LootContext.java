/* Stand-in for Minecraft's loot context: the player a condition is tested on. */
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerPlayer;

public record LootContext(ServerPlayer thisEntity) {
}
