/* Stand-in for Minecraft's server player: a name, an inventory and advancements saved under world/advancements. */
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.server.*;
import net.minecraft.world.entity.player.Inventory;

public class ServerPlayer {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final PlayerAdvancements advancements;

    public ServerPlayer(String name, ServerAdvancementManager manager) {
        this.name = name;
        // The file is named by player name here, while Minecraft names it by UUID.
        this.advancements = new PlayerAdvancements(this, Path.of("world", "advancements", name + ".json"), manager);
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }
}
