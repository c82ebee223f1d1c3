/*
 * Files a player's listeners of one trigger under the keys that their classifier gives, so an event
 * visits only the listeners filed under its value plus the generic ones that can match any value.
 */
package com.ixlerio.achiopt.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Listener lookup by key: {@code K} is the listener, {@code V} the value an event carries (an item, a recipe key).
 */
public final class ListenerIndex<K, V> {
    private final Function<K, Keys<V>> classifier;
    private final Map<V, List<K>> keyed = new HashMap<>();
    private final List<K> generic = new ArrayList<>();
    private int size;

    public ListenerIndex(Function<K, Keys<V>> classifier) {
        this.classifier = classifier;
    }

    /**
     * Files the listener under the keys its classifier gives; a null answer (listener gone) files nothing.
     */
    public void add(K listener) {
        size++;
        Keys<V> keys = classifier.apply(listener);
        if (keys == null) {
            return;
        }
        if (keys.values == null) {
            generic.add(listener);
            return;
        }
        for (V value : keys.values) {
            keyed.computeIfAbsent(value, v -> new ArrayList<>()).add(listener);
        }
    }

    /**
     * How many listeners were added, compared with the live listener count to tell when to rebuild.
     */
    public int size() {
        return size;
    }

    /**
     * Visits the listeners filed under {@code value}, then the generic ones.
     *
     * @return how many listeners were visited
     */
    public int forEachCandidate(V value, Consumer<K> consumer) {
        int visited = 0;
        for (K listener : keyed.getOrDefault(value, List.of())) {
            consumer.accept(listener);
            visited++;
        }
        for (K listener : generic) {
            consumer.accept(listener);
            visited++;
        }
        return visited;
    }

    public int keyCount() {
        return keyed.size();
    }

    public int genericCount() {
        return generic.size();
    }

    /**
     * The keys a listener is filed under: none given means generic, checked on every event.
     */
    public static final class Keys<V> {
        private static final Keys<?> GENERIC = new Keys<>(null);
        private final Set<V> values;

        private Keys(Set<V> values) {
            this.values = values;
        }

        @SuppressWarnings("unchecked")
        public static <V> Keys<V> generic() {
            return (Keys<V>) GENERIC;
        }

        public static <V> Keys<V> of(Set<V> values) {
            return new Keys<>(values);
        }

        /**
         * Like {@link #of}, and the listener is visited once per event however many of its keys match: an event
         * carries one value, and a set files the listener once under each value.
         */
        public static <V> Keys<V> ofCheckOnce(Set<V> values) {
            return of(values);
        }
    }
}
