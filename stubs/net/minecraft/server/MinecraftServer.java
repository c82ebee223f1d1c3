/*
 * Stand-in for the Minecraft dedicated server: loads the advancements, lets the mods register their
 * commands, then reads console lines from standard input until "stop" or the end of input.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.*;
import java.nio.file.Path;
import java.util.*;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.*;

/**
 * Reads console lines until a stop line or the end of input, then saves every joined player's
 * progress. Besides commands it takes test lines that Minecraft's server lacks: join, op, recipe,
 * which fires recipe_unlocked, and as, which runs a command for a player. Its give line adds to
 * the inventory and fires inventory_changed itself rather than running a command. Any other line
 * goes to the dispatcher as the console, and a failing line only prints its message.
 */
public final class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final Path DATA = Path.of("data");
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public static void main(String[] args) throws IOException {
        new MinecraftServer().run(new BufferedReader(new InputStreamReader(System.in)));
    }

    private void run(BufferedReader console) throws IOException {
        advancements.load(DATA);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        LOGGER.info("Done! Lines: join|op <player>, give <player> <item> [count], recipe give <player> <recipe>, "
                + "as <player> <command>, save-all, reload, stop, or a command");
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            try {
                handle(line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        saveAll();
        LOGGER.info("Stopping the server");
    }

    private void handle(String[] words, String line) {
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                players.put(words[1], new ServerPlayer(words[1], advancements));
                LOGGER.info("{} joined the game", words[1]);
            }
            case "op" -> {
                ops.add(words[1]);
                LOGGER.info("Made {} a server operator", words[1]);
            }
            case "give" -> {
                ServerPlayer player = player(words[1]);
                ItemStack stack = new ItemStack(Item.byId(id(words[2])), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                player.getInventory().add(stack);
                CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), stack);
            }
            case "recipe" -> CriteriaTriggers.RECIPE_UNLOCKED.trigger(player(words[2]),
                    new RecipeHolder<Recipe<?>>(new ResourceKey<>(id(words[3])), new Recipe<>() { }));
            case "save-all" -> saveAll();
            case "reload" -> {
                ModConfigSpec.reloadAll();
                advancements.load(DATA);
                players.values().forEach(player -> player.getAdvancements().reload(advancements));
            }
            case "as" -> dispatcher.execute(line.split("\\s+", 3)[2], new CommandSourceStack(this, player(words[1])));
            default -> dispatcher.execute(line, new CommandSourceStack(this, null));
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player was found: " + name);
        }
        return player;
    }

    private static String id(String raw) {
        return raw.contains(":") ? raw : "minecraft:" + raw;
    }

    private void saveAll() {
        players.values().forEach(player -> player.getAdvancements().save());
        LOGGER.info("Saved the game");
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.getScoreboardName());
    }

    public Collection<ServerPlayer> getPlayers() {
        return players.values();
    }

    public void tell(ServerPlayer player, String text) {
        System.out.println(player == null ? text : "-> " + player.getScoreboardName() + ": " + text);
    }
}
