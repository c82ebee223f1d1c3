/*
 * Stand-in for NeoForge's config spec, backed by a night-config TOML file: missing or invalid values
 * are written with their defaults and comments, and the file is read again on reload.
 */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec {
    private static final List<ModConfigSpec> LOADED = new ArrayList<>();
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(value -> value.spec = this);
    }

    /**
     * NeoForge's spec has no such method because its mod loader opens and tracks the file; here
     * the caller passes the path, and each call adds the spec to LOADED again, so reloadAll then
     * reads it once per call.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        LOADED.add(this);
        read();
    }

    private void read() {
        config.load();
        for (ConfigValue<?> value : values) {
            if (!value.valid.test(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
            }
        }
        comments.forEach(config::setComment);
        config.save();
    }

    public static void reloadAll() {
        LOADED.forEach(ModConfigSpec::read);
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(List.copyOf(path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(child(name), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored in this stub, whereas NeoForge keeps it to create
            // new list entries in its config screen.
            return add(new ConfigValue<>(child(name), defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ModConfigSpec(values, comments));
        }

        private List<String> child(String name) {
            List<String> child = new ArrayList<>(path);
            child.add(name);
            takeComment(child);
            return child;
        }

        private void takeComment(List<String> key) {
            if (comment != null) {
                comments.put(key, comment);
                comment = null;
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Config value " + path + " read before the config is loaded");
            }
            return spec.config.get(path);
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean);
        }
    }
}
