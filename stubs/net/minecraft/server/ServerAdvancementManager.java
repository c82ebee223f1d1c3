/* Stand-in for Minecraft's advancement loader: reads data/<namespace>/advancement/**.json and builds the tree. */
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;

import org.slf4j.*;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private Map<String, Advancement> advancements = Map.of();

    public void load(Path data) {
        Map<String, Advancement> loaded = new LinkedHashMap<>();
        // Only a data folder in the working directory is read, so the game's built-in advancements
        // and datapacks are not loaded.
        try (Stream<Path> files = Files.exists(data) ? Files.walk(data) : Stream.empty()) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("advancement")) {
                    continue;
                }
                String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                String id = relative.getName(0) + ":" + path.substring(0, path.length() - ".json".length());
                try {
                    loaded.put(id, Advancement.fromJson(id, JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        apply(loaded);
    }

    protected void apply(Map<String, Advancement> loaded) {
        Map<String, Advancement> tree = new LinkedHashMap<>();
        for (boolean added = true; added; ) {
            added = false;
            for (Advancement advancement : loaded.values()) {
                if (!tree.containsKey(advancement.id())
                        && (advancement.parent() == null || tree.containsKey(advancement.parent()))) {
                    tree.put(advancement.id(), advancement);
                    added = true;
                }
            }
        }
        List<String> orphans = loaded.keySet().stream().filter(id -> !tree.containsKey(id)).toList();
        if (!orphans.isEmpty()) {
            LOGGER.warn("Couldn't load advancements: {}", orphans);
        }
        advancements = tree;
        LOGGER.info("Loaded {} advancements", tree.size());
    }

    public Collection<Advancement> getAllAdvancements() {
        return advancements.values();
    }
}
