/* Stand-in for Minecraft's command source: the console (no player) or a player typing a command. */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * Any op passes every level here, unlike Minecraft, where each op has a level from 1 to 4.
     */
    public boolean hasPermission(int level) {
        return player == null || server.isOp(player) || level <= 0;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        String text = message.get().getString();
        server.tell(player, text);
        if (broadcast) {
            String name = player == null ? "Server" : player.getScoreboardName();
            for (ServerPlayer other : server.getPlayers()) {
                if (other != player && server.isOp(other)) {
                    server.tell(other, "[" + name + ": " + text + "]");
                }
            }
        }
    }
}
