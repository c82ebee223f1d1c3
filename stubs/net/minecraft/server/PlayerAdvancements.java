/* Stand-in for Minecraft's per-player advancements: progress, trigger listeners, award and the JSON save file. */
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.minecraft.advancements.*;
import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Saves progress as a map from advancement id to done criterion names, without the times Minecraft
 * stores, and listens only for the unfinished criteria of unfinished advancements.
 */
public class PlayerAdvancements {
    private static final Gson GSON = new Gson();
    private final ServerPlayer player;
    private final Path file;
    private final Map<String, TreeSet<String>> progress = new TreeMap<>();
    private final Map<CriterionTrigger<?>, Map<TriggerInstanceKey, CriterionTriggerInstance>> listeners = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player, Path file, ServerAdvancementManager manager) {
        this.player = player;
        this.file = file;
        try {
            if (Files.exists(file)) {
                progress.putAll(GSON.fromJson(Files.readString(file), new TypeToken<Map<String, TreeSet<String>>>() { }));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reload(manager);
    }

    public void reload(ServerAdvancementManager manager) {
        listeners.clear();
        for (Advancement advancement : manager.getAllAdvancements()) {
            Set<String> done = progress.getOrDefault(advancement.id(), new TreeSet<>());
            if (!advancement.isDone(done)) {
                advancement.criteria().forEach((name, criterion) -> {
                    if (!done.contains(name)) {
                        listeners.computeIfAbsent(criterion.trigger(), t -> new HashMap<>())
                                .put(new TriggerInstanceKey(advancement, name), criterion.instance());
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends CriterionTriggerInstance> Map<TriggerInstanceKey, T> getTriggerMapForType(CriterionTrigger<T> trigger) {
        return (Map<TriggerInstanceKey, T>) listeners.get(trigger);
    }

    public boolean award(Advancement advancement, String criterion) {
        Set<String> done = progress.computeIfAbsent(advancement.id(), id -> new TreeSet<>());
        if (advancement.isDone(done) || !done.add(criterion)) {
            return false;
        }
        boolean complete = advancement.isDone(done);
        advancement.criteria().forEach((name, c) -> {
            Map<TriggerInstanceKey, CriterionTriggerInstance> map = listeners.get(c.trigger());
            if (map != null && (complete || name.equals(criterion))) {
                map.remove(new TriggerInstanceKey(advancement, name));
            }
        });
        if (complete) {
            // Prints this line for every completed advancement, while Minecraft announces only
            // those whose display asks for it.
            System.out.println(player.getScoreboardName() + " has made the advancement [" + advancement.id() + "]");
        }
        return true;
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(progress));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public record TriggerInstanceKey(Advancement advancement, String criterion) {
    }
}
