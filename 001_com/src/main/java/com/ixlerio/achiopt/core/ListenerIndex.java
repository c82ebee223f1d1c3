/*
 * Files a player's listeners of one trigger under the keys that their classifier gives, so an event
 * visits only the listeners filed under its value plus the generic ones that can match any value.
 */
package com.ixlerio.achiopt.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
    private final Set<K> checkOnce = new HashSet<>();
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
        if (keys.checkOnce) {
            checkOnce.add(listener);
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
        Set<K> seen = null;
        for (K listener : keyed.getOrDefault(value, List.of())) {
            if (checkOnce.contains(listener)) {
                if (seen == null) {
                    seen = new HashSet<>();
                }
                if (!seen.add(listener)) {
                    continue;
                }
            }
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
        private static final Keys<?> GENERIC = new Keys<>(null, false);
        private final Set<V> values;
        private final boolean checkOnce;

        private Keys(Set<V> values, boolean checkOnce) {
            this.values = values;
            this.checkOnce = checkOnce;
        }

        @SuppressWarnings("unchecked")
        public static <V> Keys<V> generic() {
            return (Keys<V>) GENERIC;
        }

        public static <V> Keys<V> of(Set<V> values) {
            return new Keys<>(values, false);
        }

        /**
         * Like {@link #of}, and the listener is visited once per event however many of its keys match.
         */
        public static <V> Keys<V> ofCheckOnce(Set<V> values) {
            return new Keys<>(values, true);
        }
    }
}
